package com.galvivo.ui.settings;

import android.arch.lifecycle.v;
import android.content.DialogInterface;
import android.support.design.b.a_2;
import android.widget.EditText;

import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.model.Device;
import com.galvivo.logging2.StringMathUtil;

import java.util.Iterator;

final class DeviceClickListener$1
implements DialogInterface.OnClickListener {
    private DeviceClickListener owner;
    private EditText editText;

    DeviceClickListener$1(DeviceClickListener listener, EditText editText) {
        this.owner = listener;
        this.editText = editText;
    }

    /**
     * Only the first device whose key matches a_2.b.n(), ignoring case, is renamed and stored.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        String string = this.editText.getText().toString().trim();
        String string2 = a_2.b.n();
        long deviceId = 0L;
        Iterator<Device> iterator = v.entriesById.values().iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (!StringMathUtil.equalsIgnoreCaseNullable(device.systemName, string2)) continue;
            device.displayName = string;
            DevicesDB.updateDevice(device.id, device.systemName, device.displayName, device.type);
            deviceId = device.id;
            break;
        }
        // The label is updated even when no device matched, though nothing is stored then.
        this.owner.owner.deviceText.setText(string);
        a_2.v_2.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        // cleanRecord runs only when a device was actually found and renamed.
        if (deviceId != 0L) {
            TimeslotHistory.cleanRecord(deviceId);
        }
        dialogInterface.dismiss();
    }
}
