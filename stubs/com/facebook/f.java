// Stand-in for Facebook's AccessTokenTracker (obfuscated com.facebook.f): no access token ever
// changes here, so it never reports.
package com.facebook;

public abstract class f {
    /** onCurrentAccessTokenChanged */
    protected abstract void a(AccessToken currentAccessToken);
}
