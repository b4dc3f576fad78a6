// Stand-in for Play services' PlaceLikelihoodBuffer (obfuscated location.places.h): the places
// found, here none.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.z;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class h implements z, Iterable<g> {
    private final List<g> likelihoods = new ArrayList<>();

    @Override
    public Status u_() {
        return Status.SUCCESS;
    }

    @Override
    public Iterator<g> iterator() {
        return likelihoods.iterator();
    }

    /** release */
    public void b() {
        likelihoods.clear();
    }
}
