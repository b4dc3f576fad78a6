// Stand-in for Play services' ActivityRecognition (obfuscated location.a): it keeps the pending
// intents that asked for activity updates and transitions, and sends them nothing until a test
// pushes a result in with pushActivities or pushTransitions.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class a_2 {
    /** API */
    public static final Api<Void> a = new Api<>("ActivityRecognition.API");
    /** ActivityRecognitionApi */
    public static final ActivityRecognitionApi b = new ActivityRecognitionApi();

    static final Set<PendingIntent> activityIntents = new LinkedHashSet<>();
    static final Set<PendingIntent> transitionIntents = new LinkedHashSet<>();

    /** getClient */
    public static d a(Context context) {
        return new d(context.getApplicationContext());
    }

    /** Test hook: sends the result to every pending intent that asked for activity updates. */
    public static void pushActivities(Context context, ActivityRecognitionResult result) throws PendingIntent.CanceledException {
        for (PendingIntent intent : new ArrayList<>(activityIntents)) {
            intent.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA, result));
        }
    }

    /** Test hook: sends the result to every pending intent that asked for transitions. */
    public static void pushTransitions(Context context, ActivityTransitionResult result) throws PendingIntent.CanceledException {
        for (PendingIntent intent : new ArrayList<>(transitionIntents)) {
            intent.send(context, 0, new Intent().putExtra(ActivityTransitionResult.EXTRA, result));
        }
    }

    public static final class ActivityRecognitionApi {
        /** removeActivityUpdates */
        public PendingResult<Status> a(r client, PendingIntent intent) {
            activityIntents.remove(intent);
            return new PendingResult<>(Status.SUCCESS);
        }

        /** requestActivityUpdates */
        public PendingResult<Status> a(r client, long detectionIntervalMillis, PendingIntent intent) {
            activityIntents.add(intent);
            return new PendingResult<>(Status.SUCCESS);
        }

        /** requestActivityTransitionUpdates */
        public PendingResult<Status> a(r client, ActivityTransitionRequest request, PendingIntent intent) {
            transitionIntents.add(intent);
            return new PendingResult<>(Status.SUCCESS);
        }

        /** removeActivityTransitionUpdates */
        public PendingResult<Status> b(r client, PendingIntent intent) {
            transitionIntents.remove(intent);
            return new PendingResult<>(Status.SUCCESS);
        }
    }
}
