package com.galvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvivo.AppInitializer;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.logging.LogCategories;

/**
 * Manifest receiver of unlocks, enabled by the app when preference 11 is set: an unlock brings
 * the tracking service back if the system stopped it, and counts the phone time used until then.
 */
public class PhoneTimeDetector extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GalviVoService.getInstance() == null) {
            LogCategories.startStopLog.log("Starting service from unlock");
            AppInitializer.startTrackingService(context);
        }
        TaskGate.runWhenReady(true, null);
    }
}
