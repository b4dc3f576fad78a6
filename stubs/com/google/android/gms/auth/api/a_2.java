// Stand-in for Play services' Auth (com.google.android.gms.auth.api.Auth, obfuscated auth.api.a):
// the sign-in intent opens a screen that comes back cancelled, and a cancelled result holds no
// account. A test that hands back a result itself can put the chosen account in it, as the
// extras "idToken", "email", "displayName" and "photoUrl" of the result intent.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.e;
import com.google.android.gms.common.CancelledActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;

public final class a_2 {
    /** CREDENTIALS_API */
    public static final Api<Void> b = new Api<>("Auth.CREDENTIALS_API");
    /** GOOGLE_SIGN_IN_API */
    public static final Api<GoogleSignInOptions> c = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    /** GoogleSignInApi */
    public static final GoogleSignInApi d = new GoogleSignInApi();

    public static final class GoogleSignInApi {
        /** getSignInIntent */
        public Intent a(r client) {
            return CancelledActivity.intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** signOut: no account is signed in here */
        public PendingResult<Status> b(r client) {
            return new PendingResult<>(Status.SUCCESS);
        }

        /** getSignInResultFromIntent */
        public e a(Intent data) {
            if (data == null || data.getStringExtra("idToken") == null) {
                return new e(Status.CANCELED, null);
            }
            String photoUrl = data.getStringExtra("photoUrl");
            return new e(Status.SUCCESS, new GoogleSignInAccount(data.getStringExtra("idToken"),
                    data.getStringExtra("email"), data.getStringExtra("displayName"),
                    photoUrl == null ? null : android.net.Uri.parse(photoUrl)));
        }
    }
}
