/*
 * Quit button of the add-mode cancel dialog shown by TimelineAdapter.isReady: it leaves add mode
 * through leaveAddMode, then closes the dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class CancelQuitClickListener implements DialogInterface.OnClickListener {
    private TimelineAdapter adapter;

    CancelQuitClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.adapter.leaveAddMode();
        dialog.dismiss();
    }
}
