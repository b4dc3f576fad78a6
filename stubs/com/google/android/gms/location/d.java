// Stand-in for Play services' ActivityRecognitionClient (obfuscated location.d).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.r;

public class d {
    private final Context context;

    d(Context context) {
        this.context = context;
    }

    /** asGoogleApiClient */
    public r d() {
        return new GoogleApiClient.Builder(context).build();
    }
}
