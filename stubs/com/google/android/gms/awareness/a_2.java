// Stand-in for Play services' Awareness (obfuscated awareness.a): the places around are not
// sensed here, so a snapshot answers with no places.
package com.google.android.gms.awareness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.r;

import java.util.Collections;

public final class a_2 {
    /** SnapshotApi */
    public static final SnapshotApi b = new SnapshotApi();
    /** API */
    public static final Api<Void> c = new Api<>("Awareness.API");

    public static final class SnapshotApi {
        /** getPlaces */
        public PendingResult<com.google.android.gms.awareness.a.a_2> a(r client) {
            return new PendingResult<>(new com.google.android.gms.awareness.a.a_2(
                    Collections.<com.google.android.gms.location.places.g>emptyList()));
        }
    }
}
