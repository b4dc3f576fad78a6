package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.R;

/**
 * Binds the views by resource id and clears them on unbind.
 */
public class AddDeviceSTActivity_ViewBinding implements Unbinder {
    private AddDeviceSTActivity target;

    public AddDeviceSTActivity_ViewBinding(AddDeviceSTActivity target, View source) {
        this.target = target;
        target.buttonDeviceCode = butterknife.a.b_2.b(source, R.id.button_device_code, "field 'buttonDeviceCode'", Button.class);
        target.tvDeviceCode = butterknife.a.b_2.b(source, R.id.text_view_device_code, "field 'tvDeviceCode'", TextView.class);
    }

    @Override
    public final void a() {
        AddDeviceSTActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target and its views are dropped so that the activity can be garbage collected.
        this.target = null;
        target.buttonDeviceCode = null;
        target.tvDeviceCode = null;
    }
}
