// Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk, obfuscated com.facebook.s):
// it keeps the application context it is initialised with.
package com.facebook;

import android.content.Context;

public final class s {
    private static Context applicationContext;

    /** sdkInitialize */
    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** getApplicationContext */
    public static Context f() {
        return applicationContext;
    }
}
