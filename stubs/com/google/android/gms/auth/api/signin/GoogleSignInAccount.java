// Stand-in for Play services' GoogleSignInAccount: the signed-in user.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String idToken;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String idToken, String email, String displayName, Uri photoUrl) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** getIdToken */
    public String a() {
        return idToken;
    }

    /** getEmail */
    public String b() {
        return email;
    }

    /** getDisplayName */
    public String d() {
        return displayName;
    }

    /** getPhotoUrl */
    public Uri e() {
        return photoUrl;
    }
}
