// Stand-in for Play services' GoogleSignInResult (obfuscated signin.e).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.z;

public class e implements z {
    private final Status status;
    private final GoogleSignInAccount account;

    public e(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    @Override
    public Status u_() {
        return status;
    }

    /** isSuccess */
    public boolean c() {
        return status.d();
    }

    /** getSignInAccount */
    public GoogleSignInAccount b() {
        return account;
    }
}
