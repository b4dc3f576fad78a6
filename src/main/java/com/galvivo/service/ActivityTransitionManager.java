/*
 * Registers and removes activity-transition requests for one PendingIntent aimed at
 * GoogleActivityTransitionIntentService. requestTransitions builds ENTER and EXIT transitions for
 * five activity types and passes the request and the intent to the location package's a_2.b.a,
 * through a client obtained from the app context. It then hands TransitionRequestSuccess and
 * TransitionRequestFailure to the returned object. removeTransitions passes the same intent to
 * a_2.b.b, and its success object cancels that intent. The intent is created once, in the
 * constructor.
 */
package com.galvivo.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.internal.bb;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe gérant la google activity transition detection.
 */

public final class ActivityTransitionManager
{
    /**
     * Package-private so TransitionRemoveSuccess can cancel it after removal. This class never
     * recreates it after that.
     */
    PendingIntent transitionIntent;

    public ActivityTransitionManager()
    {
        Intent intent = new Intent(android.support.design.b.a_2.appContext, GoogleActivityTransitionIntentService.class);
        // Request code 1 here, while ActivityRecognizer uses 0 for its own service.
        // FLAG_UPDATE_CURRENT reuses a matching live PendingIntent and replaces its extras.
        transitionIntent = PendingIntent.getService(android.support.design.b.a_2.appContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

	public final void requestTransitions()
	{
		// Holds ten transitions: ENTER and EXIT for each of IN_VEHICLE, ON_BICYCLE, RUNNING,
		// WALKING and STILL. ON_FOOT, TILTING and UNKNOWN are not requested.
		List<ActivityTransition> transitions = new ArrayList<ActivityTransition>();

        transitions.add(new com.google.android.gms.location.e()
                .a(DetectedActivity.IN_VEHICLE)
                .b(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .a());
        transitions.add(new com.google.android.gms.location.e()
                .a(DetectedActivity.IN_VEHICLE)
                .b(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .a());

        transitions.add(new com.google.android.gms.location.e()
                .a(DetectedActivity.ON_BICYCLE)
                .b(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .a());
        transitions.add(new com.google.android.gms.location.e()
                .a(DetectedActivity.ON_BICYCLE)
                .b(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .a());

        transitions.add(new com.google.android.gms.location.e()
                .a(DetectedActivity.RUNNING)
                .b(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .a());
        transitions.add(new com.google.android.gms.location.e()
                .a(DetectedActivity.RUNNING)
                .b(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .a());

        transitions.add(new com.google.android.gms.location.e()
            .a(DetectedActivity.WALKING)
            .b(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .a());
        transitions.add(new com.google.android.gms.location.e()
            .a(DetectedActivity.WALKING)
            .b(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .a());

        transitions.add(new com.google.android.gms.location.e()
            .a(DetectedActivity.STILL)
            .b(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .a());

        transitions.add(new com.google.android.gms.location.e()
            .a(DetectedActivity.STILL)
            .b(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .a());


		ActivityTransitionRequest request = new ActivityTransitionRequest(transitions);
		// A fresh client is obtained on each call. Its d() goes to a_2.b.a together with the
		// request and the intent.
		com.google.android.gms.location.d client = com.google.android.gms.location.a_2.a(android.support.design.b.a_2.appContext);
		com.google.android.gms.f.g task = bb.a(com.google.android.gms.location.a_2.b.a(client.d(), request, transitionIntent));
		task.a(new TransitionRequestSuccess());
		task.a(new TransitionRequestFailure());
    }

	public final void removeTransitions()
	{
		// Passes the same transitionIntent that requestTransitions used, so a manager must stay
		// alive between the two calls.
		com.google.android.gms.location.d client = com.google.android.gms.location.a_2.a(android.support.design.b.a_2.appContext);
		com.google.android.gms.f.g task = bb.a(com.google.android.gms.location.a_2.b.b(client.d(), transitionIntent));
		task.a(new TransitionRemoveSuccess(this));
		task.a(new TransitionRemoveFailure());
	}
}
