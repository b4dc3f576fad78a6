package com.galvivo.ui;

import android.view.View;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.galvivo.api.models.DeviceUser;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.place.event.DeviceOffEvent;

import java.util.List;

/**
 * Result handler for a device delete. It either shows a failure toast, or removes the returned
 * devices and updates the header.
 */
final class MyDevicesActivity$6 implements Continuation {
    private MyDevicesActivity activity;
    private DeviceUser user;

    MyDevicesActivity$6(MyDevicesActivity activity, DeviceUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final Object then(Task task) throws Exception {
        if (task.isFaulted()) {
            new StringBuilder(" ").append(task.getError());
            Toast.makeText(activity, "Failed to delete", Toast.LENGTH_LONG).show();
        } else {
            // Removal uses the list the request produced, not the requested user.
            activity.adapter.removeDevicesById((List) task.getResult());
            // When the deleted device is the active one, a device-off event is recorded. A null id
            // never matches.
            if (!(user.id == null || !user.id.equals(ComputerUsage.getLastMessage()))) {
                TimeslotHistory.addEvent(new DeviceOffEvent("Deleted last active device"), true);
            }
            Toast.makeText(activity, "Successfully deleted", Toast.LENGTH_LONG).show();
            // The header may have been hidden for premium users, so it comes back with the add
            // prompt once the last device is gone.
            if (activity.adapter.isEmpty()) {
                activity.devicesHeader.setVisibility(View.VISIBLE);
                activity.devicesHeaderInfo.setText("Click the + to link a new secondary device.");
                activity.devicesHeader.setCardElevation(0.0f);
            }
        }
        return null;
    }
}
