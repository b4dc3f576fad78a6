package com.galvivo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.b.a_2;

import com.galvivo.AppInitializer;
import com.galvivo.logging.LogCategories;

/**
 * Starts the tracking service when the phone has booted, and again on a quarter-hourly alarm
 * whenever the system has stopped it.
 */
public class StartMyServiceAtBootReceiver extends BroadcastReceiver {

    static final String ACTION_CHECK = "com.galvivo.service.CHECK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application object is created before any receiver runs, so the app state is ready.
        if (GalviVoService.getInstance() == null) {
            LogCategories.startStopLog.log("Starting service from " + intent.getAction());
            AppInitializer.startTrackingService(context);
        }
    }

    /**
     * Sets the repeating alarm that checks the service; setting it again replaces the previous
     * one.
     */
    public static void schedule() {
        Context context = a_2.appContext;
        Intent intent = new Intent(context, StartMyServiceAtBootReceiver.class).setAction(ACTION_CHECK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
