// Stand-in for Facebook's AppEventsLogger (com.facebook.appevents.AppEventsLogger, obfuscated
// com.facebook.a.j): app events are not sent from here.
package com.facebook.a;

import android.content.Context;
import android.util.Log;

public class j {
    /** activateApp */
    public static void a(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
