/*
 * Closes the new-classification dialog. That dialog is not stored on the adapter, so this listener
 * holds its own reference.
 */
package com.galvivo.adapters;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class NewClassificationCancelListener implements View.OnClickListener {

    private AlertDialog dialog;

    NewClassificationCancelListener(ActivityExpandableAdapter adapter, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }

}
