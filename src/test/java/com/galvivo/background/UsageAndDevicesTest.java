package com.galvivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.service.MyFirebaseMessagingService;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.PlacesWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

/** The phone's app usage and the computer activity pushed from another device. */
@RunWith(PhoneClockRunner.class)
public class UsageAndDevicesTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void appUsageSeenAtScreenOnIsStoredForTheLimits() throws InterruptedException {
        Application app = PlacesWorld.start();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = ShadowSystem.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent("com.example.chat", now - 50 * MINUTE, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.chat", now - 5 * MINUTE, UsageEvents.Event.ACTIVITY_PAUSED);
        // the tutorial's end starts the usage query at today's start
        com.galvivo.apptracking.UsageTracker.setLastQueryTime(DetailedStats.getDayStart());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        for (int i = 0; i < 1000 && com.galvivo.assistant.UsageTracker.getTodayUsage() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(45 * MINUTE, com.galvivo.assistant.UsageTracker.getTodayUsage());
    }

    @Test
    public void computerActivityPushedForASignedInUserMakesAComputerSlotUntilItGoesQuiet() {
        Application app = PlacesWorld.start();
        AppPreferences.setString(57, "user-1");
        AppPreferences.setString(58, "token-1");
        AppPreferences.setString(177, "G");
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("type", "activity").putExtra("name", "word")
                .putExtra("timestamp", String.valueOf(ShadowSystem.currentTimeMillis()))
                .putExtra("device_id", "pc-1").putExtra("device_name", "Office PC");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        PlacesWorld.idle();
        assertTrue(TimeslotHistory.current.isComputer);

        PlacesWorld.later(6 * 60);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        PlacesWorld.idle();
        assertFalse(TimeslotHistory.current.isComputer);
    }

    @Test
    public void aComputerPeriodThatWentQuietIsStoredOnce() {
        Application app = PlacesWorld.start();
        AppPreferences.setString(57, "user-1");
        AppPreferences.setString(58, "token-1");
        AppPreferences.setString(177, "G");
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("type", "activity").putExtra("name", "word")
                .putExtra("timestamp", String.valueOf(ShadowSystem.currentTimeMillis()))
                .putExtra("device_id", "pc-1").putExtra("device_name", "Office PC");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        PlacesWorld.idle();

        for (int tick = 0; tick < 3; tick++) {
            PlacesWorld.later(6 * 60);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            PlacesWorld.idle();
        }
        assertEquals(1L, ComputerUsage.getRecordCount());
    }
}
