package com.galvivo.ui.settings;

import android.annotation.SuppressLint;
import android.arch.lifecycle.v;
import android.support.v7.app.n;
import android.support.v7.app.o;
import android.view.View;
import android.widget.EditText;

import com.galvivo.ui.ActivityIconManager;

final class DeviceClickListener
implements View.OnClickListener {
    final TrackingSettingsFragment owner;

    DeviceClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    @SuppressLint(value={"RestrictedApi"})
    public final void onClick(View view) {
        o builder = new o(this.owner.m());
        builder.a("Device name");
        EditText editText = new EditText(this.owner.m());
        editText.setHint("Device name");
        editText.setText(v.getDefaultDeviceName());
        // IME option 6 is EditorInfo.IME_ACTION_DONE and 16 below is SOFT_INPUT_ADJUST_RESIZE,
        // keeping the field above the keyboard.
        editText.setImeOptions(6);
        editText.setHeight(ActivityIconManager.dp48);
        // Field is 48dp tall and 384dp wide, with 24dp side and 16dp vertical padding set next.
        editText.setWidth(ActivityIconManager.dp48 * 8);
        builder.a(editText, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
        builder.a("OK", new DeviceClickListener$1(this, editText));
        builder.b("Cancel", new DeviceClickListener$2(this, editText));
        n dialog = builder.b();
        dialog.getWindow().setSoftInputMode(16);
        dialog.show();
    }
}
