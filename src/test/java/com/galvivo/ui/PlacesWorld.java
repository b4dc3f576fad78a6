package com.galvivo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.service.GalviVoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;

/**
 * What the place and room tests start from: the app started as on a phone (location and wifi
 * permissions granted, tracking service started, tutorial over, wifi on), places saved through
 * PlaceStore, and wifi scans handed to the app through Robolectric's WifiManager and the scan
 * broadcast its receiver listens to.
 */
public final class PlacesWorld {
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        Robolectric.buildService(GalviVoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Tutorial.finish();
        // Venue suggestions (23) look places up at Foursquare over the network, not reached here.
        AppPreferences.setBoolean(23, false);
        wifi().setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        return app;
    }

    public static Place savePlace(String name, double latitude, double longitude) {
        Place place = new Place(name);
        place.latitude = latitude;
        place.longitude = longitude;
        place.radius = 50;
        PlaceStore.savePlace(place);
        return place;
    }

    /**
     * The phone sees the networks first..first+count-1 (the nearer, the stronger), and the app
     * receives the scan broadcast.
     */
    public static void scan(int first, int count) {
        ArrayList<ScanResult> results = new ArrayList<>();
        for (int i = first; i < first + count; i++) {
            results.add(ShadowScanResult.newInstance("net" + i, String.format("02:00:00:00:%02x:%02x", i / 256, i % 256),
                    "[WPA2]", -45 - 2 * (i - first), 2412));
        }
        shadowOf(wifi()).setScanResults(results);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** The fused location provider hands the app a 20 m fix at this place, now. */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        com.google.android.gms.location.g.pushLocation(fix);
    }

    /** Lets the given seconds pass on the phone, running what the app posted meanwhile. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
