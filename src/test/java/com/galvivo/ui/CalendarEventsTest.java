package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.CalendarStatus;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.ui.settings.CalendarEventsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calendar row of the Tracking settings opens the list of visible calendar events. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

    @Test
    public void theCalendarRowListsTheComingEventAndOffersFeedback() {
        AppPreferences.setBoolean(36, true);
        Tutorial.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerSettings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CalendarEventInstance meeting = new CalendarEventInstance();
        meeting.eventId = 7;
        meeting.instanceTitle = "Team meeting";
        meeting.description = "";
        meeting.categoryHint = "Work";
        meeting.startTime = System.currentTimeMillis() + 3600000L;
        meeting.endTime = meeting.startTime + 3600000L;
        CalendarStatus.currentEvent = null;
        CalendarStatus.events.clear();
        CalendarStatus.events.add(meeting);

        settings.findViewById(R.id.layoutCalendarEvents).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CalendarEventsActivity.class.getName(), next.getComponent().getClassName());
        CalendarEventsActivity events = Robolectric.buildActivity(CalendarEventsActivity.class, next).setup().get();

        assertEquals("No currently running calendar event", ((TextView) events.findViewById(R.id.textCurrentEvent)).getText().toString());
        String others = ((TextView) events.findViewById(R.id.textOtherEvents)).getText().toString();
        assertTrue(others, others.contains(" - Team meeting (starts at "));

        events.findViewById(R.id.buttonFeedback).performClick();
        Intent feedback = shadowOf(events).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, 0));
    }
}
