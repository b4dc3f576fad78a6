/*
 * Stay button of the edit-mode cancel dialog: it only closes the dialog, so the adapter stays in
 * edit mode with its changes.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class CancelStayEditClickListener implements DialogInterface.OnClickListener {
    CancelStayEditClickListener(TimelineAdapter adapter) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
