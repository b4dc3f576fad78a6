package com.galvivo.cloud;

import android.support.design.b.a_2;

import com.galvivo.aws.SendDataSchedulerService;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

/**
 * Starts the periodic confirmation of the data backed up on the server
 * (aws.SendDataSchedulerService) at each app start; the same tag replaces the task already
 * scheduled.
 */
public final class CloudSync {
    static final String TAG = "send_data_scheduler";

    public static void start() {
        // Every hour, the least time between two syncs, once a network is there.
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(SendDataSchedulerService.class)
                .setTag(TAG)
                .setPeriod(3600L)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .build();
        GcmNetworkManager.getInstance(a_2.appContext).schedule(task);
    }
}
