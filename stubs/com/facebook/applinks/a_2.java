// Stand-in for Facebook's AppLinkData (com.facebook.applinks.AppLinkData, obfuscated applinks.a):
// no Facebook app link data reaches the app here.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private final Uri targetUri;

    a_2(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** createFromActivity: there is no Facebook app link data on the activity */
    public static a_2 a(Activity activity) {
        return null;
    }

    /** fetchDeferredAppLinkData: answers on the main looper that there is no deferred link */
    public static void a(Context context, String applicationId, final b_2 handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.a(null);
            }
        });
    }

    /** getTargetUri */
    public Uri a() {
        return targetUri;
    }
}
