package com.galvivo.ui;

import android.content.DialogInterface;

/**
 * Cancel handler: it only closes the dialog, and nothing is deleted or logged.
 */
final class MyDevicesActivity$5 implements DialogInterface.OnClickListener {
    MyDevicesActivity$5(MyDevicesActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
