package com.galvivo.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.b.a_2;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging.PairLog;
import com.galvivo.logging2.MinuteBatch;

import java.util.Iterator;

/**
 * Receives activity transition results, logs them as one line, and records the last ENTER
 * transition.
 */
public class GoogleActivityTransitionIntentService extends IntentService {
    public GoogleActivityTransitionIntentService() {
        super("GoogleActivityTransitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ActivityTransitionResult.hasResult(intent) && AppPreferences.trackMode != 0) {
            final ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
            a_2.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (SensorController.motionTracker != null) {
                        String logMsgActivitiesCollapsed;
                        ActivityTransitionManager sensors = SensorController.motionTracker;
                        ActivityTransitionResult transitionResult = result;
                        ActivityTransitionEvent lastEvent = null;
                        String logMsgActivities = "Received ";
                        Iterator<ActivityTransitionEvent> it = transitionResult.getTransitionEvents().iterator();
                        while (it.hasNext()) {
                            ActivityTransitionEvent event = it.next();
                            lastEvent = event;
                            // Type 0 is ENTER; every other value is logged as EXIT.
                            String transitionName = event.getTransitionType() == 0 ? "ENTER" : "EXIT";
                            StringBuilder sb = new StringBuilder();
                            sb.append(logMsgActivities);
                            sb.append(ActivityRecognizer.activityName(lastEvent.getActivityType()));
                            sb.append(" (");
                            sb.append(transitionName);
                            sb.append("), ");
                            logMsgActivities = sb.toString();
                        }
                        // Drops the trailing ", "; with no events the string is just "Received "
                        // and this removes its last two characters.
                        logMsgActivitiesCollapsed = logMsgActivities.substring(0, logMsgActivities.length() - 2);
                        PairLog.addPair("GAT", logMsgActivitiesCollapsed);
                        // Only the last event in the batch counts, and only when it is an ENTER.
                        if (lastEvent != null && lastEvent.getTransitionType() == 0) {
                            // Turns the event's elapsed-realtime nanos into wall-clock millis.
                            // Example: an event 5,000,000,000 ns old gives now minus 5000 ms.
                            long activityTs = System.currentTimeMillis() - ((SystemClock.elapsedRealtimeNanos() - lastEvent.getElapsedRealTimeNanos()) / 1000000L);
                            MoveTracker.setStatus(ActivityRecognizer.toInternalActivity(lastEvent.getActivityType()), activityTs, false, logMsgActivitiesCollapsed);
                        }
                        if (ActivityRegistry.sensorActivity != null) {
                            ActivityRegistry.sensorActivity.updateMovingState();
                        }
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
