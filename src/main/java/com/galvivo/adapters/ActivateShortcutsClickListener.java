/*
 * Positive button of the shortcuts proposal shown by TimelineAdapter.leaveEditMode: it sets
 * preference flags 15 and 16, which that proposal checks before showing, enables shortcuts on
 * ActivityRegistry.popupPanel when one exists, and closes the dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;

final class ActivateShortcutsClickListener implements DialogInterface.OnClickListener {
    ActivateShortcutsClickListener(TimelineAdapter adapter) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences.setBoolean(15, true);
        if (ActivityRegistry.popupPanel != null) {
            ActivityRegistry.popupPanel.enableShortcuts();
        }
        AppPreferences.setBoolean(16, true);
        dialog.dismiss();
    }
}
