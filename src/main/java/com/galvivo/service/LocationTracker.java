/*
 * Manages the device location feed: it registers fused location updates whose interval and
 * priority follow a cached activity level, primes state at startup from last-known provider fixes
 * or stored history, and watches for overdue updates. Every incoming fix, whether from
 * FusedLocationCallback, the two last-location listeners or the cache paths here, goes through
 * onLocationReceived. That method logs the fix, resets the backoff and check schedule, lets
 * GeolocStatus accept or reject it, and publishes accepted fixes to a map listener.
 * checkForStaleLocation and LastKnownLocationListener share the package fields nextCheckTime,
 * backoffFactor, intervalMs, highAccuracyUntil and recentFix to pace checks and temporary
 * high-accuracy boosts.
 */
package com.galvivo.service;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.internal.bb;
import com.google.android.gms.location.LocationRequest;
import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.MinuteBatch;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.GpsPoint;

public final class LocationTracker implements com.google.android.gms.maps.l
{
    private com.google.android.gms.maps.m listener = null;
    private Location lastLocation = null;
    /**
     * Last level applied by applyActivityLevel: -1 means none, as after a normal stop, and 4 means
     * frozen, which also disables checkForStaleLocation.
     */
    private int activityLevel = -1;
    /**
     * Multiplier on intervalMs for the next stale check; LastKnownLocationListener doubles it and
     * every non-mock fix resets it to 1.
     */
    long backoffFactor = 1L;
    /**
     * Wall-clock time after which, plus a one-minute grace, checkForStaleLocation treats updates
     * as overdue.
     */
    long nextCheckTime;
    /**
     * One minute plus the current request's maximum wait, in milliseconds; it is 300000 until the
     * first request sets it.
     */
    long intervalMs;
    /**
     * Until this time requestLocationUpdates uses priority 100 regardless of level, and
     * checkForStaleLocation stays idle.
     */
    long highAccuracyUntil;
    /**
     * Set when a fix dated inside the high-accuracy window arrives, which shortens
     * LastKnownLocationListener's overdue threshold to 5 minutes.
     */
    boolean recentFix;
    /**
     * Wall-clock time of the last non-mock fix, used as the base for nextCheckTime when updates
     * are re-requested.
     */
    private long lastFixTime;
    LocationManager locationManager;
    private com.google.android.gms.location.g fusedClient;
    /**
     * Created in the field initializer, so it exists before the constructor calls initialize and
     * requests updates.
     */
    private com.google.android.gms.location.j locationCallback = new FusedLocationCallback(this);
    private LocationRequest locationRequest;

    LocationTracker()
    {
        intervalMs = 300000L;
        nextCheckTime = System.currentTimeMillis();
        locationManager = (LocationManager)android.support.design.b.a_2.appContext.getSystemService("location");
        // initialize runs before priming, so the fused client exists for the cache lookups in
        // fillFromCache.
        initialize();
        GpsPoint gpspoint = com.galvivo.service2.GeolocHistory.findLastActive();
        // A history point saved less than two minutes ago makes fillFromCache(true) use only the
        // stored history; otherwise the providers are tried too.
        if(gpspoint != null && System.currentTimeMillis() - gpspoint.lastSavedTime < 120000L)
        {
            fillFromCache(true);
        } else
        {
            fillFromCache(false);
        }
    }

    /**
     * Without Play services fusedClient stays null and every fused path is skipped;
     * requestLocationUpdates retries this on each call.
     */
    private void initialize() {
        if (com.galvivo.service.GalviVoService.isPlayServicesAvailable()) {

            fusedClient = com.google.android.gms.location.k.a(android.support.design.b.a_2.appContext);

            applyActivityLevel(true);
            com.galvivo.location.GeolocStatus.refreshStatus();
            android.support.design.b.a_2.activityRegistry.a(false);
        }
    }

    /**
     * Reapplies when forced or when the cached status level changed; negative levels are ignored,
     * and levels above 4 are stored without requesting anything.
     */
    final void applyActivityLevel(boolean flag) {
        int i = com.galvivo.location.GeolocStatus.getCachedStatus();
        if ((flag || activityLevel != i) && i >= 0) {
            activityLevel = i;
            if (activityLevel == 0) {
                // Arguments are interval, fastest interval and maximum wait in seconds, then
                // priority: level 0 asks for 20 s, 10 s and 60 s at 100, falling to 3600 s, 60 s
                // and 7200 s at 104 for level 3.
                requestLocationUpdates(20L, 10L, 60L, 100);
                return;
            }
            if (activityLevel == 1) {
                requestLocationUpdates(30L, 20L, 120L, 102);
                return;
            }
            if (activityLevel == 2) {
                requestLocationUpdates(120L, 60L, 360L, 104);
                return;
            }
            if (activityLevel == 3) {
                requestLocationUpdates(3600L, 60L, 7200L, 104);
                return;
            }
            if (this.activityLevel == 4) {
                stopUpdates("frozen", true);
                return;
            }
        }
    }

    private void requestLocationUpdates(long intervalSec, long fastestSec, long maxWaitSec, int priority) {
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
        }
        int effectivePriority;

        // An active boost window overrides the level's priority with 100.
        if (System.currentTimeMillis() < highAccuracyUntil) {
            effectivePriority = 100;
        } else {
            effectivePriority = priority;
        }
        long maxWaitMs = maxWaitSec * 1000L;
        // E.g. level 1 with lastFixTime one minute ago gives maxWaitMs 120000, intervalMs 180000
        // and a next check two minutes from now.
        intervalMs = 60L * 1000L + maxWaitMs;
        nextCheckTime = lastFixTime + intervalMs;
        locationRequest.a(intervalSec * 1000L);
        locationRequest.c(fastestSec * 1000L);
        locationRequest.a(effectivePriority);
        locationRequest.b(maxWaitMs);
        locationRequest.a(15f);
        try {
            if (fusedClient == null) {
                initialize();
            }
            // The callback is registered and the request logged only with permission state 1;
            // otherwise the recomputed schedule fields still stand.
            if (com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1) {
                if (fusedClient != null) {
                    fusedClient.a(locationCallback);
                    fusedClient.a(locationRequest, locationCallback, Looper.myLooper());
                    GpsPoint gpspoint = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                    StringBuilder sb = new StringBuilder("Asking for geolocation updates ");
                    int priorityLabel = locationRequest.a();
                    // The label comes from the value locationRequest.a() returns; anything other
                    // than 100, 102 or 104 is logged as "?".
                    String label = "?";
                    if (priorityLabel == 104) {
                        label = "LOW_POWER";
                    } else if (priorityLabel == 102) {
                        label = "BALANCED_POWER_ACCURACY";
                    } else if (priorityLabel == 100) {
                        label = "HIGH_ACCURACY";
                    }

                    sb.append(label);
                    sb.append(" , wait ");
                    sb.append(TimeFormat.formatDuration(locationRequest.b(), false));
                    gpspoint.description = sb.toString();
                    com.galvivo.logging.LocationLog.add(gpspoint);
                }
            }
            return;
        } catch (SecurityException unused) {
            return;
        }
    }

    /**
     * Stops with the frozen flag, so activityLevel becomes 4 when permission and client allow.
     * Stale checks stay blocked until applyActivityLevel is forced or sees a different level.
     */
    public final void startFrozen() {
        stopUpdates("frozen start", true);
    }

    /**
     * Without permission or a client nothing is stopped and activityLevel is left unchanged; a
     * SecurityException is swallowed.
     */
    final void stopUpdates(String str, boolean z)
    {
        try
        {
            if(com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1 && fusedClient != null)
            {
                if(z)
                {
                    activityLevel = 4;
                } else
                {
                    activityLevel = -1;
                }
                fusedClient.a(locationCallback);
                com.galvivo.logging.LocationLog.addNote((new StringBuilder("Stopping geolocation updates (")).append(str).append(")").toString());
            }
        }
        catch(SecurityException securityexception)
        {
            return;
        }
    }

    /**
     * Tries sources in order: the GPS last-known fix, an asynchronous fused last-location request,
     * the network last-known fix, the stored history point, then GPS or network fixes up to an
     * hour old. With fromCache true only the history step runs. A fix counts as a hit only when
     * delivered synchronously here, so the fused result never stops the later steps.
     */
    public final void fillFromCache(boolean fromCache) {
        Location gpsLoc = null;
        boolean fromCacheHit = false;
        if (locationManager != null && !fromCache) {
            try {
                if (locationManager.isProviderEnabled("gps")) {
                    gpsLoc = locationManager.getLastKnownLocation("gps");
                    if (gpsLoc != null) {
                        com.galvivo.location.GeolocStatus.paused = true;
                        // Fixes older than 15 minutes stay in gpsLoc for the one-hour last resort
                        // below.
                        if ((System.currentTimeMillis() - gpsLoc.getTime()) <= 900000L) {
                            try {
                                onLocationReceived(gpsLoc, true);
                            } catch (Exception ignored) {
                            }
                            fromCacheHit = true;
                        }
                    }
                }
            } catch (Exception ignored2) {
                // On failure the GPS fix is discarded, so the last resort cannot use it.
                gpsLoc = null;
            }
        }

        if (fusedClient != null && !fromCacheHit && !fromCache) {
            try {
                if (com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1) {
                    fusedClient.g().a(new FusedLastLocationListener(this));
                }
            } catch (Exception ignored) {
            }
        }

        Location netLoc = null;
        if (locationManager != null && !fromCacheHit && !fromCache) {
            try {
                if (locationManager.isProviderEnabled("network")) {
                    netLoc = locationManager.getLastKnownLocation("network");
                    if (netLoc != null) {
                        com.galvivo.location.GeolocStatus.restartPending = true;
                        if ((System.currentTimeMillis() - netLoc.getTime()) <= 900000L) {
                            try {
                                onLocationReceived(netLoc, true);
                            } catch (Exception ignored3) {
                            }
                            fromCacheHit = true;
                        }
                    }
                }
            } catch (Exception ignored4) {
                netLoc = null;
            }
        }

        GpsPoint gpsPoint = null;
        if (!fromCacheHit) {
            // If no active point is found, today's history is loaded and the lookup retried.
            gpsPoint = com.galvivo.service2.GeolocHistory.findLastActive();
            if (gpsPoint == null) {
                com.galvivo.service2.GeolocHistory.loadDay(android.support.design.b.a_2.todayKey);
                gpsPoint = com.galvivo.service2.GeolocHistory.findLastActive();
            }
            // A point at exactly 0,0 is treated as empty; otherwise the stored point must be at
            // most 15 minutes old and newer than GeolocStatus.lastGoodTime.
            if (gpsPoint != null && (gpsPoint.latitude != 0.0 || gpsPoint.longitude != 0.0)) {
                if (System.currentTimeMillis() - gpsPoint.lastSavedTime <= 900000L
                        && gpsPoint.lastSavedTime > com.galvivo.location.GeolocStatus.lastGoodTime) {
                    // The provider name "database" makes onLocationReceived tell processLocation
                    // that the fix comes from history.
                    Location dbLoc = new Location("database");
                    dbLoc.setLatitude(gpsPoint.latitude);
                    dbLoc.setLongitude(gpsPoint.longitude);
                    dbLoc.setTime(gpsPoint.lastSavedTime);
                    dbLoc.setAccuracy((float) gpsPoint.accuracy);
                    onLocationReceived(dbLoc, true);
                    fromCacheHit = true;
                }
            }
        }

        // Last resort: accept provider fixes up to one hour old
        if (!fromCacheHit && gpsPoint == null && !fromCache) {
            if (gpsLoc != null && System.currentTimeMillis() - gpsLoc.getTime() <= 3600000L) {
                onLocationReceived(gpsLoc, true);
                fromCacheHit = true;
            }
            if (!fromCacheHit && netLoc != null && System.currentTimeMillis() - netLoc.getTime() <= 3600000L) {
                onLocationReceived(netLoc, true);
            }
        }
    }

    /**
     * Outside debug mode, mock fixes only set the mock status and return, skipping the log, the
     * backoff reset and the listener update.
     */
    public final void onLocationReceived(Location location, boolean fromCache) {
        if (location == null) {
            return;
        }

        if (AppPreferences.debug && location.getLongitude() != 0.0 && location.getLongitude() != 0.0) {
            GpsPoint rawPoint = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
            rawPoint.timestamp = location.getTime();
            rawPoint.latitude = location.getLatitude();
            rawPoint.longitude = location.getLongitude();
            rawPoint.accuracy = (int) location.getAccuracy();
            rawPoint.description = "RAW " + location.getProvider();
            android.support.design.b.a_2.insertRawLocation(rawPoint);
        }

        location.isFromMockProvider();
        if (location.isFromMockProvider() && !AppPreferences.debug) {
            com.galvivo.location.GeolocStatus.setMockStatus();
            return;
        }

        // A fix dated at or before the end of the boost window marks recentFix.
        if (location.getTime() <= highAccuracyUntil) {
            recentFix = true;
        }

        lastFixTime = System.currentTimeMillis();
        com.galvivo.location.GeolocStatus.lastDistance = location.getLatitude();
        com.galvivo.location.GeolocStatus.lastSpeed = location.getLongitude();

        System.currentTimeMillis();
        location.getTime();

        if (locationManager != null && com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1) {
            try {
                boolean gpsFresh = false;
                long recentThreshold = location.getTime() - 180000L;
                if (locationManager.isProviderEnabled("gps")) {
                    Location gpsResult = locationManager.getLastKnownLocation("gps");
                    if (gpsResult != null && gpsResult.getTime() >= recentThreshold) {
                        gpsFresh = true;
                        gpsResult.getLatitude();
                        gpsResult.getLongitude();
                    }
                }

                if (!gpsFresh && locationManager.isProviderEnabled("network")) {
                    Location netLoc = locationManager.getLastKnownLocation("network");
                    if (netLoc != null && netLoc.getTime() >= recentThreshold) {
                        netLoc.getLatitude();
                        netLoc.getLongitude();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GpsPoint savePoint = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
        savePoint.timestamp = location.getTime();
        savePoint.latitude = location.getLatitude();
        savePoint.longitude = location.getLongitude();
        savePoint.accuracy = (int) location.getAccuracy();
        savePoint.description = "Received";
        com.galvivo.logging.LocationLog.add(savePoint);

        // Any non-mock fix resets the backoff and pushes the next stale check a full interval
        // away.
        backoffFactor = 1L;
        nextCheckTime = System.currentTimeMillis() + intervalMs;

        // When processLocation accepts the fix, the caller's Location object is overwritten with
        // the values GeolocStatus.getLastLat, getLastLon and lastAccuracy give. It then becomes
        // lastLocation and is pushed to the listener.
        if (com.galvivo.location.GeolocStatus.processLocation(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                location.getTime(),
                AppPreferences.debug,
                fromCache,
                location.getProvider().equals("database"))) {

            com.galvivo.location.GeolocStatus.lastEnabled = true;
            location.setLatitude(com.galvivo.location.GeolocStatus.getLastLat());
            location.setLongitude(com.galvivo.location.GeolocStatus.getLastLon());
            location.setAccuracy(com.galvivo.location.GeolocStatus.lastAccuracy);
            lastLocation = location;
            if (listener != null) {
                listener.a(lastLocation);
            }
            if (ActivityRegistry.bannerView != null) {
                ActivityRegistry.bannerView.refreshMap();
            }
        } else {
            com.galvivo.location.GeolocStatus.lastEnabled = false;
        }

        // Passing false re-requests updates only if the cached status level differs from
        // activityLevel.
        applyActivityLevel(false);

        MinuteBatch.runIfDue();
        android.support.design.b.a_2.activityRegistry.a(true);
    }

    /**
     * A newly set listener immediately receives the last accepted location, if there is one.
     */
    @Override
    public final void a(com.google.android.gms.maps.m changeListener)
    {
        listener = changeListener;
        if(lastLocation != null)
        {
            listener.a(lastLocation);
        }
    }


    @Override
    public final void a()
    {
        listener = null;
    }

    /**
     * Stops with the non-frozen flag, leaving activityLevel at -1 when the stop goes through.
     */
    public final void destroy()
    {
        stopUpdates("destroy", false);
    }

    /**
     * Acts only in track modes 2 or 3, and only when not frozen, not blocked, tracking not already
     * on, preference 26 set, permission granted, more than a minute past nextCheckTime and outside
     * any boost window.
     */
    @SuppressLint("MissingPermission")
    final void checkForStaleLocation() {

        long currentTime = System.currentTimeMillis();

        if ((AppPreferences.trackMode == 2 || AppPreferences.trackMode == 3)
                && activityLevel != 4
                && !com.galvivo.location.GeolocStatus.blocked
                && !com.galvivo.location.GeolocStatus.isTrackingOn()
                && AppPreferences.getBoolean(26)
                && com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1
                && currentTime > nextCheckTime + 60000L
                && currentTime > highAccuracyUntil) {

            boolean fixAvailable = false;

            // With no geolocation call yet, the gap is measured from nextCheckTime instead.
            if(com.galvivo.location.GeolocStatus.lastCallTime > 0L)
            {
                String note = (new StringBuilder("No geoloc for ")).append(com.galvivo.logging2.TimeFormat.formatDuration(currentTime - com.galvivo.location.GeolocStatus.lastCallTime, false)).toString();
                GpsPoint gpspoint = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                gpspoint.description = note;
                com.galvivo.logging.LocationLog.add(gpspoint);
            } else
            {
                String note = (new StringBuilder("No geoloc received since start ")).append(com.galvivo.logging2.TimeFormat.formatDuration(currentTime - nextCheckTime, false)).toString();
                GpsPoint gpspoint1 = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                gpspoint1.description = note;
                com.galvivo.logging.LocationLog.add(gpspoint1);
            }

            try {
                if (locationManager != null && locationManager.isProviderEnabled("gps")) {
                    Location fixLocation = locationManager.getLastKnownLocation("gps");
                    // A GPS fix within the age limit and more than a minute newer than the last
                    // call is fed in directly, and onLocationReceived then resets the backoff and
                    // schedule.
                    if(fixLocation != null && (System.currentTimeMillis() - fixLocation.getTime()) <= 0xdbba0L)
                    {
                        if(fixLocation.getTime() > com.galvivo.location.GeolocStatus.lastCallTime + 60000L)
                        {
                            fixAvailable = true;
                            GpsPoint gpspoint = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                            gpspoint.latitude = fixLocation.getLatitude();
                            gpspoint.longitude = fixLocation.getLongitude();
                            gpspoint.accuracy = (int)fixLocation.getAccuracy();
                            gpspoint.description = "checkLastReceived Found GPS location (" + TimeFormat.formatDuration(System.currentTimeMillis() - fixLocation.getTime(), false) + " old)";
                            LocationLog.add(gpspoint);
                            onLocationReceived(fixLocation, true);
                            fixAvailable = true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Otherwise the fused last location is requested, and LastKnownLocationListener
            // handles the network fallback, backoff and restart.
            if(fusedClient != null && !fixAvailable && com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1)
            {
                fusedClient.g().a(new LastKnownLocationListener(this));
            }
        }
    }

    /**
     * Acts only with permission and a fused client; security and illegal-state failures are
     * swallowed.
     */
    public final void removeFusedUpdates() {
        if (fusedClient != null && com.galvivo.apptracking.PermissionUtils.locationPermissionState(null) == 1) {
            try {
                com.google.android.gms.location.g fusedClient = this.fusedClient;
                bb.a(com.google.android.gms.location.k.b.a(fusedClient.d()));
            } catch (SecurityException | IllegalStateException ignored) {
            }
        }
    }

}
