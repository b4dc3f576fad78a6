// Stand-in for Crashlytics Answers (answers.Answers, obfuscated a.b): custom events go to
// android.util.Log.
package com.crashlytics.android.a;

import android.util.Log;

public class b_2 {
    private static final b_2 instance = new b_2();

    /** getInstance */
    public static b_2 c() {
        return instance;
    }

    /** logCustom */
    public void a(n event) {
        Log.i("Answers", event.name);
    }
}
