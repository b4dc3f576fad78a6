package com.galvivo.ui.settings;

import android.content.DialogInterface;

final class TrackingSettingsFragment$17
implements DialogInterface.OnClickListener {
    TrackingSettingsFragment$17(TrackingSettingsFragment fragment) {
    }

    /**
     * Only dismisses the dialog and stores nothing.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
