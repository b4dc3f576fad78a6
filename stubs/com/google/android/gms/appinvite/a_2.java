// Stand-in for Play services' AppInvite under its obfuscated name (appinvite.a) with its
// AppInviteApi: no invitation ever reaches the app here.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;

public class a_2 extends AppInvite {
    /** AppInviteApi */
    public static final AppInviteApi b = new AppInviteApi();

    public static final class AppInviteApi {
        /** getInvitation */
        public PendingResult<e> a(r client, Activity activity, boolean autoLaunchDeepLink) {
            return new PendingResult<>(new e(Status.CANCELED, null));
        }
    }
}
