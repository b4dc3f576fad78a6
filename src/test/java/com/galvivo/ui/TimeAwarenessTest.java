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

        TimeAwarenessActivity question = Robolectric.buildActivity(TimeAwarenessActivity.class, opened).setup().get();
        String right = QuestionModel.getInstance().getSelected().getName();
        Button rightChoice = null;
        for (Button choice : new Button[] {question.choice1Btn, question.choice2Btn, question.choice3Btn, question.choice4Btn}) {
            if (choice.getVisibility() == View.VISIBLE && right.equals(choice.getText().toString())) rightChoice = choice;
        }
        rightChoice.performClick();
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

        ActivityController<TimeAwarenessActivity> screen = Robolectric.buildActivity(TimeAwarenessActivity.class, opened).setup();
        screen.pause().stop().restart().start().resume();
        TimeAwarenessActivity question = screen.get();
        String right = QuestionModel.getInstance().getSelected().getName();
        for (Button choice : new Button[] {question.choice1Btn, question.choice2Btn, question.choice3Btn, question.choice4Btn}) {
            if (choice.getVisibility() == View.VISIBLE && right.equals(choice.getText().toString())) choice.performClick();
        }
        assertEquals(View.VISIBLE, question.felicitationLayout.getVisibility());
    }
}
