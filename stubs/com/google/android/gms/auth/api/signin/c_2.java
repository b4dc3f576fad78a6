// Stand-in for Play services' GoogleSignInOptions.Builder (obfuscated signin.c).
package com.google.android.gms.auth.api.signin;

public class c_2 {
    private boolean requestEmail;
    private String serverClientId;

    public c_2(GoogleSignInOptions options) {
        requestEmail = options.requestEmail;
        serverClientId = options.serverClientId;
    }

    /** requestEmail */
    public c_2 b() {
        requestEmail = true;
        return this;
    }

    /** requestIdToken */
    public c_2 a(String serverClientId) {
        this.serverClientId = serverClientId;
        return this;
    }

    /** build */
    public GoogleSignInOptions d() {
        return new GoogleSignInOptions(requestEmail, serverClientId);
    }
}
