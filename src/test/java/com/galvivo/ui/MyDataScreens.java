package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;

import com.galvivo.R;
import com.galvivo.data.DataCache;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** The way into My Data from the app's start, and the day's slots a test puts in. */
final class MyDataScreens {
    static final long HOUR = 3_600_000L;

    private MyDataScreens() {
    }

    /** The app's start with the tutorial over: the main screen. */
    static ActivityController<MainActivity> mainScreen() {
        Tutorial.finish();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** My Data, from the drawer of the main screen. */
    static MyDataActivity openMyData(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.drawerMydata).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyDataActivity.class.getName(), next.getComponent().getClassName());
        MyDataActivity myData = Robolectric.buildActivity(MyDataActivity.class, next).setup().get();
        idle();
        return myData;
    }

    static <T extends Fragment> T fragment(MyDataActivity myData, Class<T> type) {
        for (Fragment fragment : myData.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** OK on the dialog on top; the dialog hands the click to its listener through the main looper. */
    static void clickPositive() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void slot(CalendarDate day, long start, long hours, long activity) {
        TimeSlot slot = new TimeSlot(start, day.toInt(), a_2.zoneOffset);
        slot.labelId = activity;
        slot.duration = hours * HOUR;
        DataCache.saveRow(slot, true);
    }

    /** Lets worker threads finish, then runs what they posted to the main thread. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
