package com.galvivo.ui.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.FreshAppRunner;
import com.galvivo.R;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.MinuteBatch;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.MainActivity;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A day after install, the hourly batch finds the "check your timeline" step due and, with
 * no main screen open, notifies it; opening the app from the notification repeats the step as a
 * popup on the main screen, which records it as done. The premium steps send an unpaid user to
 * the billing screen.
 */
@RunWith(FreshAppRunner.class)
public class EngagementTest {

    @After
    public void restoreZone() {
        TimeFormat.setTimeZone(TimeZone.getDefault());
    }

    /** Steps are only shown from 8:00 to midnight: the phone's zone is one where it is noon. */
    private static long noonHere() {
        long now = System.currentTimeMillis();
        long utcHour = now / 3600000L % 24;
        TimeFormat.setTimeZone(new SimpleTimeZone((int) (((12 - utcHour + 36) % 24 - 12) * 3600000L), "noon"));
        return now;
    }

    @Test
    public void aDueStepIsNotifiedThenShownAsAPopupWhenTheAppOpens() {
        long now = noonHere();
        Tutorial.finish();
        AppPreferences.setLong(31, now - 24 * 3600000L);
        ActivityRegistry.mainActivity = null;

        MinuteBatch.runBatch(now + 60000L);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(-5);
        assertNotNull(notification);
        assertEquals("Your first hours of time tracking are in", shadowOf(notification).getContentText());
        assertEquals(3, AppPreferences.getInt(185));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Your first hours of time tracking are in", ((TextView) popup.findViewById(R.id.engagement_popup_title)).getText().toString());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(3, AppPreferences.getInt(187));
    }

    @Test
    public void theComputerStepSendsAnUnpaidUserToTheBillingScreen() {
        long now = noonHere();
        Tutorial.finish();
        AppPreferences.setLong(31, now - 10 * 24 * 3600000L);
        // The first-week step was done 9 hours ago; the computer step is due 8 hours after it.
        AppPreferences.setInt(185, 8);
        AppPreferences.setInt(187, 8);
        AppPreferences.setLong(188, now - 9 * 3600000L);

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Get your computer on board", ((TextView) popup.findViewById(R.id.engagement_popup_title)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(9, AppPreferences.getInt(187));
    }
}
