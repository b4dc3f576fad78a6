/*
 * Saves a new classification when both rows show text: ActivityCache.setInterval links
 * classifyFromId to classifyToId, the dialog passed in closes and the list redraws. Otherwise the
 * dialog stays open and only the first empty row gets a fixed hint color. This listener uses its
 * own dialog reference, not the adapter's classificationDialog field.
 */
package com.galvivo.adapters;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galvivo.data.ActivityCache;

final class NewClassificationConfirmListener implements View.OnClickListener {

    private AlertDialog dialog;
    private ActivityExpandableAdapter adapter;
    private TextView fromText, toText;

    NewClassificationConfirmListener(ActivityExpandableAdapter adapter, TextView fromText, TextView toText, AlertDialog dialog) {
        this.adapter = adapter;
        this.fromText = fromText;
        this.toText = toText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (fromText.getText().length() > 0 && toText.getText().length() > 0) {
            ActivityCache.setInterval(adapter.classifyFromId, adapter.classifyToId);
            dialog.dismiss();
            adapter.notifyDataSetChanged();
        } else if (fromText.getText().length() <= 0) {
            fromText.setHintTextColor(0xffff0000);
        } else if (toText.getText().length() <= 0) {
            toText.setHintTextColor(0xffff0000);
        }
    }

}
