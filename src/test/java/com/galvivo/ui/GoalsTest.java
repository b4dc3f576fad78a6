package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.display.GoalEditor;
import com.galvivo.display.GoalsList;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Goal;
import com.galvivo.data.AppPreferences;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** A goal created in the goal editor, and its progress notification. */
@RunWith(com.galvivo.FreshAppRunner.class)
public class GoalsTest {

    /** The coach's New Goal button, the editor filled in and accepted: a daily "work at most 7 h" goal. */
    private Goal createWorkGoal(AWeek week, int notificationMode) {
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        GoalEditActivity.setEditInProgress(false);
        ActivityRegistry.coachFragment.addGoalBtn.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        GoalEditActivity editor = Robolectric.buildActivity(GoalEditActivity.class, opened).setup().get();
        AWeek.idle();

        GoalEditor goal = editor.goalState;
        goal.activityId = week.work;
        goal.categoryId = AWeek.category(week.work);
        goal.more = false;
        goal.durationMs = 7 * AWeek.HOUR;
        goal.notificationMode = notificationMode;
        // mode 1 reminds once a day from a minute of the day: this one
        goal.notificationFrequency = 2;
        goal.notificationMinutes = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset);
        editor.onActionItemClicked(new Mode(), new RoboMenuItem(R.id.action_accept));
        return ActivityRegistry.dataModel;
    }

    @Test
    public void goalAcceptedInTheEditorIsStoredAndComparedWithTheWeek() {
        AppPreferences.setBoolean(296, true);
        GoalsList.getAll().clear();
        AWeek week = new AWeek();

        Goal goal = createWorkGoal(week, 0);

        assertTrue(goal.id > 0);
        boolean stored = false;
        for (Goal g : android.support.customtabs.CustomTabsBuilder.getAllSegments()) {
            stored |= g.id == goal.id && g.activityId == week.work && g.targetDurationMs == 7 * AWeek.HOUR;
        }
        assertTrue(stored);
        // 63 h of work over the seven days before today, against 7 times 7 h
        assertEquals("Previous 7 days: " + TimeFormat.formatDuration(63 * AWeek.HOUR, false) + " (129% of goal)",
                goal.progressText);
    }

    @Test
    public void theDurationPickerGivesBackTheDurationItOpensWith() {
        AppPreferences.setBoolean(296, true);
        GoalsList.getAll().clear();
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        GoalEditActivity.setEditInProgress(false);
        ActivityRegistry.coachFragment.addGoalBtn.performClick();
        GoalEditActivity editor = Robolectric.buildActivity(GoalEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AWeek.idle();

        EditText duration = editor.findViewById(R.id.editTextDuration);
        duration.setText("2h");
        duration.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AWeek.idle();
        assertEquals(2 * AWeek.HOUR, editor.goalState.durationMs);
    }

    @Test
    public void aGoalThatAlwaysNotifiesPostsTodaysProgressWhichOpensTheGoal() {
        AppPreferences.setBoolean(296, true);
        GoalsList.getAll().clear();
        AWeek week = new AWeek();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // the check the accepted goal runs (as the minute batch runs it) compares today with the goal
        Goal goal = createWorkGoal(week, 2);

        Notification posted = shadowOf(notifications).getNotification((int) goal.id);
        assertNotNull(posted);
        assertTrue(goal.notificationStatus, goal.notificationStatus.endsWith(" today"));
        assertEquals("Goal " + goal.name + ": " + goal.notificationStatus, shadowOf(posted).getContentTitle().toString());
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(GoalEditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(goal.id, opened.getLongExtra("goal_id", 0));
    }

    @Test
    public void aReminderAtThisMinuteIsPostedWhenTheGoalIsAccepted() {
        AppPreferences.setBoolean(296, true);
        GoalsList.getAll().clear();
        Goal goal = createWorkGoal(new AWeek(), 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification((int) goal.id));
    }

    /** The editor's action bar, as the window would hand it over. */
    private static final class Mode extends ActionMode {
        @Override public void setTitle(CharSequence title) {}
        @Override public void setTitle(int resId) {}
        @Override public void setSubtitle(CharSequence subtitle) {}
        @Override public void setSubtitle(int resId) {}
        @Override public void setCustomView(View view) {}
        @Override public void invalidate() {}
        @Override public void finish() {}
        @Override public Menu getMenu() { return null; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }
}
