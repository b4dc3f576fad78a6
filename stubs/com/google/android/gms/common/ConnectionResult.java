// Stand-in for Play services' ConnectionResult: the outcome of connecting a client; no error here
// has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    /** hasResolution */
    public boolean a() {
        return d() != null;
    }

    /** getErrorCode */
    public int c() {
        return statusCode;
    }

    /** getResolution */
    public PendingIntent d() {
        return null;
    }

    /** getErrorMessage */
    public String e() {
        return statusCode == SUCCESS ? null : "Google Play services are not available";
    }

    /** startResolutionForResult: does nothing without a resolution */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (a()) {
            activity.startIntentSenderForResult(d().getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + ", message=" + e() + "}";
    }
}
