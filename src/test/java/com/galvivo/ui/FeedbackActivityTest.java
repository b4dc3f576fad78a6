package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The feedback form, from the drawer and from an error. */
@RunWith(com.galvivo.FreshAppRunner.class)
public class FeedbackActivityTest {

    @Test
    public void fromTheDrawerAnUnhappyAnswerIsKeptAndOffersAMailAndAReport() {
        Tutorial.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerFeedback).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, form.questionView.getVisibility());

        form.unhappyButton.performClick();
        assertEquals(2, AppPreferences.getInt(136));
        assertEquals(View.GONE, form.questionView.getVisibility());
        assertEquals(View.VISIBLE, form.writeusButton.getVisibility());
        assertEquals(View.VISIBLE, form.reportButton.getVisibility());
        assertEquals(View.GONE, form.rateStoreButton.getVisibility());

        form.writeusButton.performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + form.getString(R.string.support_mail), mail.getDataString());
    }

    @Test
    public void anErrorGoesStraightToTheReportWithoutAskingTheMood() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, FeedbackActivity.FEEDBACK_TYPE_ERROR);
        AppPreferences.setInt(136, 1);
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        assertEquals(View.GONE, form.questionView.getVisibility());
        assertEquals(View.VISIBLE, form.reportButton.getVisibility());
        assertEquals(View.GONE, form.tellyourfriendsView.getVisibility());
        assertEquals(1, AppPreferences.getInt(136));
    }
}
