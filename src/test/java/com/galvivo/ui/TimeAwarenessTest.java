package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galvivo.ActivityRegistry;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model2.QuestionModel;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The time-awareness card added from the coach tab asks how long a top activity of the
 * week took; the right choice is congratulated and saved as today's answer, once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAwarenessTest {

    @Test
    public void theRightChoiceIsSavedAsTodaysAnswer() {
        AppPreferences.setBoolean(296, true);
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        CoachFragment coach = ActivityRegistry.coachFragment;
        coach.addTimeAwarenessBtn.performClick();
        AWeek.idle();
        Intent opened = AWeek.tapCard(main, coach.recyclerView, AssistantItem.TYPE_TIME_AWARENESS);

        TimeAwarenessActivity question = openWithOneRightChoice(opened, false);
        String right = QuestionModel.getInstance().getSelected().getName();
        rightChoice(question).performClick();
        assertEquals(View.VISIBLE, question.felicitationLayout.getVisibility());
        assertEquals("1", AppPreferences.getString(223));
        assertEquals(new CalendarDate().toInt(), AppPreferences.getInt(224));

        // Reopened the same day, the question shows only the answer given, and no choice is active.
        TimeAwarenessActivity again = Robolectric.buildActivity(TimeAwarenessActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, again.tvDescription.getVisibility());
        for (Button choice : new Button[] {again.choice1Btn, again.choice2Btn, again.choice3Btn, again.choice4Btn}) {
            assertFalse(choice.isEnabled());
            assertEquals(right.equals(choice.getText().toString()) ? View.VISIBLE : View.GONE, choice.getVisibility());
        }
    }

    @Test
    public void aChoiceMadeAfterLeavingAndComingBackIsCongratulated() {
        AppPreferences.setBoolean(296, true);
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        CoachFragment coach = ActivityRegistry.coachFragment;
        coach.addTimeAwarenessBtn.performClick();
        AWeek.idle();
        Intent opened = AWeek.tapCard(main, coach.recyclerView, AssistantItem.TYPE_TIME_AWARENESS);

        TimeAwarenessActivity question = openWithOneRightChoice(opened, true);
        rightChoice(question).performClick();
        assertEquals(View.VISIBLE, question.felicitationLayout.getVisibility());
    }

    /**
     * Opens the question, again until one choice alone shows the right answer's text: the choices
     * are shown as clock times, so a random choice a day away from the right one reads the same.
     */
    private static TimeAwarenessActivity openWithOneRightChoice(Intent opened, boolean leaveAndReturn) {
        while (true) {
            ActivityController<TimeAwarenessActivity> screen = Robolectric.buildActivity(TimeAwarenessActivity.class, opened).setup();
            if (leaveAndReturn) screen.pause().stop().restart().start().resume();
            if (rightChoice(screen.get()) != null) return screen.get();
        }
    }

    /** The one visible choice showing the right answer's text, or null when none or several do. */
    private static Button rightChoice(TimeAwarenessActivity question) {
        String right = QuestionModel.getInstance().getSelected().getName();
        Button rightChoice = null;
        for (Button choice : new Button[] {question.choice1Btn, question.choice2Btn, question.choice3Btn, question.choice4Btn}) {
            if (choice.getVisibility() == View.VISIBLE && right.equals(choice.getText().toString())) {
                if (rightChoice != null) return null;
                rightChoice = choice;
            }
        }
        return rightChoice;
    }
}
