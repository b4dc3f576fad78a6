// Stand-in for Play services' GoogleApiAvailability under its obfuscated name (common.e).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public class e extends GoogleApiAvailability {
    /** getInstance */
    public static e a() {
        return (e) getInstance();
    }

    /** isUserResolvableError */
    public boolean a(int errorCode) {
        return isUserResolvableError(errorCode);
    }

    /** getErrorDialog */
    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return getErrorDialog(activity, errorCode, requestCode);
    }
}
