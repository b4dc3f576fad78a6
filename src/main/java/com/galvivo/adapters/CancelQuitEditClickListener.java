/*
 * Quit button of the edit-mode cancel dialog shown by TimelineAdapter.isReady: it leaves edit mode
 * through leaveEditMode, then closes the dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class CancelQuitEditClickListener implements DialogInterface.OnClickListener {
    private TimelineAdapter adapter;

    CancelQuitEditClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.adapter.leaveEditMode();
        dialog.dismiss();
    }
}
