package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.SecondaryActivity;
import com.galvivo.ui.WhitelistingSTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug menu, started by its intent. Locked, it lists the everyday tools; a password
 * that is not the secret keeps it locked; with the debug flag on (the drawer's debug row) it lists
 * every tool and opens each; Crash throws on the second tap; LEAVE DEBUG clears the flag. Its
 * Squidb task list completes or deletes a task from the task's dialog, which a rotation keeps.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class DebugMenuTest {

    @Test
    public void theTaskListCompletesATaskFromItsDialog() throws Exception {
        TaskListActivity tasks = DebugScreens.start(TaskListActivity.class);
        ListView list = listedTask(tasks, "Water the plants");
        list.performItemClick(null, 0, 0);
        DebugScreens.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> (title(list).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Water the plants", title(list).getText().toString());
    }

    @Test
    public void theTaskDialogComesBackAfterARotationAndStillDeletesItsTask() throws Exception {
        ActivityController<TaskListActivity> screen = Robolectric.buildActivity(TaskListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskListActivity.class)).setup();
        listedTask(screen.get(), "Water the plants").performItemClick(null, 0, 0);
        DebugScreens.idle();
        screen.recreate();
        DebugScreens.idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Water the plants", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ListView list = screen.get().findViewById(R.id.task_list);
        waitUntil(() -> list.getCount() == 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getCount() == 0);
    }

    /** Creates the task through the list's new-task dialog and waits until the list shows it. */
    private static ListView listedTask(TaskListActivity tasks, String text) throws Exception {
        tasks.findViewById(R.id.create_new_task).performClick();
        DebugScreens.idle();
        android.app.AlertDialog create = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.task_title)).setText(text);
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = tasks.findViewById(R.id.task_list);
        waitUntil(() -> list.getCount() == 1);
        return list;
    }

    private static TextView title(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.task_title);
    }

    /** The list loads in the background: waits for it, a few seconds at most. */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            DebugScreens.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theMenuOpensEveryToolOnceTheDebugFlagIsOn() {
        AppPreferences.debug = false;
        ActivityController<DebugActivity> screen = Robolectric.buildActivity(DebugActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DebugActivity.class)).setup();
        DebugActivity debug = screen.get();
        ListView list = debug.findViewById(R.id.listViewDebug);
        assertTrue(DebugScreens.has(list, "Save database"));
        assertFalse(DebugScreens.has(list, "Read logs"));

        shadowOf(debug).clickMenuItem(R.id.menuDebugLocked);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        DebugScreens.find(ask.getWindow().getDecorView(), EditText.class).setText("debug");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(AppPreferences.debug);
        assertFalse(DebugScreens.has(list, "Read logs"));

        AppPreferences.debug = true;
        screen.pause().resume();
        Object[][] tools = {
                {"Read logs", LogsActivity.class}, {"Sensors", SensorActivity.class},
                {"History events", EventActivity.class}, {"Location : place", LocationPlaceActivity.class},
                {"Location : room", LocationRoomActivity.class}, {"Performance events", BatteryActivity.class},
                {"NDK test", TestNDKActivity.class}, {"Activities menu", ActivityDebugMenu.class},
                {"Login test", LoginActivity.class}, {"Contacts Activity", ContactsActivity.class},
                {"GPS Mining", GPSMiningActivity.class}, {"Place Model", PlaceModelActivity.class},
                {"Sleep Model", SleepModelActivity.class}, {"Calendar categorisation", CalendarCategorizationActivity.class},
                {"Apps categorisation", AppClassificationActivity.class}, {"User status", UserStatusActivity.class},
                {"App Invite", AppInvitActivity.class}, {"Whitelist ST", WhitelistingSTActivity.class},
                {"User engagement week test", DebugUserEngagementActivity.class},
                {"Sub offer", DebugOfferSubTimeActivity.class}, {"Sub info", DebugGetUserInfoActivity.class},
                {"Secondary", SecondaryActivity.class}, {"Squidb", TaskListActivity.class}};
        for (Object[] tool : tools) {
            DebugScreens.tap(list, (String) tool[0]);
            Intent opened = shadowOf(debug).getNextStartedActivity();
            assertEquals((String) tool[0], ((Class<?>) tool[1]).getName(), opened.getComponent().getClassName());
        }

        DebugScreens.tap(list, "Crash");
        assertEquals("Tap again to test crash", ShadowToast.getTextOfLatestToast());
        try {
            DebugScreens.tap(list, "Crash");
            fail("the second tap crashes");
        } catch (RuntimeException crash) {
            assertEquals("Test crash", crash.getMessage());
        }

        DebugScreens.tap(list, "LEAVE DEBUG");
        assertFalse(AppPreferences.debug);
        assertFalse(AppPreferences.getBoolean(59));
        screen.pause().resume();
        assertFalse(DebugScreens.has(list, "Read logs"));
    }
}
