package com.galvivo.ui.settings;

import android.content.Intent;
import android.view.View;

import com.galvivo.ui.FeedbackActivity;

/**
 * Opens FeedbackActivity from the calendar events screen, passing feedback type 3.
 */
final class CalendarEventsActivity$1 implements View.OnClickListener {
    private CalendarEventsActivity activity;
    CalendarEventsActivity$1(CalendarEventsActivity activity)
    {
        super();
        this.activity = activity;
    }


    @Override
    public final void onClick(View view){
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE,3);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(268435456);
        activity.startActivity(intent);
    }
}
