package com.galvivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.design.b.a_2;
import android.telephony.TelephonyManager;

import com.galvivo.aws.SendDataSchedulerService;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service.CalendarReceiver;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.PlacesWorld;
import com.galvivo.ui.debug.GalviVoJobService;
import com.google.android.gms.gcm.GcmNetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Constructor;

import java.util.Calendar;

/**
 * The system broadcasts and the app's notification actions the
 * service's receiver handles, the minute batch the clock drives, the calendar job, call logging,
 * and the two scheduled services (GCM backup confirmation, the job runner).
 */
@RunWith(PhoneClockRunner.class)
public class ReceiversTest {

    @Test
    public void screenOffOnAndUnlockReachTheDeviceState() {
        Application app = PlacesWorld.start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PlacesWorld.idle();
        assertFalse(DeviceState.screenOn);
        PlacesWorld.later(120);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        PlacesWorld.idle();
        assertTrue(DeviceState.screenOn);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        PlacesWorld.idle();
        assertTrue(DeviceState.isTracking());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        PlacesWorld.idle();
        assertTrue(DeviceState.shuttingDown);
        assertEquals(ShadowSystem.currentTimeMillis(), AppPreferences.getLong(248));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        PlacesWorld.idle();
        assertFalse(DeviceState.shuttingDown);
    }

    /** The phone, its battery at ten percent when the app starts. */
    public static class LowBatteryPhone extends com.galvivo.AndroidApplication {
        @Override
        public void onCreate() {
            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
            super.onCreate();
        }
    }

    @Test
    @Config(application = LowBatteryPhone.class)
    public void anAppStartedOnALowBatteryKnowsTheBatteryIsLow() {
        PlacesWorld.start();
        assertTrue(DeviceState.shuttingDown);
    }

    @Test
    public void theTimeTickRunsTheMinuteHourlyAndDailyBatch() {
        Application app = PlacesWorld.start();
        PlacesWorld.later(30);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        PlacesWorld.idle();
        long now = ShadowSystem.currentTimeMillis();
        assertEquals(now, AppPreferences.getLong(99));
        assertEquals(now, AppPreferences.getLong(123));
        long nextDaily = AppPreferences.getLong(357) - now;
        assertTrue(nextDaily >= 12 * 3600_000L && nextDaily <= 36 * 3600_000L);

        // a tick five seconds later is dropped; the next minute's runs, without the hourly work
        PlacesWorld.later(5);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        PlacesWorld.idle();
        assertEquals(now, AppPreferences.getLong(99));
        PlacesWorld.later(55);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        PlacesWorld.idle();
        assertEquals(ShadowSystem.currentTimeMillis(), AppPreferences.getLong(99));
        assertEquals(now, AppPreferences.getLong(123));
    }

    @Test
    public void theDateChangeStartsTheNewDay() {
        Application app = PlacesWorld.start();
        int today = a_2.todayKey;
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(ShadowSystem.currentTimeMillis());
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 1);
        SystemClock.setCurrentTimeMillis(midnight.getTimeInMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        PlacesWorld.idle();
        assertEquals(new CalendarDate().toInt(), a_2.todayKey);
        assertNotEquals(today, a_2.todayKey);
        assertEquals(a_2.todayKey, TimeslotHistory.current.day);
    }

    @Test
    public void theHourlyBatchPostsTheWeeklyReportAndTheNotificationActionsReachTheirHandlers() throws Exception {
        Application app = PlacesWorld.start();
        AppPreferences.setBoolean(82, true);
        PlacesWorld.later(30);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        PlacesWorld.idle();
        android.app.Notification report = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(-3);
        assertEquals("Weekly Report", report.extras.getString(android.app.Notification.EXTRA_TITLE));
        report.deleteIntent.send();
        AppPreferences.setLong(80, 5L);
        app.sendBroadcast(new Intent("com.galvivo.activate.dismiss").setPackage(app.getPackageName()));
        AppPreferences.setBoolean(331, true);
        app.sendBroadcast(new Intent("com.galvivo.notification.phone.max.time.dismiss").setPackage(app.getPackageName()));
        // the lock-screen shortcut of an activity starts it now
        long sleep = ActivityCache.getIdByCode(80);
        app.sendBroadcast(new Intent("com.galvivo.activity.click").setPackage(app.getPackageName())
                .putExtra("activity_id", sleep).putExtra("position", 0));
        PlacesWorld.idle();
        assertEquals(sleep, TimeslotHistory.current.labelId);
        assertFalse(AppPreferences.getBoolean(82));
        assertEquals(0L, AppPreferences.getLong(80));
        assertFalse(AppPreferences.getBoolean(331));
        assertEquals(ShadowSystem.currentTimeMillis(), AppPreferences.getLong(324));
    }

    @Test
    public void aFinishedCallGoesOnTheTimelineUnderItsNumber() {
        Application app = PlacesWorld.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        long before = ShadowSystem.currentTimeMillis();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        PlacesWorld.later(90);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0612345678"));
        PlacesWorld.idle();

        long caller = ActivityCache.getOrSaveIdByPhoneNumber("0612345678", "0612345678");
        TimeSlot call = null;
        for (TimeSlot slot = TimeslotHistory.findDay(a_2.todayKey); slot != null; slot = slot.next) {
            if (slot.labelId == caller) {
                call = slot;
            }
        }
        assertNotNull(call);
        assertEquals(before, call.start);
        assertEquals(90_000L, call.computeDuration(a_2.todayKey));
    }

    @Test
    public void aCallFromANumberFoundInsideAnotherKeepsTheOtherCaller() {
        Application app = PlacesWorld.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        long first = lastCall(app, "0612345678");
        long second = lastCall(app, "12345");
        assertNotEquals(first, second);
        assertEquals("0612345678", ActivityCache.getActivity(first).name);
        assertEquals("12345", ActivityCache.getActivity(second).name);
    }

    /** A call from the number rings, ends 90 s later, and the caller of today's last call slot is returned. */
    private static long lastCall(Application app, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        PlacesWorld.later(90);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        PlacesWorld.idle();
        PlacesWorld.later(10);
        long caller = 0;
        for (TimeSlot slot = TimeslotHistory.findDay(a_2.todayKey); slot != null; slot = slot.next) {
            if (ActivityCache.isContact(slot.labelId)) {
                caller = slot.labelId;
            }
        }
        return caller;
    }

    @Test
    public void theCalendarJobIsScheduledAndReschedulesItselfAfterRunning() throws Exception {
        Application app = PlacesWorld.start();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        JobInfo job = jobs.getPendingJob(12345);
        assertNotNull(job);
        assertEquals(2, job.getTriggerContentUris().length);
        jobs.cancel(12345);
        CalendarReceiver receiver = Robolectric.buildService(CalendarReceiver.class).create().get();
        assertFalse(receiver.onStartJob(jobParameters(12345)));
        assertNotNull(jobs.getPendingJob(12345));
    }

    @Test
    public void theScheduledServicesRunTheirWork() throws Exception {
        PlacesWorld.start();
        SendDataSchedulerService backup = Robolectric.buildService(SendDataSchedulerService.class).create().get();
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, backup.onRunTask(null));
        // nothing registers a runnable with the job runner, so a job it is given finishes at once
        GalviVoJobService runner = Robolectric.buildService(GalviVoJobService.class).create().get();
        assertFalse(runner.onStartJob(jobParameters(7)));
    }

    /** The parameters the scheduler hands a job (their constructor is hidden). */
    static android.app.job.JobParameters jobParameters(int jobId) throws Exception {
        for (Constructor<?> c : android.app.job.JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length < 3) {
                continue;
            }
            Object[] args = new Object[types.length];
            boolean idGiven = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = idGiven ? 0 : jobId;
                    idGiven = true;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == long.class) {
                    args[i] = 0L;
                }
            }
            c.setAccessible(true);
            return (android.app.job.JobParameters) c.newInstance(args);
        }
        return null;
    }
}
