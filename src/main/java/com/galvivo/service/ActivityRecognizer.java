/*
 * Runs rounds of activity recognition and turns each result into weighted votes for
 * ActivityVoting. checkNoActivity starts a round: it resets the voting, sets recognizing, calls
 * e() on the client and hands ActivityTimeoutTask to deviceProvider with 10000 ms. The client
 * callback a(Bundle) compares recognizing with the current state and registers or unregisters a
 * PendingIntent for GoogleActivityRecognitionIntentService. handleResult weights each detected
 * activity, tallies the votes and ends the round through stopRecognition. The PendingIntent, the
 * last-result time and the stall counter are static, so every instance shares them.
 */
package com.galvivo.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.u;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging.PairLog;
import com.galvivo.logging2.TimeFormat;

/** Classe gérant la google activity recognition.
 */


@SuppressLint("LongLogTag")
public final class ActivityRecognizer implements t, u
{
    /**
     * Null when Play Services were unavailable in initClient. Each method that uses it calls
     * initClient instead while it is null.
     */
    private r apiClient;

    private Runnable timeoutTask = new ActivityTimeoutTask(this);
    /**
     * Set true only in a(Bundle) after the intent has been handed to the client. Set false when it
     * is withdrawn or when a SecurityException is caught. It is package-private so
     * ActivityTimeoutTask can read it.
     */
    boolean updatesRequested;
    /**
     * The wanted state that a(Bundle) acts on: true from the start of a round in checkNoActivity
     * until stopRecognition resets it.
     */
    private boolean recognizing;
    /**
     * One PendingIntent shared by all instances. It is created lazily in a(Bundle), and it is
     * cancelled and cleared when updates are withdrawn.
     */
    private static PendingIntent activityIntent;
    /**
     * Time in ms of the last result or round start. A value of 0, set again by initClient, turns
     * off the five-minute stall check.
     */
    private static long lastActivityTime = 0;
    /**
     * Counts stall detections in checkNoActivity. Each result resets it, and so does initClient.
     */
    private static int noActivityCount = 0;
    /**
     * When this is set and ActivityVoting has a best activity, the next checkNoActivity repeats
     * the previous vote instead of starting a round, then sets stopped.
     */
    public static boolean pendingStop;
    public static boolean stopped;

    public ActivityRecognizer()
    {
        initClient();
    }

    /**
     * Clears the shared time and stall counter before building, so a rebuild also forgets the
     * stall history. The builder receives this object cast to t and then to u.
     */
    private void initClient()
    {
        lastActivityTime = 0;
        noActivityCount = 0;
        if (GalviVoService.isPlayServicesAvailable())
        {
            this.apiClient = new s(android.support.design.b.a_2.appContext).a(com.google.android.gms.location.a_2.a)
                    .a((t)this)
                    .a((u)this)
                    .b();
        }
        else
        {
            PairLog.addPair("GAR", "Google play services not available");
        }
    }

    /**
     * Any code outside the listed cases, for example 99, yields "99?" rather than failing.
     */
    public static String activityName(int type)
    {
        String s;
        switch (type)
        {
            case DetectedActivity.IN_VEHICLE:
                s = "in_vehicle";
                break;
            case DetectedActivity.ON_BICYCLE:
                s = "on_bicycle";
                break;
            case DetectedActivity.ON_FOOT:
                s = "on_foot";
                break;
            case DetectedActivity.STILL:
                s = "still";
                break;
            case DetectedActivity.UNKNOWN:
                s = "unknown";
                break;
            case DetectedActivity.TILTING:
                s = "tilting";
                break;
            case DetectedActivity.WALKING:
                s = "walking";
                break;
            case DetectedActivity.RUNNING:
                s = "running";
                break;
            default:
                s = type + "?";
                break;
        }
        return s;
    }

    public final void handleResult(ActivityRecognitionResult result)
    {
        // Removing timeoutTask first keeps the timeout from stopping a round that this result
        // already ends. A result that arrives while no updates are requested is force-stopped, so
        // recognizing goes false and e() is called again.
        android.support.design.b.a_2.mainHandler.removeCallbacks(timeoutTask);
        if (!updatesRequested)
        {
            stopRecognition(true);
        }
        else
        {
            lastActivityTime = System.currentTimeMillis();
            noActivityCount = 0;

            String s = "Received ";
            for (DetectedActivity activity : result.a())
            {
                s += activityName(activity.a()) + " (" + activity.b() + "%), ";
            }
            // The substring drops the trailing comma and space, giving a line such as "Received
            // still (80%), walking (15%)".
            PairLog.addPair("GAR", s.substring(0, s.length() - 2));

            int trackMode = MoveTracker.getStatus();

            for (DetectedActivity activity : result.a())
            {
                int type = activity.a();
                int confidence = activity.b();

                // The halvings use integer division and stack. A vehicle reading (id 3) at 90%
                // with a nonzero currentPlaceId becomes 45; with a track mode of 2 it then becomes
                // 22. ON_FOOT (-2) is skipped, and the -1 group is halved once.
                int id = toInternalActivity(type);
                if (id == -2) continue;
                if (id == -1)
                {
                    confidence /= 2;
                }
                if ((id == 3 || id == 2 || id == 4)
                    && PlaceTracker.currentPlaceId != 0)
                {
                    confidence /= 2;
                }
                if ((trackMode == 3
                    || trackMode == 2
                    || trackMode == 4)
                    && id != trackMode)
                {
                    confidence /= 2;
                }

                ActivityVoting.addVote(id, confidence);
            }
            // Tallies once, after every weighted vote is in. stopRecognition(false) then resets
            // recognizing and calls e(), because updatesRequested is true on this path.
            ActivityVoting.tallyVotes();
            stopRecognition(false);
        }
        // Runs on both paths, so the sensor screen reflects a stray result as well as a counted
        // one.
        if (ActivityRegistry.sensorActivity != null)
        {
            ActivityRegistry.sensorActivity.updateMovingState();
        }
    }

    public final void checkNoActivity()
    {
        // Three paths: a pending stop with a known best activity reuses the previous vote without
        // the client; with no updates requested, a new round starts; otherwise only the stall
        // check runs.
        if (pendingStop && ActivityVoting.hasBestActivity())
        {
            pendingStop = false;
            stopped = true;
            ActivityVoting.repeatPrevious();
            stopRecognition(false);
        }
        else
        {
            stopped = false;
            if (!updatesRequested)
            {
                lastActivityTime = System.currentTimeMillis();
                ActivityVoting.start();
                recognizing = true;

                if (apiClient != null)
                {
                    apiClient.e();
                }
                else
                {
                    initClient();
                }
                android.support.design.b.a_2.deviceProvider.a(timeoutTask, 10000L);
            }
            else
            {
                // The stall check applies only in track modes 2 and 3, and only once
                // lastActivityTime is set. A last result at time t and now at t+300000 ms or later
                // counts as a stall.
                long now = System.currentTimeMillis();
                if ((AppPreferences.trackMode == 2 || AppPreferences.trackMode == 3)
                    && lastActivityTime != 0 && (now - lastActivityTime >= 5 * 60000))
                {
                    PairLog.addPair("GAR", "No activity recognition for " + TimeFormat.formatDuration(now - lastActivityTime, false));
                    noActivityCount++;
                    // Recursion leaves updatesRequested and the times unchanged, so a call that
                    // finds the count at 0 cascades: at 1 it re-enters, at 2 it adds a weight-1
                    // vote for id 0 (STILL) and re-enters, at 3 it votes again and stops. The
                    // pendingStop branch can take over on any re-entry.
                    if (noActivityCount == 1)
                    {
                        checkNoActivity();
                    }
                    else if (noActivityCount == 2)
                    {
                        ActivityVoting.addVote(0, 1);
                        checkNoActivity();
                    }
                    else
                    {
                        ActivityVoting.addVote(0, 1);
                        stopRecognition(false);
                    }
                }
            }
        }
    }

    /** -2 : activité ignorée, -1 : activité peu fiable. */
    public static int toInternalActivity(int type)
    {
        // Maps STILL, WALKING, ON_BICYCLE, IN_VEHICLE and RUNNING to 0, 1, 2, 3 and 4. ON_FOOT
        // gives -2, and every other code, such as TILTING or UNKNOWN, gives -1. Ids 2 to 4 are the
        // ones compared with the MoveTracker status in handleResult.
        return type == DetectedActivity.STILL ? 0 :
            type == DetectedActivity.WALKING ? 1 :
            type == DetectedActivity.IN_VEHICLE ? 3 :
            type == DetectedActivity.ON_BICYCLE ? 2 :
            type == DetectedActivity.RUNNING ? 4 :
            type == DetectedActivity.ON_FOOT ? -2 : -1;
    }

    public final void stopRecognition(boolean forceStop)
    {
        // Every path calls ActivityVoting.stop(). Only active updates or forceStop reset
        // recognizing and call e(), so a plain stop with no updates leaves recognizing as it was.
        android.support.design.b.a_2.mainHandler.removeCallbacks(timeoutTask);
        if (updatesRequested)
        {
            ActivityVoting.stop();

            recognizing = false;
            if (this.apiClient != null)
            {
                this.apiClient.e();
            }
            else
            {
                initClient();
            }
        }
        else if (forceStop)
        {
            ActivityVoting.stop();

            recognizing = false;
            if (this.apiClient != null)
            {
                this.apiClient.e();
            }
            else
            {
                initClient();
            }
        }
        else
        {
            ActivityVoting.stop();
        }
    }

    @Override
    public final void a(Bundle bundle)
    {
        // When not recognizing, the intent is passed to a_2.b.a, then cancelled and cleared, and
        // updatesRequested goes false. When recognizing, the intent is created if needed, passed
        // to a_2.b.a and then again with 5000 ms, and updatesRequested goes true. Both paths end
        // with g().
        if (apiClient != null)
        {


            try
            {
                if (!recognizing)
                {
                    if (activityIntent != null)
                    {

                        com.google.android.gms.location.a_2.b.a(apiClient, activityIntent);
                        activityIntent.cancel();
                        activityIntent = null;
                    }
                    updatesRequested = false;
                    apiClient.g();
                }
                else
                {
                    if (activityIntent == null)
                    {
                        Intent intent2 = new Intent(android.support.design.b.a_2.appContext, GoogleActivityRecognitionIntentService.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent identity
                        // and replaces its extras on reuse.
                        activityIntent = PendingIntent.getService(android.support.design.b.a_2.appContext, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    if (activityIntent != null)
                    {
                        com.google.android.gms.location.a_2.b.a(apiClient, activityIntent);
                        com.google.android.gms.location.a_2.b.a(apiClient, 5000L, activityIntent);
                    }

                    updatesRequested = true;
                    apiClient.g();
                }

            }
            catch (SecurityException e)
            {
                // A SecurityException leaves the same state as the not-recognizing path: no intent
                // and updatesRequested false.
                activityIntent.cancel();
                activityIntent = null;
                updatesRequested = false;
                apiClient.g();
            }
        }
        else
        {
            // Reached when the client is null at callback time; the client is rebuilt.
            initClient();
        }
    }

    @Override
    public final void a(int cause)
    {
        // Only logs; the state of the round is not changed here.
        PairLog.addPair("GAR", "onConnectionSuspended");
    }

    @Override
    public final void a(ConnectionResult connectionResult)
    {
        // When a() is true and a main activity exists, that activity and 1 are passed to
        // a(activity, 1). Otherwise the code from c() is logged. A SendIntentException is only
        // printed.
        if (connectionResult.a() && ActivityRegistry.mainActivity != null)
        {
            try
            {
                connectionResult.a(ActivityRegistry.mainActivity, 1);
            }
            catch (IntentSender.SendIntentException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            String s = "Connection failed : " + connectionResult.c();
            PairLog.addPair("GAR", s);
        }
    }
}
