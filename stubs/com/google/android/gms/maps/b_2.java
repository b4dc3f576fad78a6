// Stand-in for the Maps API's GoogleMap under its obfuscated name (maps.b); GoogleMap extends it.
// Nothing is drawn: the map keeps what is added to it (markers, circles, polylines, the camera,
// the my-location layer, padding, listeners) so a test can read it, and no gesture ever fires a
// listener.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public final List<Marker> markers = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public CameraPosition camera;
    public boolean myLocationEnabled;
    public Location myLocation;
    public final int[] padding = new int[4];
    public e infoWindowClickListener;
    public GoogleMap.OnMarkerClickListener markerClickListener;
    public i obfuscatedMarkerClickListener;
    public h mapClickListener;
    public j markerDragListener;
    public f cameraMoveStartedListener;
    public d cameraIdleListener;
    public c_2 infoWindowAdapter;
    private final UiSettings uiSettings = new UiSettings();
    private l locationSource;
    private int width = 1;
    private int height = 1;

    b_2(CameraPosition camera) {
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2.0F);
    }

    void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    /** addMarker */
    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** addCircle */
    public Circle a(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    /** addPolyline */
    public Polyline a(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    /** moveCamera */
    public void a(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** clear */
    public void a() {
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    /** setMyLocationEnabled: the location source, if any, is activated while it is on */
    public void a(boolean enabled) {
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled) {
                activate(locationSource);
            } else {
                locationSource.a();
            }
        }
        myLocationEnabled = enabled;
    }

    /** setLocationSource */
    public void a(l source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.a();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            activate(source);
        }
    }

    private void activate(l source) {
        source.a(new m() {
            @Override
            public void a(Location location) {
                myLocation = location;
            }
        });
    }

    /** setPadding */
    public void a(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** getUiSettings */
    public UiSettings b() {
        return uiSettings;
    }

    /** getProjection */
    public Projection c() {
        return new Projection();
    }

    /** setOnInfoWindowClickListener */
    public void a(e listener) {
        infoWindowClickListener = listener;
    }

    /** setOnMarkerClickListener */
    public void a(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** setOnMarkerClickListener */
    public void a(i listener) {
        obfuscatedMarkerClickListener = listener;
    }

    /** setOnMapClickListener */
    public void a(h listener) {
        mapClickListener = listener;
    }

    /** setOnMarkerDragListener */
    public void a(j listener) {
        markerDragListener = listener;
    }

    /** setOnCameraMoveStartedListener */
    public void a(f listener) {
        cameraMoveStartedListener = listener;
    }

    /** setOnCameraIdleListener */
    public void a(d listener) {
        cameraIdleListener = listener;
    }

    /** setOnMapLoadedCallback: the map counts as loaded at once */
    public void a(final g callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.N_();
            }
        });
    }

    /** setInfoWindowAdapter */
    public void a(c_2 adapter) {
        infoWindowAdapter = adapter;
    }

    /** snapshot: a blank image the size of the map */
    public void a(final GoogleMap.SnapshotReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xffffffff);
                callback.a(bitmap);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
