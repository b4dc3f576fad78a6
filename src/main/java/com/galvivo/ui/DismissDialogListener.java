/*
 * A button listener that only dismisses its dialog; the icon chooser uses it for Cancel.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
