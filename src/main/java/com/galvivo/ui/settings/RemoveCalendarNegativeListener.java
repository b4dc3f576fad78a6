/*
 * The negative button only dismisses its dialog; restoring the checkbox is left to the dialog's
 * dismiss listener, such as RemoveCalendarCancelListener.
 */
package com.galvivo.ui.settings;

import android.content.DialogInterface;

final class RemoveCalendarNegativeListener
implements DialogInterface.OnClickListener {
    RemoveCalendarNegativeListener(TrackingSettingsFragment fragment) {
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
