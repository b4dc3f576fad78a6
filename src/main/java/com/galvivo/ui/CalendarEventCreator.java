/*
 * Receives a goal through onResult and opens the system calendar editor with an event already
 * filled in. The event's title is the goal name, and its description is the goal description with
 * a fixed line added at the end. It starts 24 hours after the call and lasts one hour. When no app
 * accepts the edit intent, the user is told so: by a toast when the context is not an Activity,
 * otherwise by a dialog with a Cancel button.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;
import android.widget.Toast;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.Goal;
import com.galvivo.model.SlotCallback;

/**
 * Opens the calendar editor with a one hour event for a goal, starting one day from now.
 */
public final class CalendarEventCreator implements SlotCallback {
    private static boolean initialized;
    private static ErrorLogger logger = a_2.crashLogger.withTag("CalendarEventCreator");
    private Context context;

    public CalendarEventCreator(Context context) {
        this.context = context;
    }

    @Override
    public final void onResult(Goal goal) {
        new StringBuilder("create event for goal ").append(goal.name);

        String calName = goal.name;
        String description = goal.getDescription();
        description = description + "\nSmarter Time";

        // 86400000 ms is 24 hours and 3600000 ms is one hour, so a call at time t gives begin
        // t+86400000 and end t+90000000.
        long startTime = System.currentTimeMillis() + 86400000L;
        long endTime = startTime + 3600000L;

        // ACTION_EDIT with the calendar event item MIME type lets a calendar app open its event
        // editor with these extras filled in.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", calName);
        intent.putExtra("description", description);
        intent.putExtra("beginTime", startTime);
        intent.putExtra("endTime", endTime);

        // NEW_TASK is needed because context need not be an Activity, and starting an activity
        // from a non-Activity context without this flag fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // A dialog needs an Activity window, so any other context falls back to a long toast
            // and returns.
            if (!(context instanceof Activity)) {
                Toast.makeText(context, "Could not find any application to manage your calendar, please check your phone settings.", Toast.LENGTH_LONG).show();
                return;
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle("Create event");
            builder.setMessage("Could not find any application to manage your calendar, please check your phone settings.");
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
