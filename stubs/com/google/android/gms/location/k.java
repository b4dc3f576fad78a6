// Stand-in for Play services' LocationServices (obfuscated location.k).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;

public final class k {
    /** FusedLocationApi */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    /** getFusedLocationProviderClient */
    public static g a(Context context) {
        return new g(context.getApplicationContext());
    }

    public static final class FusedLocationProviderApi {
        /** flushLocations: nothing is batched here, so there is nothing to flush */
        public PendingResult<Status> a(r client) {
            return new PendingResult<>(Status.SUCCESS);
        }
    }
}
