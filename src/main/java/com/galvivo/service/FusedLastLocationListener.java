/*
 * Handles the fused client's last-location result requested by LocationTracker.fillFromCache. A
 * location is accepted only if it is at most 15 minutes old and more than one minute newer than
 * GeolocStatus.lastCallTime; a GpsPoint noting its age is then logged and the location goes to the
 * tracker as a cached fix. Older or missing locations are dropped without logging.
 */
package com.galvivo.service;

import android.location.Location;

import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.GpsPoint;

final class FusedLastLocationListener implements com.google.android.gms.f.c_2<Location> {
    private LocationTracker tracker;

    FusedLastLocationListener(LocationTracker locationTracker) {
        tracker = locationTracker;
    }

    @Override
    public final void onComplete(com.google.android.gms.f.g<Location> task) {
        if (task.b() && task.d() != null) {
            Location location = task.d();
            if (location != null && (System.currentTimeMillis() - location.getTime()) <= 900000) {
                // E.g. a fix taken 10 minutes ago but only 30 seconds after the last call is still
                // rejected.
                if (location.getTime() > (com.galvivo.location.GeolocStatus.lastCallTime + 60000)) {
                    GpsPoint point = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                    point.latitude = location.getLatitude();
                    point.longitude = location.getLongitude();
                    point.accuracy = (int) location.getAccuracy();
                    point.description = "tryFillGeoloc Found fused location (" + TimeFormat.formatDuration(System.currentTimeMillis() - location.getTime(), false) + " old)";
                    LocationLog.add(point);
                    tracker.onLocationReceived(location, true);
                }
            }
        }
    }

}
