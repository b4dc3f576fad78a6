// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): crash reports are not sent from
// here; logged exceptions and messages go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static Crashlytics instance;

    public Crashlytics() {
        instance = this;
    }

    /** getInstance: the kit started by KitRegistry.start, null before. */
    public static Crashlytics d() {
        return instance;
    }

    /** logException */
    public static void a(Throwable e) {
        Log.w("Crashlytics", "logException", e);
    }

    public static void logException(Throwable e) {
        a(e);
    }

    /** log */
    public static void a(String message) {
        Log.i("Crashlytics", message);
    }
}
