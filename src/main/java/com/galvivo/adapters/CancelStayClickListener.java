/*
 * Stay button of the add-mode cancel dialog: it only closes the dialog, so the adapter stays in
 * add mode with its changes.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class CancelStayClickListener implements DialogInterface.OnClickListener {
    CancelStayClickListener(TimelineAdapter adapter) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
