/*
 * Copies the four views MyDevicesActivity declares with @BindView from its inflated layout into
 * its fields, and clears them again on unbind. ButterKnife.bind in the activity's onCreate creates
 * this binding, and the activity's onDestroy calls unbind.
 */
package com.galvivo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class MyDevicesActivity_ViewBinding implements Unbinder {
    private MyDevicesActivity target;

    public MyDevicesActivity_ViewBinding(MyDevicesActivity target, View source) {
        this.target = target;
        // Each lookup throws, naming the quoted field, if the id is missing or the view is of
        // another type.
        target.devicesHeader = (CardView) Utils.findRequiredViewAsType(source, R.id.devices_header, "field 'devicesHeader'", CardView.class);
        target.devicesHeaderInfo = (TextView) Utils.findRequiredViewAsType(source, R.id.devices_header_info, "field 'devicesHeaderInfo'", TextView.class);
        target.devicesListView = (ListView) Utils.findRequiredViewAsType(source, R.id.list_view_devices, "field 'devicesListView'", ListView.class);
        target.empty_view_devices = (TextView) Utils.findRequiredViewAsType(source, R.id.empty_view_devices, "field 'empty_view_devices'", TextView.class);
    }

    @Override
    public final void unbind() {
        MyDevicesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        this.target = null;
        target.devicesHeader = null;
        target.devicesHeaderInfo = null;
        target.devicesListView = null;
        target.empty_view_devices = null;
    }
}
