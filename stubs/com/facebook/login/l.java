// Stand-in for Facebook's LoginResult (com.facebook.login.LoginResult, obfuscated login.l).
package com.facebook.login;

import com.facebook.AccessToken;

public class l {
    private final AccessToken accessToken;

    public l(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken */
    public AccessToken a() {
        return accessToken;
    }
}
