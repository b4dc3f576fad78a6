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
        // a.i.b.
        a.i.a(new AddDeviceSTActivity$2(activity)).a(new AddDeviceSTActivity$1$1(this), a.i.b, null);
    }
}
