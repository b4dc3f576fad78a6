// Stand-in for Facebook's AccessToken.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** getToken */
    public String d() {
        return token;
    }
}
