/*
 * Each time the screen resumes, builds its text from the static CalendarStatus fields: one line
 * about the current event and a list of the other events. Each listed event is tagged with the
 * first reason that applies to it. onCreate only finds the views and wires the feedback button, so
 * changes to CalendarStatus show up on the next resume.
 */
package com.galvivo.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.location.CalendarStatus;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarEventInstance;

import java.util.Date;

import android.content.Intent;
import com.galvivo.ui.FeedbackActivity;

/**
 * Displays the current and other visible calendar events.
 */
public class CalendarEventsActivity extends AppCompatActivity {
    private TextView currentEventText;
    private TextView otherEventsText;
    private Button feedbackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_events);

        currentEventText = (TextView) findViewById(R.id.textCurrentEvent);
        otherEventsText = (TextView) findViewById(R.id.textOtherEvents);
        feedbackButton = (Button) findViewById(R.id.buttonFeedback);
        // The listener keeps this activity so it can start FeedbackActivity from it.
        feedbackButton.setOnClickListener(new FeedbackButtonListener(this));
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "calendar_events_activity");
    }

    @Override
    public void onResume() {
        super.onResume();

        // There are three cases: a current event shows its title; events without a current one
        // show a note; no events at all hides the line.
        if (CalendarStatus.currentEvent != null) {
            currentEventText.setVisibility(View.VISIBLE);
            currentEventText.setText("Current calendar event : " + CalendarStatus.currentEvent.instanceTitle);
        } else {
            if (CalendarStatus.events.size() > 0) {
                currentEventText.setVisibility(View.VISIBLE);
                currentEventText.setText("No currently running calendar event");
            } else {
                currentEventText.setVisibility(View.GONE);
            }
        }

        // Built by concatenation; if it is still empty after the loop, no event passed the filter.
        String text = "";
        for (CalendarEventInstance event : CalendarStatus.events) {
            // The current event is already shown above
            if (event.eventId == 0 || event.eventId != CalendarStatus.currentEventId) {
                // Example: with currentEventId 7, events with ids 0, 7 and 9 produce lines for 0
                // and 9; id 0 is listed even when currentEventId is also 0.
                text += " - " + event.instanceTitle;
                // Only the first matching tag is added, tested in this order; an event that
                // matches none gets just its title.
                if (event.accessLevel == 1) {
                    text += " (all day, no specific period)";
                } else if (event.status == 1) {
                    text += " (saved as available)";
                } else if (event.description.startsWith("This event was added from Goals in Google Calendar")) {
                    text += " (google calendar goal)";
                } else if (!CalendarStatus.isAllowed(event.categoryHint)) {
                    text += " (excluded calendar " + event.categoryHint + ")";
                } else if (event.endTime < System.currentTimeMillis()) {
                    text += " (ended at " + TimeFormat.format(new Date(event.endTime)) + ")";
                } else if (event.startTime > System.currentTimeMillis()) {
                    text += " (starts at " + TimeFormat.format(new Date(event.startTime)) + ")";
                }
                text += "\n";
            }
        }
        // With listed events, the closing note is appended. Otherwise the message depends on
        // whether a current event exists, and the view is made visible in all three cases.
        if (!text.isEmpty()) {
            otherEventsText.setVisibility(View.VISIBLE);
            otherEventsText.setText("Other visible events:\n" + text + "\n\nThe app will find automatically saved events with a specific period. You can choose others manually.");
        } else if (CalendarStatus.currentEvent != null) {
            otherEventsText.setVisibility(View.VISIBLE);
            otherEventsText.setText("No other visible calendar event");
        } else {
            otherEventsText.setVisibility(View.VISIBLE);
            otherEventsText.setText("No visible calendar event in the near future");
        }
    }

    /**
     * Opens FeedbackActivity from the calendar events screen, passing feedback type 3.
     */
    static final class FeedbackButtonListener implements View.OnClickListener {
        private CalendarEventsActivity activity;
        FeedbackButtonListener(CalendarEventsActivity activity)
        {
            super();
            this.activity = activity;
        }


        @Override
        public final void onClick(View view){
            Intent intent = new Intent(activity, FeedbackActivity.class);
            intent.putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE,3);
            intent.setFlags(268435456);
            activity.startActivity(intent);
        }
    }
}
