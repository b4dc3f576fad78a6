/*
 * Base click listener for the welcome walkthrough's navigation buttons. It passes APP_NAV and
 * welcome_activity_ plus getNavName() to analyticsEvents.a, finishes the walkthrough activity,
 * then runs the subclass's performAction.
 */
package com.galvivo.ui;

import android.view.View;

abstract class WelcomeNavListener implements View.OnClickListener {
    private AssistantWelcomeActivity walkthroughActivity;

    WelcomeNavListener(AssistantWelcomeActivity activity) {
        walkthroughActivity = activity;
    }

    WelcomeNavListener(AssistantWelcomeActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public void onClick(View view) {
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "welcome_activity_" + getNavName());
        // finish only schedules the activity to close, so performAction still runs while the
        // activity object is alive.
        walkthroughActivity.finish();
        performAction();
    }

    protected abstract void performAction();

    protected abstract String getNavName();
}
