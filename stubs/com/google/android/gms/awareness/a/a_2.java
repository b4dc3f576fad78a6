// Stand-in for Play services' snapshot PlacesResult (obfuscated awareness.a.a).
package com.google.android.gms.awareness.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.z;
import com.google.android.gms.location.places.g;

import java.util.List;

public class a_2 implements z {
    private final List<g> placeLikelihoods;

    public a_2(List<g> placeLikelihoods) {
        this.placeLikelihoods = placeLikelihoods;
    }

    @Override
    public Status u_() {
        return Status.SUCCESS;
    }

    /** getPlaceLikelihoods */
    public List<g> b() {
        return placeLikelihoods;
    }
}
