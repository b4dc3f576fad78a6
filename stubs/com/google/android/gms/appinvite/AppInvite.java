// Stand-in for Play services' AppInvite: the App Invites API that a client is built with.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public class AppInvite {
    public static final Api<Void> API = new Api<>("AppInvite.API");
}
