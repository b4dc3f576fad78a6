/*
 * Saves the edited classification when both rows show text: ActivityCache.setInterval links
 * classifyFromId to classifyToId, the adapter's dialog closes and the list redraws. Otherwise the
 * dialog stays open and only the first empty row gets a fixed hint color; if both are empty, only
 * fromText changes.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import com.galvivo.data.ActivityCache;

final class ClassificationUpdateListener implements View.OnClickListener {

    private ActivityExpandableAdapter adapter;
    private TextView fromText, toText;

    ClassificationUpdateListener(ActivityExpandableAdapter adapter, TextView fromText, TextView toText) {
        this.adapter = adapter;
        this.fromText = fromText;
        this.toText = toText;
    }

    @Override
    public void onClick(View v) {

        if (fromText.getText().length() > 0 && toText.getText().length() > 0) {
            ActivityCache.setInterval(adapter.classifyFromId, adapter.classifyToId);
            adapter.classificationDialog.dismiss();
            adapter.notifyDataSetChanged();
        } else if (fromText.getText().length() <= 0) {
            fromText.setHintTextColor(0xffff0000);
        } else if (toText.getText().length() <= 0) {
            toText.setHintTextColor(0xffff0000);
        }
    }

}
