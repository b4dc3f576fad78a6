// Stand-in for Play Billing's BillingHelper (com.android.billingclient.util.BillingHelper,
// obfuscated billingclient.a.a): warnings go to android.util.Log.
package com.android.billingclient.a;

import android.util.Log;

public final class a_2 {
    /** logWarn */
    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
