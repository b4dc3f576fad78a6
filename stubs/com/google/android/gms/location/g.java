// Stand-in for Play services' FusedLocationProviderClient (obfuscated location.g): it keeps the
// callbacks requested and delivers nothing until a test pushes a fix in with pushLocation.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.r;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    private static final Map<j, Looper> callbacks = new LinkedHashMap<>();
    private static Location lastLocation;

    private final Context context;

    g(Context context) {
        this.context = context;
    }

    /** Test hook: the fix becomes the last location and reaches every requested callback on its looper. */
    public static void pushLocation(Location location) {
        lastLocation = location;
        final LocationResult result = new LocationResult(Collections.singletonList(location));
        for (final Map.Entry<j, Looper> entry : new ArrayList<>(callbacks.entrySet())) {
            new Handler(entry.getValue()).post(new Runnable() {
                @Override
                public void run() {
                    entry.getKey().a(result);
                }
            });
        }
    }

    /** requestLocationUpdates */
    public void a(LocationRequest request, j callback, Looper looper) {
        callbacks.put(callback, looper != null ? looper : Looper.getMainLooper());
    }

    /** removeLocationUpdates */
    public void a(j callback) {
        callbacks.remove(callback);
    }

    /** getLastLocation: the last fix pushed in, or null */
    public com.google.android.gms.f.g<Location> g() {
        return com.google.android.gms.f.g.forResult(lastLocation);
    }

    /** asGoogleApiClient */
    public r d() {
        return new GoogleApiClient.Builder(context).build();
    }
}
