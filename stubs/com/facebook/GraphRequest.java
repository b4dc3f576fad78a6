// Stand-in for Facebook's GraphRequest: the Graph API is not called from here, so a request's
// callback never fires.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {
    /** newMeRequest */
    public static GraphRequest a(AccessToken accessToken, y callback) {
        return new GraphRequest();
    }

    /** setParameters */
    public void a(Bundle parameters) {
    }

    /** executeAsync */
    public void g() {
    }
}
