package com.galvivo.ui.settings;

import android.content.DialogInterface;
import android.support.design.b.a_2;
import android.widget.EditText;

final class DeviceClickListener$2
implements DialogInterface.OnClickListener {
    private EditText editText;

    DeviceClickListener$2(DeviceClickListener listener, EditText editText) {
        this.editText = editText;
    }

    /**
     * Hides the keyboard before dismissing, since the dialog does not do this itself.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        a_2.v_2.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        dialogInterface.dismiss();
    }
}
