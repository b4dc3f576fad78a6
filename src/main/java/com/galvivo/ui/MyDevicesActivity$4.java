package com.galvivo.ui;

import android.content.DialogInterface;
import android.support.design.b.a_2;

import bolts.Task;

import com.galvivo.api.models.DeviceUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirm handler for deleting one device. It sends a single-item delete request and hands the
 * result to MyDevicesActivity$6.
 */
final class MyDevicesActivity$4 implements DialogInterface.OnClickListener {
    private MyDevicesActivity activity;
    private DeviceUser user;

    MyDevicesActivity$4(MyDevicesActivity activity, DeviceUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        a_2.g_2.a("APP_NAV", MyDevicesActivity.deleteEvent);
        // The delete call takes a list, so the one device is wrapped.
        List<DeviceUser> devices = new ArrayList<>();
        devices.add(user);
        Task.callInBackground(new MyDevicesActivity$7(activity, user, devices)).continueWith(new MyDevicesActivity$6(activity, user), Task.UI_THREAD_EXECUTOR, null);
        // The dialog closes at once, without waiting for the delete result.
        dialog.dismiss();
    }
}
