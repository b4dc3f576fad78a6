package com.galvivo.ui.activitypicker;

import android.content.DialogInterface;

/**
 * Only closes the duplicate-name alert, leaving the list dialog open.
 */
final class InputListDialog$6$1 implements DialogInterface.OnClickListener {
    InputListDialog$6$1(InputListDialog$6 inputListDialog$6) {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
