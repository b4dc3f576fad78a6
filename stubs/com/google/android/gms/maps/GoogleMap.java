// Stand-in for the Maps API's GoogleMap under its real name; every map handed out is one, and it
// is the obfuscated maps.b_2 as well.
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap extends b_2 {
    GoogleMap(CameraPosition camera) {
        super(camera);
    }

    public interface OnMarkerClickListener {
        /** onMarkerClick */
        boolean a(Marker marker);
    }

    public interface SnapshotReadyCallback {
        /** onSnapshotReady */
        void a(Bitmap snapshot);
    }

    public Marker addMarker(MarkerOptions options) {
        return a(options);
    }

    public Circle addCircle(CircleOptions options) {
        return a(options);
    }
}
