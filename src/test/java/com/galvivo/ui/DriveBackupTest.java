package com.galvivo.ui;

import static com.galvivo.ui.MyDataScreens.idle;
import static com.galvivo.ui.MyDataScreens.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** A Drive backup made, then restored over later changes, brings the same rows back. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    @Before
    public void guard() {
        ExitGuard.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void unguard() {
        ExitGuard.remove();
    }

    @Test
    public void aDriveBackupRestoredBringsTheSameRowsBack() {
        MyDataScreens.mainScreen();
        CalendarDate yesterday = a_2.today.minusDays(1);
        long sleep = ActivityCache.getIdByCode(80);
        slot(yesterday, yesterday.toMillis(), 8, sleep);
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();

        ((CheckBox) backup.findViewById(R.id.checboxBackup)).setChecked(true);
        Intent picker = shadowOf(backup).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        shadowOf(backup).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", "me@example.com"));
        idle();
        assertEquals(View.VISIBLE, backup.findViewById(R.id.backupsEmpty).getVisibility());

        backup.findViewById(R.id.buttonNow).performClick();
        idle();
        ListView backups = backup.findViewById(R.id.listBackups);
        assertEquals(1, backups.getAdapter().getCount());

        slot(yesterday, yesterday.toMillis() + 9 * MyDataScreens.HOUR, 2, ActivityCache.getIdByCode(100));
        assertEquals(2, DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true).size());
        backups.getAdapter().getView(0, null, backups).findViewById(R.id.buttonLoad).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            idle();
            fail("the app restarts after a restore");
        } catch (SecurityException restart) {
            assertEquals(1, ExitGuard.exits);
        }
        ArrayList<TimeSlot> rows = DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true);
        assertEquals(1, rows.size());
        assertEquals(sleep, rows.get(0).labelId);
    }
}
