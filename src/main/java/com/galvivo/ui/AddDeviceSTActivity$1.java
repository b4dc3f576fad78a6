package com.galvivo.ui;

import android.view.View;

final class AddDeviceSTActivity$1 implements View.OnClickListener {
    final AddDeviceSTActivity activity;

    AddDeviceSTActivity$1(AddDeviceSTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The code is fetched on a background Callable, and the continuation runs on executor
        // bolts.Task.UI_THREAD_EXECUTOR.
        bolts.Task.callInBackground(new AddDeviceSTActivity$2(activity)).continueWith(new AddDeviceSTActivity$1$1(this), bolts.Task.UI_THREAD_EXECUTOR, null);
    }
}
