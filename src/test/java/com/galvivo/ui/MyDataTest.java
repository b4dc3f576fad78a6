package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.ActivityExpandableAdapter;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.TimeSlot;
import com.galvivo.platform.ExportFiles;
import com.galvivo.service2.ActivityPrediction;
import com.galvivo.service2.TimeslotHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.AppServer;

/** Jobs 65–69 and 71: My Data and its tabs, clearing, export, the Drive backup and the support mail. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {
    private static final long HOUR = 3_600_000L;
    private final CalendarDate yesterday = a_2.p.minusDays(1);
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        ExitGuard.install();
        Tutorial.finish();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        ExitGuard.remove();
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    /** Job 65. */
    @Test
    public void theDrawerOpensMyDataOnItsThreeTabs() {
        MyDataActivity myData = openMyData();
        ViewPager pager = myData.findViewById(R.id.pager_my_data_activity);
        PagerAdapter tabs = pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("Activities", tabs.getPageTitle(0));
        assertEquals("Places", tabs.getPageTitle(1));
        assertEquals("Export Data", tabs.getPageTitle(2));
        assertNotNull(ActivityRegistry.sheetView);

        pager.setCurrentItem(2);
        idle();
        assertNotNull(fragment(myData, ExportDataFragment.class));
        // back steps one tab to the left, and leaves from the first
        myData.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        myData.onBackPressed();
        assertTrue(myData.isFinishing());
    }

    /** Job 66: rename, merge, hide (ignore) and move an activity; the timeline follows. */
    @Test
    public void activitiesRenamedMergedHiddenAndMovedShowSoInTheTimeline() {
        long gym = ActivityCache.getIdByCode(34), swim = ActivityCache.getIdByCode(89);
        long sport = ActivityCache.getIdByCode(84), read = ActivityCache.getIdByCode(71);
        long workCategory = ActivityCache.getParentId(ActivityCache.getIdByCode(100));
        long midnight = yesterday.toMillis();
        slot(yesterday, midnight + 8 * HOUR, 1, gym);
        slot(yesterday, midnight + 10 * HOUR, 1, swim);
        slot(yesterday, midnight + 12 * HOUR, 1, read);
        TimeslotHistory.loadDaysBefore(yesterday.toInt());

        openMyData();
        ActivityExpandableAdapter adapter = ActivityRegistry.sheetView.adapter;
        ViewGroup list = ActivityRegistry.sheetView.getView().findViewById(R.id.list_view_filter);

        View row = edit(adapter, list, "gym");
        ((EditText) row.findViewById(R.id.edit_activity_name)).setText("Crossfit");
        row.findViewById(R.id.btn_edit_valid_activities).performClick();

        row = edit(adapter, list, "swim");
        ((EditText) row.findViewById(R.id.edit_activity_name)).setText("sport");
        row.findViewById(R.id.btn_edit_valid_activities).performClick();
        // the name is taken: the two activities are merged
        clickPositive();

        row = edit(adapter, list, "read");
        row.findViewById(R.id.btn_edit_ignore_activities_on).performClick();
        clickPositive();
        row.findViewById(R.id.tv_category_activity_myactivities_edit).performClick();
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.inputListView);
        categories.performItemClick(null, position(categories, workCategory), 0);
        row.findViewById(R.id.btn_edit_valid_activities).performClick();
        idle();

        List<Long> labels = new ArrayList<>();
        for (TimeSlot slot = TimeslotHistory.findDay(yesterday.toInt()); slot != null && slot.day == yesterday.toInt(); slot = slot.next) {
            labels.add(slot.labelId);
        }
        assertEquals(3, labels.size());
        assertEquals("Crossfit", ActivityCache.getName(labels.get(0)));
        assertEquals(sport, (long) labels.get(1));
        assertEquals(read, (long) labels.get(2));
        assertTrue(ActivityCache.getActivity(read).ignored);
        assertEquals(workCategory, ActivityCache.getParentId(read));
    }

    /** Job 67: the local wipe follows the server's reset, and only when it went through. */
    @Test
    public void clearAllMyDataWipesTheDatabaseAfterTheServerReset() throws Throwable {
        String url = AppServer.start();
        useServer(url);
        // signed in with Google, as the server knows the account
        AppServer.addAccount("google", "token-1", "me@example.com", "Me");
        CredentialsApp account = GalviVoApiClient.getInstance().loganApi.getCreds("google token-1", null, null, "install-1").execute().body();
        Subscription.setUserId(account.id);
        Subscription.setToken(account.stoken);
        Subscription.setLoginProvider(LoginProvider.GOOGLE);
        slot(yesterday, yesterday.toMillis(), 8, ActivityCache.getIdByCode(80));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File database = RuntimeEnvironment.getApplication().getDatabasePath("Galvivo.db");

        // the server out of reach: nothing is wiped
        useServer("http://127.0.0.1:1/");
        clearMyData(openMyData());
        assertTrue(database.exists());
        assertEquals(1, DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true).size());
        assertEquals(0, ExitGuard.exits);

        useServer(url);
        clearMyData(openMyData());
        assertFalse(database.exists());
        // and the app restarts on the empty database
        assertEquals(1, ExitGuard.exits);
    }

    /** Job 68: yesterday is exported once the start's prediction is ready; the tab exports the timeline and the locations and shares them. */
    @Test
    public void exportWritesTheDaysSlotsAndTheTabSharesTheFiles() throws Exception {
        long run = ActivityCache.getIdByCode(75), sleep = ActivityCache.getIdByCode(80);
        slot(yesterday, yesterday.toMillis() + 17 * HOUR, 1, run);
        slot(a_2.p, a_2.p.toMillis(), 7, sleep);
        ActivityPrediction.callback.bestActivityFound((int) run, 0.9f);
        String day = Files.readString(new File(ExportFiles.getDirectory(), yesterday.toInt() + ".csv").toPath());
        assertTrue(day, day.contains((yesterday.toMillis() + 17 * HOUR) + ";" + HOUR + ";run;"));

        MyDataActivity myData = openMyData();
        ((ViewPager) myData.findViewById(R.id.pager_my_data_activity)).setCurrentItem(2);
        idle();
        fragment(myData, ExportDataFragment.class).getView().findViewById(R.id.export_data_button).performClick();

        List<String> timeline = Files.readAllLines(new File(ExportFiles.getDirectory(), "timeline.csv").toPath(), StandardCharsets.UTF_8);
        assertTrue(timeline.get(0), timeline.get(0).startsWith("Day,Timestamp UTC ms,Time,Place,Room,Activity"));
        String today = a_2.p.toInt() + "," + a_2.p.toMillis() + ",";
        assertTrue(timeline.toString(), timeline.stream().anyMatch(l -> l.startsWith(today) && l.contains(",\"sleep\",") && l.contains("," + 7 * HOUR + ",")));
        Intent send = shadowOf(myData).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertEquals("com.galvivo.provider", files.get(0).getAuthority());
        assertEquals("timeline.csv", files.get(0).getLastPathSegment());
        assertEquals("locations.csv", files.get(1).getLastPathSegment());
    }

    /** Job 69: a Drive backup made, then restored over later changes, brings the same rows back. */
    @Test
    public void aDriveBackupRestoredBringsTheSameRowsBack() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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

        slot(yesterday, yesterday.toMillis() + 9 * HOUR, 2, ActivityCache.getIdByCode(100));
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

    /** Job 71: the support mail carries the zipped logs through the FileProvider. */
    @Test
    public void theSupportMailAttachesTheLogs() {
        main.get().findViewById(R.id.drawerHelp).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();

        help.findViewById(R.id.layoutWrite).performClick();
        for (int i = 0; i < 40 && shadowOf(help).peekNextStartedActivity() == null; i++) {
            idle();
        }
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(help.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Question or issue"));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvivo.provider", attached.get(0).getAuthority());
        assertEquals("report.zip", attached.get(0).getLastPathSegment());
    }

    private static void useServer(String url) {
        System.setProperty("galvivo.api.url", url);
        GalviVoApiClient.resetInstance();
    }

    private MyDataActivity openMyData() {
        main.get().findViewById(R.id.drawerMydata).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyDataActivity.class.getName(), next.getComponent().getClassName());
        MyDataActivity myData = Robolectric.buildActivity(MyDataActivity.class, next).setup().get();
        idle();
        return myData;
    }

    private static void clearMyData(MyDataActivity myData) {
        shadowOf(myData).clickMenuItem(R.id.menu_clear_my_data_activities);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_my_data_understand).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(myData.isFinishing());
    }

    /** Opens the row of the activity shown under that name in edit mode, as a tap on its name does. */
    private static View edit(ActivityExpandableAdapter adapter, ViewGroup list, String name) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getRealChildrenCount(g); c++) {
                View row = adapter.getRealChildView(g, c, false, null, list);
                TextView title = row.findViewById(R.id.textTitle_child_activities);
                if (name.contentEquals(title.getText())) {
                    title.performClick();
                    return row;
                }
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static int position(ListView list, long categoryId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Category && ((Category) item).id == categoryId) {
                return i;
            }
        }
        throw new AssertionError("no category " + categoryId);
    }

    /** The dialog hands the click to its listener through the main looper. */
    private static void clickPositive() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(MyDataActivity myData, Class<T> type) {
        for (Fragment fragment : myData.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void slot(CalendarDate day, long start, long hours, long activity) {
        TimeSlot slot = new TimeSlot(start, day.toInt(), a_2.r_2);
        slot.labelId = activity;
        slot.duration = hours * HOUR;
        DataCache.saveRow(slot, true);
    }

    /** Lets worker threads finish, then runs what they posted to the main thread. */
    private static void idle() {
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
