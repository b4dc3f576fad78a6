package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feedback prompt (nothing in the code shows it; it is shown here over the main
 * screen): three days after the last feedback, and a confused answer opens the form.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogFragmentTest {

    @Test
    public void thePromptWaitsThreeDaysAndAConfusedAnswerOpensTheForm() {
        Tutorial.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        long now = System.currentTimeMillis();

        AppPreferences.setLong(133, now - 2 * 86400000L);
        FeedbackDialogFragment tooSoon = new FeedbackDialogFragment();
        tooSoon.show(fragments, "feedback");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tooSoon.isAdded());

        AppPreferences.setLong(133, now - 4 * 86400000L);
        FeedbackDialogFragment prompt = new FeedbackDialogFragment();
        prompt.show(fragments, "feedback");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isAdded());
        assertTrue(AppPreferences.getLong(174) >= now);

        prompt.getView().findViewById(R.id.btn_feedback_timeslot_confused).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(3, form.getIntExtra(FeedbackActivity.EXTRA_MOOD, 0));
        assertTrue(AppPreferences.getLong(133) >= now);
    }
}
