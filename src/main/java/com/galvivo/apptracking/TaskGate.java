/*
 * Decides whether a usage-tracking pass may run. It does so only when tracking is enabled, the
 * tutorial status is over and usage access is granted. Below API 21 it reads the foreground task
 * directly; otherwise it queries usage events and passes along the runnable.
 */
package com.galvivo.apptracking;

import android.os.Build;

import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;

public class TaskGate {
    public static boolean scheduled;
    public static String label;
    public static long lastRunMillis;
    private static String previousLabel = "";
    private static boolean ready;

    public static void runWhenReady(boolean force, Runnable runnable) {
        boolean missingAccess = false;
        UsageTracker.refreshUsageAccess(false);
        if (AppPreferences.trackMode != 0 && Tutorial.isStatusOver() && android.support.design.b.a_2.hasUsageAccess()) {
            if (Build.VERSION.SDK_INT < 21) {
                android.support.design.b.a_2.readForegroundTask();
            } else {
                UsageTracker.queryUsageEvents(force, runnable);
                if (!UsageTracker.hasUsageAccess) {
                    missingAccess = true;
                }
            }
            // Only written inside the guard, so when the guard fails it keeps its old value. On
            // the path below API 21 it is always reset to false.
            scheduled = missingAccess;
        }
    }

    public static boolean canRun() {
        return Build.VERSION.SDK_INT < 21 || UsageTracker.refreshUsageAccess(true);
    }
}
