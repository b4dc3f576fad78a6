// Stand-in for Google Analytics' GoogleAnalytics: hits are not sent from here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    boolean dryRun;
    int dispatchPeriodSeconds = 1800;
    boolean appOptOut;

    /** getInstance */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** setDryRun */
    public void b(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** setLocalDispatchPeriod */
    public void b(int seconds) {
        dispatchPeriodSeconds = seconds;
    }

    /** setAppOptOut */
    public void a(boolean optOut) {
        appOptOut = optOut;
    }

    /** newTracker from an XML configuration resource */
    public Tracker a(int configResId) {
        return new Tracker(configResId);
    }
}
