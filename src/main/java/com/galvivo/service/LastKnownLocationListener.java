/*
 * Finishes a stale-location check started by LocationTracker.checkForStaleLocation. It first tries
 * the fused client's last location and, if that is absent or too old, the network provider's
 * last-known fix; each is accepted only when more than a minute newer than
 * GeolocStatus.lastCallTime. When the fused step fails it also escalates: it may open a
 * five-minute high-accuracy window or reset the geolocation status. It then doubles the tracker's
 * backoff, schedules the next check, recalculates the place and restarts location updates at the
 * current activity level.
 */
package com.galvivo.service;

import android.location.Location;

import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.GpsPoint;

final class LastKnownLocationListener implements com.google.android.gms.f.c_2<Location>
{

    @Override
    public final void onComplete(com.google.android.gms.f.g<Location> task)
    {
        Location location;
        boolean foundFused;
        if(task.b() && task.d() != null && (location = task.d()) != null
                && System.currentTimeMillis() - location.getTime() <= 0xdbba0L
                && location.getTime() > com.galvivo.location.GeolocStatus.lastCallTime + 60000L)
        {
            GpsPoint gpspoint = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
            gpspoint.latitude = location.getLatitude();
            gpspoint.longitude = location.getLongitude();
            gpspoint.accuracy = (int)location.getAccuracy();
            gpspoint.description = "checkLastReceived Found fused location (" + TimeFormat.formatDuration(System.currentTimeMillis() - location.getTime(), false) + " old)";
            LocationLog.add(gpspoint);
            tracker.onLocationReceived(location, true);
            foundFused = true;
        } else
        {
            foundFused = false;
        }
        // Runs only when the fused step failed; exceptions from the provider calls are printed and
        // otherwise ignored.
        if(tracker.locationManager != null && !foundFused)
        {
            try
            {
                if(tracker.locationManager.isProviderEnabled("network"))
                {
                    Location networkLocation = tracker.locationManager.getLastKnownLocation("network");
                    if(networkLocation != null && System.currentTimeMillis() - networkLocation.getTime() <= 900000L && networkLocation.getTime() > com.galvivo.location.GeolocStatus.lastCallTime + 60000L)
                    {
                        GpsPoint gpspoint1 = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                        gpspoint1.latitude = networkLocation.getLatitude();
                        gpspoint1.longitude = networkLocation.getLongitude();
                        gpspoint1.accuracy = (int)networkLocation.getAccuracy();
                        gpspoint1.description = "checkLastReceived Found network location (" + TimeFormat.formatDuration(System.currentTimeMillis() - networkLocation.getTime(), false) + " old)";
                        LocationLog.add(gpspoint1);
                        tracker.onLocationReceived(networkLocation, true);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // foundFused stays false even when a network fix was delivered above, so the backoff and
        // restart below still run in that case.
        if(!foundFused)
        {
            long waitMs = 1800000L;
            // After a fix arrived inside an earlier high-accuracy window, the overdue threshold
            // drops from 30 to 5 minutes.
            if(tracker.recentFix)
            {
                waitMs = 300000L;
            }
            if(System.currentTimeMillis() > tracker.nextCheckTime + waitMs)
            {
                GpsPoint gpspoint2 = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                gpspoint2.description = "Asking higher priority for 5 min";
                com.galvivo.logging.LocationLog.add(gpspoint2);
                // requestLocationUpdates, reached through applyActivityLevel below, uses priority
                // 100 until this time.
                tracker.highAccuracyUntil = System.currentTimeMillis() + 300000L;
                tracker.recentFix = false;
            } else
            if(System.currentTimeMillis() - com.galvivo.location.GeolocStatus.lastCallTime > 1800000L)
            {
                GpsPoint gpspoint3 = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                gpspoint3.description = "Geolocation too old";
                com.galvivo.logging.LocationLog.add(gpspoint3);
                com.galvivo.location.GeolocStatus.setDefaultStatus();
            }
            // Exponential backoff before the next check, capped at two hours
            tracker.backoffFactor = tracker.backoffFactor << 1;
            // E.g. with intervalMs 420000 from level 2, factor 1 becomes 2 and the next check is
            // 840000 ms away; by factor 32 the product 13440000 is capped at 7200000.
            tracker.nextCheckTime = System.currentTimeMillis() + Math.min(tracker.backoffFactor * tracker.intervalMs, 7200000L);
            android.support.design.b.a_2.calculatePlace(false);
            // When permission and client allow, stopping with false sets activityLevel to -1, and
            // the forced applyActivityLevel(true) then re-registers updates for the current
            // status, now with any boost applied.
            tracker.stopUpdates("restart", false);
            tracker.applyActivityLevel(true);
        }
    }

    private LocationTracker tracker;

    LastKnownLocationListener(LocationTracker locationtracker)
    {
        tracker = locationtracker;
    }
}
