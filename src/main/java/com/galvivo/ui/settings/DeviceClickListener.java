/*
 * A click opens a rename dialog whose text field starts with v.getDefaultDeviceName(). OK renames
 * and saves the matching device record, while Cancel only closes the dialog; both buttons hide the
 * soft keyboard before dismissing. RenameListener reaches the fragment's deviceText through
 * this.owner.owner.
 */
package com.galvivo.ui.settings;

import android.annotation.SuppressLint;
import android.arch.lifecycle.v;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galvivo.ui.ActivityIconManager;

import android.content.DialogInterface;
import android.support.design.b.a_2;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.model.Device;
import com.galvivo.logging2.StringMathUtil;
import java.util.Iterator;

final class DeviceClickListener
implements View.OnClickListener {
    final TrackingSettingsFragment owner;

    DeviceClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * The padded setView overload used below is a restricted AppCompat API, hence the lint
     * suppression.
     */
    @SuppressLint(value={"RestrictedApi"})
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
        builder.setTitle("Device name");
        EditText editText = new EditText(this.owner.getActivity());
        editText.setHint("Device name");
        editText.setText(v.getDefaultDeviceName());
        editText.setImeOptions(6);
        editText.setHeight(ActivityIconManager.dp48);
        // The field is one ActivityIconManager.dp48 high and eight of them wide.
        editText.setWidth(ActivityIconManager.dp48 * 8);
        // Pads the field by dp24 on the left and right and dp16 on the top and bottom.
        builder.setView(editText, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
        builder.setPositiveButton("OK", new RenameListener(this, editText));
        builder.setNegativeButton("Cancel", new CancelListener(this, editText));
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(16);
        dialog.show();
    }

    /**
     * Keeps the outer listener and the EditText so it can read the entered name and reach the
     * fragment.
     */
    static final class RenameListener
    implements DialogInterface.OnClickListener {
        private DeviceClickListener owner;
        private EditText editText;

        RenameListener(DeviceClickListener listener, EditText editText) {
            this.owner = listener;
            this.editText = editText;
        }

        /**
         * Only the first device whose key matches a_2.deviceProvider.n(), ignoring case, is renamed and stored.
         */
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Surrounding spaces are trimmed; an empty result is still stored as the display name.
            String string = this.editText.getText().toString().trim();
            String string2 = a_2.deviceProvider.n();
            // Zero means no device matched, so cleanRecord below is skipped when the loop finds
            // nothing.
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
            // The fragment's label shows the new name even if no device matched.
            this.owner.owner.deviceText.setText(string);
            a_2.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            if (deviceId != 0L) {
                TimeslotHistory.cleanRecord(deviceId);
            }
            dialogInterface.dismiss();
        }
    }

    /**
     * Keeps only the EditText, whose window token is needed to hide the keyboard.
     */
    static final class CancelListener
    implements DialogInterface.OnClickListener {
        private EditText editText;

        CancelListener(DeviceClickListener listener, EditText editText) {
            this.editText = editText;
        }

        public final void onClick(DialogInterface dialogInterface, int which) {
            a_2.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            dialogInterface.dismiss();
        }
    }
}
