package com.galvivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging.PairLog;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.service.GalviVoService;
import com.galvivo.service.GoogleActivityRecognitionIntentService;
import com.galvivo.service.GoogleActivityTransitionIntentService;
import com.galvivo.service.PhoneTimeDetector;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.LockScreenActivity;
import com.galvivo.ui.LockScreenOverlayService;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PlacesWorld;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

/**
 * The tracking service started with the app, what it senses (fused fixes,
 * wifi scans, activity recognition and transitions), the stay it infers, the lock-screen watcher
 * it starts, and the boot and unlock receivers that bring it back.
 */
@RunWith(PhoneClockRunner.class)
public class TrackingServiceTest {

    @Test
    public void fixesAndScansOverAStayShowThePlaceOnTheTimeline() {
        PlacesWorld.start();
        assertNotNull(shadowOf(GalviVoService.getInstance()).getLastForegroundNotification());
        assertNotNull(GalviVoService.locationTracker);

        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        for (int minute = 0; minute < 8; minute++) {
            Location fix = new Location("fused");
            fix.setLatitude(48.8566 + (minute % 3) * 0.00005);
            fix.setLongitude(2.3522);
            fix.setAccuracy(15);
            fix.setTime(ShadowSystem.currentTimeMillis());
            com.google.android.gms.location.g.pushLocation(fix);
            PlacesWorld.scan(minute % 2, 12);
            PlacesWorld.later(60);
        }
        assertTrue(DeviceState2.wifiScan.size >= 12);
        assertEquals(home.id, PlaceTracker.currentPlaceId);
        assertEquals(home.id, TimeslotHistory.current.appId);
        assertEquals(48.8566, GeolocHistory.findLastActive().latitude, 0.001);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlacesWorld.later(1);
        RecyclerView timeline = main.findViewById(R.id.recyclerViewCurrent);
        assertTrue(texts(timeline).toString(), texts(timeline).contains("Home"));
    }

    @Test
    public void activityRecognitionResultsReachTheVoteAndTransitionsTheMoveState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppPreferences.setBoolean(69, true);
        PlacesWorld.start();
        PlacesWorld.later(30);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        PlacesWorld.later(1);

        com.google.android.gms.location.a_2.pushActivities(app, new ActivityRecognitionResult(
                Collections.singletonList(new DetectedActivity(DetectedActivity.IN_VEHICLE, 90))));
        runIntentService(app, GoogleActivityRecognitionIntentService.class, () -> String.valueOf(PairLog.history).contains("GAR Received"));
        assertTrue(String.valueOf(PairLog.history), String.valueOf(PairLog.history).contains("GAR Received in_vehicle (90%)"));

        // With the significant-motion sensor and preference 344, transitions are asked instead.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
        AppPreferences.setBoolean(344, true);
        GalviVoService.updateListeners(false, false);
        GalviVoService.updateRates();
        com.google.android.gms.location.a_2.pushTransitions(app, new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.ON_BICYCLE, 0, SystemClock.elapsedRealtimeNanos()))));
        runIntentService(app, GoogleActivityTransitionIntentService.class, () -> String.valueOf(PairLog.history).contains("GAT Received"));
        assertTrue(String.valueOf(PairLog.history).contains("GAT Received on_bicycle (ENTER)"));
        assertTrue(MoveTracker.isMoving());
    }

    @Test
    public void bootAndTheQuarterHourlyCheckStartTheServiceAndUnlockDoesOnceEnabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GalviVoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarms.peekNextScheduledAlarm().getIntervalMs());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        PlacesWorld.idle();
        assertEquals(GalviVoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        alarms.peekNextScheduledAlarm().operation.send();
        PlacesWorld.idle();
        assertEquals(GalviVoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AppPreferences.setBoolean(11, true);
        PlacesWorld.later(6);
        ComponentName detector = new ComponentName(app, PhoneTimeDetector.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(detector));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        PlacesWorld.idle();
        assertEquals(GalviVoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(GalviVoService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        PlacesWorld.idle();
        Intent next = shadowOf(app).getNextStartedService();
        assertTrue(next == null || !next.getComponent().getClassName().equals(GalviVoService.class.getName()));
    }

    @Test
    public void theLockScreenWatcherOpensTheLockScreenOnScreenOffAndGivesWayToAnAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        Tutorial.finish();
        AppPreferences.setBoolean(335, true);
        PlacesWorld.start();
        Intent watcher = startedService(app, LockScreenOverlayService.class);
        assertNotNull(watcher);
        Robolectric.buildService(LockScreenOverlayService.class, watcher).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        PlacesWorld.idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PlacesWorld.idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        app.sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
        PlacesWorld.idle();
        assertTrue(screen.isFinishing());
    }

    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static Intent startedService(Application app, Class<?> type) {
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** An intent service handles its intent on its own thread and hands the result to the main looper. */
    static void runIntentService(Application app, Class<? extends android.app.IntentService> type, java.util.function.BooleanSupplier handled) throws InterruptedException {
        Intent intent = startedService(app, type);
        assertNotNull(type.getSimpleName() + " started", intent);
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !handled.getAsBoolean(); i++) {
            Thread.sleep(10);
            PlacesWorld.idle();
        }
    }
}
