package com.galvivo.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvivo.location.CalendarStatus;
import com.galvivo.service2.TimeslotHistory;

/**
 * Job that refreshes calendar status when calendar content changes, then schedules itself again.
 */
public class CalendarReceiver extends JobService {
    static void scheduleCalendarJob(Context context) {
        try {
            ComponentName calendarSyncerComponent = new ComponentName(context, CalendarReceiver.class);
            // The fixed job id 12345 means each schedule call replaces the earlier job rather than
            // adding a new one.
            JobInfo.Builder calendarJobBuilder = new JobInfo.Builder(12345, calendarSyncerComponent);
            Uri calendarUri = Uri.parse("content://com.android.calendar/");
            // Flag 1 also triggers on changes to child URIs; the second URI (flag 0) only fires on
            // an exact match.
            calendarJobBuilder.addTriggerContentUri(new JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI, 1));
            calendarJobBuilder.addTriggerContentUri(new JobInfo.TriggerContentUri(calendarUri, 0));
            ((JobScheduler) context.getSystemService("jobscheduler")).schedule(calendarJobBuilder.build());
        } catch (IllegalArgumentException e) {
            // the job is not scheduled when the system rejects it
        }
    }

    @Override
    public synchronized boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CalendarStatus.refresh(TimeslotHistory.current, true, true, true, "receiver");
        // A content-trigger job fires only once, so it must be rescheduled to keep watching.
        scheduleCalendarJob(this);
        return false;
    }
}
