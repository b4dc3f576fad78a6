package com.galvivo.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.design.b.a_2;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.MinuteBatch;

/**
 * Receives activity recognition results and hands them to the main-thread handler a_2.mainHandler.
 */
public class GoogleActivityRecognitionIntentService extends IntentService {
    public GoogleActivityRecognitionIntentService() {
        super("GoogleActivityRecognitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With tracking mode 0, sensors are stopped rather than left running; an intent with no
        // result is ignored otherwise.
        if (ActivityRecognitionResult.hasResult(intent) && AppPreferences.trackMode != 0) {
            final ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            a_2.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // A result that arrives after the watcher is gone shuts the sensors down.
                    if (SensorController.geoWatcher != null) {
                        SensorController.geoWatcher.handleResult(result);
                    } else {
                        SensorController.stopSensors();
                    }
                    MinuteBatch.runIfDue();
                }
            });
        } else if (AppPreferences.trackMode == 0) {
            SensorController.stopSensors();
        }
    }
}
