/*
 * Cancel button of the shortcuts proposal: it only closes the dialog, and flag 292, set before the
 * dialog showed, still stops a second proposal.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class CancelShortcutsClickListener implements DialogInterface.OnClickListener {
    CancelShortcutsClickListener(TimelineAdapter adapter) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
