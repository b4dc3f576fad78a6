package com.galvivo.ui;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Request body for a delete. It returns whatever list body() gives on the response.
 */
final class MyDevicesActivity$7 implements Callable {
    private List users;

    MyDevicesActivity$7(MyDevicesActivity activity, DeviceUser user, List devices) {
        this.users = devices;
    }

    @Override
    public final Object call() throws Exception {
        boolean isDebugBuild = DatabaseDebugHelper.isDebugBuild;
        return GalviVoApiClient.getInstance().deleteDevices(users).body();
    }
}
