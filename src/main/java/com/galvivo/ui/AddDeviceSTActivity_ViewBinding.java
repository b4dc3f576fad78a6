/*
 * Copies the button with id button_device_code and the text view with id text_view_device_code
 * from the inflated layout into AddDeviceSTActivity's fields. unbind clears those fields and the
 * stored target.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class AddDeviceSTActivity_ViewBinding implements Unbinder {
    private AddDeviceSTActivity target;

    public AddDeviceSTActivity_ViewBinding(AddDeviceSTActivity target, View source) {
        this.target = target;
        target.buttonDeviceCode = Utils.findRequiredViewAsType(source, R.id.button_device_code, "field 'buttonDeviceCode'", Button.class);
        target.tvDeviceCode = Utils.findRequiredViewAsType(source, R.id.text_view_device_code, "field 'tvDeviceCode'", TextView.class);
    }

    @Override
    public final void unbind() {
        AddDeviceSTActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.buttonDeviceCode = null;
        target.tvDeviceCode = null;
    }
}
