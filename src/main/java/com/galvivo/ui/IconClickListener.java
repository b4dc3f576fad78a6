/*
 * Click handler for one icon in the chooser: it applies that icon's name to the pending activity,
 * then closes the chooser dialog.
 */
package com.galvivo.ui;

import android.view.View;

final class IconClickListener implements View.OnClickListener {
    private String activityKey;
    private android.support.v7.app.AlertDialog dialog;

    IconClickListener(String guess, android.support.v7.app.AlertDialog dialog2) {
        activityKey = guess;
        dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        ActivityIconManager.applyChosenIcon(activityKey);
        dialog.dismiss();
    }
}
