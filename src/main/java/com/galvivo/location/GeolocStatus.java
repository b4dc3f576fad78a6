/*
 * Keeps app-wide location state in static fields: a numeric status code, the last accepted
 * position and the reference values used to judge the next fix. processLocation is the main path.
 * It compares each incoming fix with the previous accepted one for speed, acceleration and
 * accuracy loss, runs survivors through the shared Kalman filter, records them in GeolocHistory
 * and feeds StabilityDetector. The status helpers rebuild the code from preference flag 26 and
 * a_2.deviceProvider.a(), and getStatusName gives each code its name. checkFailures and
 * resetFailures switch a blocked mode in which processLocation drops every fix, and
 * getCachedStatus derives a second, throttled status.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.history.PlaceGuesser;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.util.GeoKalmanFilter;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;

public final class GeolocStatus {

    public static double lastDistance;
    public static double lastSpeed;
    public static boolean paused;
    public static boolean restartPending;
    private static double currentLat;
    private static double currentLon;
    public static double maxAccuracyLimit = 30;
    /**
     * -1 means no fix accepted yet; the five-minute checks then see a huge gap and treat location
     * as stale.
     */
    private static long lastAcceptTime = -1L;
    public static long lastCallTime = -1L;
    /**
     * Time of the last accepted fix as passed in by the caller, in ms; -1 disables the speed
     * checks for the next fix.
     */
    public static long lastGoodTime;
    /**
     * lastLat and lastLon hold the filtered position of the last accepted fix and are the origin
     * for the next distance; -1 or 0 pairs mean there is none.
     */
    public static double lastLat;
    public static double lastLon;
    /**
     * Speed in m/s computed for the last accepted fix, -1 when unknown; acceleration can only be
     * computed when it is set.
     */
    private static long lastSpeedValue;
    /**
     * Accuracy of the last accepted filtered fix, the base for the accuracy-loss rate.
     */
    private static double lastFixAccuracy;
    public static float lastAccuracy;
    /**
     * Describes the last processed fix and any rejection reason; accepted points carry it as their
     * description.
     */
    public static String debugLog = "";
    private static long lastStatusTime = System.currentTimeMillis();
    /**
     * -1 forces getCachedStatus to compute a value on its next call.
     */
    public static int cachedStatus = -1;
    public static float minAccuracy;
    /**
     * Fallback accuracy limit in metres: each rejection for bad accuracy raises it by 500, and the
     * fixed-limit accepting branches put it back to 499.
     */
    private static float accuracyThreshold = 499.0F;
    public static Boolean lastEnabled;
    /**
     * Codes 0 to 8, named by getStatusName.
     */
    private static int status;
    /**
     * Counts filtered fixes; checkFailures needs at least three before it blocks.
     */
    public static int acceptedCount;

    /**
     * One filter shared by all calls, so its state carries from fix to fix; processSample returns
     * null to reject.
     */
    public static GeoKalmanFilter kalmanFilter = new GeoKalmanFilter(0.0F);

    /**
     * Clears every reference used to compare fixes and restarts stability at (0,0), so the next
     * fix is judged with no history.
     */
    private static void resetState() {
        currentLat = 0;
        currentLon = 0;
        lastAccuracy = -1;
        lastCallTime = -1L;
        lastAcceptTime = -1L;
        lastGoodTime = -1L;
        lastLat = -1;
        lastFixAccuracy = -1;
        lastLon = -1;
        lastSpeedValue = -1L;
        StabilityDetector.reset(0, 0, "init");
    }

    public static int getStatus() {
        return status;
    }

    /**
     * True only once Tutorial.isStatusOver() holds and the status is 1 or 3.
     */
    public static boolean isGeolocActive() {
        if (Tutorial.isStatusOver()) {
            return (status == 1 || status == 3);
        } else {
            return false;
        }
    }

    public static boolean isStatusOk() {
        return status == 6;
    }

    public static boolean isTrackingOn() {
        return status == 0 || status == 1 || status == 3;
    }

    /**
     * Resets all state first, then uses 5 (STATUS_OLD) when flag 26 is on and the device result is
     * not 1.
     */
    public static void refreshStatus() {
        resetState();
        if (AppPreferences.getBoolean(26)) {
            if (a_2.deviceProvider.a() != 1) {
                status = 5;
            } else {
                status = 1;
            }
        } else {
            status = 0;
        }
    }

    /**
     * Unlike refreshStatus it zeroes only the current location and uses 4 (STATUS_INACCURATE);
     * processLocation calls it after rejections have gone on too long.
     */
    public static void setDefaultStatus() {
        setLastLocation(0.0, 0.0);
        if (AppPreferences.getBoolean(26)) {
            if (a_2.deviceProvider.a() != 1) {
                status = 4;
            } else {
                status = 1;
            }
        } else {
            status = 0;
        }
    }

    public static void checkGeolocation() {
        resetState();
        updateGeolocStatus();
    }

    /**
     * Device result 0 gives 3, 1 gives 1, any other value gives 2; flag 26 off always gives 0.
     */
    private static void updateGeolocStatus() {
        if (AppPreferences.getBoolean(26)) {
            int result = a_2.deviceProvider.a();
            if (result == 0) {
                status = 3;
            } else if (result == 1) {
                status = 1;
            } else {
                status = 2;
            }
        } else {
            status = 0;
        }
    }

    /**
     * When the device result is not 1, only status 1 is downgraded to 2; any other status is left
     * as it is and activityRegistry is not called.
     */
    public static void pauseGeolocation() {
        if (a_2.deviceProvider.a() == 1) {
            status = 1;
            a_2.activityRegistry.a(false);
        } else if (status == 1) {
            status = 2;
            a_2.activityRegistry.a(false);
        }
    }

    public static void setMockStatus() {
        status = 8;
    }

    public static boolean isMocked() {
        return false;
    }

    /**
     * Judges one fix (degrees, accuracy in metres, time in ms) and returns true only when it
     * passed the checks and the filter gave back a point. background chooses whether status is set
     * directly or rebuilt through checkGeolocation; detectMotion runs a_2.calculatePlace at the
     * end of every call that is not blocked.
     */
    public static boolean processLocation(double lat, double lon, float accuracy, long time, boolean debug, boolean detectMotion, boolean background) {
        lastCallTime = System.currentTimeMillis();
        boolean valid = false;
        boolean accepted = false;
        // While blocked every fix is dropped and a_2.deviceProvider.i() is called again.
        if (blocked) {
            a_2.deviceProvider.i();
            return false;
        } else if (!AppPreferences.getBoolean(26) || (lat == 0 && lon == 0)) {
            updateGeolocStatus();
            if (System.currentTimeMillis() - lastAcceptTime >= 300000L) {
                StabilityDetector.reset(0, 0, "off geoloc");
            }
        } else {
            long distance = -1L;
            long deltaTime = -1L;
            long speed = -1L;
            long acceleration = -1L;
            double accuracyDecay = -1;
            // Without a usable previous fix, distance, speed, acceleration and decay stay -1, so
            // none of the speed-based checks can reject.
            if (lastGoodTime == -1L || (lastLat == -1 && lastLon == -1) || (lastLat == 0 && lastLon == 0)) {
                // no previous fix to compare with
            } else {
                distance = StringMathUtil.haversineMeters(lastLat, lastLon, lat, lon);
                // Whole seconds from integer division; fixes 400 ms apart give 0, which is turned
                // into 1 because long division by zero throws ArithmeticException.
                deltaTime = (time - lastGoodTime) / 1000;
                if (deltaTime == 0) {
                    deltaTime = 1;
                }
                // Integer m/s: 130 m over 4 s gives 32.
                speed = distance / deltaTime;
                if (lastSpeedValue != -1L) {
                    acceleration = Math.abs((speed - lastSpeedValue) / deltaTime);
                }
                // Metres of accuracy lost per second, as a double. Example: 10 m then 40 m five
                // seconds later gives 6.0 and passes; 41 m would give 6.2 and be rejected.
                accuracyDecay = (accuracy - lastFixAccuracy) / deltaTime;
            }
            if (debug) {
                debugLog = TimeFormat.format(System.currentTimeMillis(), a_2.zoneOffset, false) + ", distance " + distance + "m" + ", accuracy " + accuracy + "m, speed " + speed + "m/s, accel " + acceleration + "m/s2" + ", filtered false";
            } else {
                debugLog = "";
            }

            // Order matters: above 250 m/s (900 km/h) a fix is always rejected. At or below that,
            // accuracy of 9 m or better is accepted before the speed, acceleration and
            // accuracy-loss checks, so only less precise fixes face the 83 m/s (about 300 km/h)
            // limit.
            if (speed <= 250) {
                if (accuracy <= 9) {
                    valid = true; // high accuracy => accept it
                    accuracyThreshold = 499;
                } else if (speed > 83) {
                    debugLog = debugLog + " > Too fast : " + speed * 3.6d + " km/h";
                    LocationLog.addNote("checkGeoloc Too fast 2 : " + speed * 3.6d + " km/h");
                } else if (acceleration > 5) {
                    debugLog = debugLog + " > Too much accel " + acceleration + " m/s" + "\u00b2";
                    LocationLog.addNote("checkGeoloc Too much accel " + acceleration + " m/s" + "\u00b2");
                } else if (accuracyDecay > 6) {
                    debugLog = debugLog + " > Accuracy loss : new " + accuracy + ", " + ((int) accuracyDecay) + "/s";
                    LocationLog.addNote("checkGeoloc Accuracy loss : new " + accuracy + ", " + ((int) accuracyDecay) + "/s");
                } else if (accuracy <= 499) {
                    valid = true; // good accuracy => accept it
                    accuracyThreshold = 499;
                } else if (Tutorial.historyInitialized && accuracy <= 2994) {
                    valid = true; // medium accuracy => accept it
                    accuracyThreshold = 499;
                } else if (accuracy <= accuracyThreshold) {
                    valid = true; // within the threshold relaxed by earlier rejections
                } else {
                    debugLog = debugLog + " > Bad accuracy : " + accuracy;
                    LocationLog.addNote("checkGeoloc bad accuracy : " + accuracy);
                    accuracyThreshold = accuracyThreshold + 500;
                }
            } else {
                debugLog = debugLog + " > Too fast : " + speed * 3.6d + " km/h";
                LocationLog.addNote("checkGeoloc Too fast 1 : " + speed * 3.6d + " km/h");
            }
            if (valid) {
                GpsPoint point = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
                point.timestamp = time;
                point.lastSavedTime = point.timestamp;
                point.latitude = lat;
                point.longitude = lon;
                point.accuracy = accuracy;
                point.description = debugLog;
                point.lastCheck = PlaceTracker.currentPlaceId;
                if (TimeslotHistory.current != null) {
                    point.sequence = (int) TimeslotHistory.current.rowId;
                } else {
                    point.sequence = 0;
                }
                point.flagged = false;

                // The filter can still reject by returning null; only a returned point counts as
                // accepted.
                GpsPoint filtered = kalmanFilter.processSample(point);
                if (filtered != null) {
                    accepted = true;
                    // In the foreground the status becomes 1, or 6 (STATUS_OK), and lastAcceptTime
                    // is stamped. In the background checkGeolocation rebuilds the status, and its
                    // resetState sets lastAcceptTime back to -1.
                    if (!background) {
                        if (AppPreferences.getBoolean(26)) {
                            if (a_2.deviceProvider.a() == 1) {
                                status = 1;
                            } else {
                                status = 6;
                            }
                        } else {
                            status = 0;
                        }
                        lastAcceptTime = System.currentTimeMillis();
                    } else {
                        checkGeolocation();
                    }
                    // These assignments must come after checkGeolocation, whose resetState would
                    // otherwise wipe them; lastLat and lastLon take the filtered position, not the
                    // raw one.
                    setLastLocation(filtered.latitude, filtered.longitude);
                    lastAccuracy = (float) filtered.accuracy;
                    lastLat = currentLat;
                    lastLon = currentLon;
                    lastFixAccuracy = filtered.accuracy;
                    lastGoodTime = time;
                    lastSpeedValue = speed;
                    acceptedCount++;
                    GeolocHistory.addPoint(point);
                    // A fix more than a minute older than the device clock restarts stability at
                    // its position instead of adding to the current run.
                    if (System.currentTimeMillis() - time > 60000L) {
                        StabilityDetector.reset(currentLat, currentLon, "old");
                    } else {
                        StabilityDetector.update(currentLat, currentLon, lastAccuracy, MoveTracker.isMoving());
                    }
                } else if (System.currentTimeMillis() - lastAcceptTime >= 300000L || distance >= 1000L) {
                    setDefaultStatus();
                    StabilityDetector.reset(lat, lon, "inaccurate geoloc (kalman)");
                }
            } else if (System.currentTimeMillis() - lastAcceptTime >= 300000L || distance >= 1000L) {
                setDefaultStatus();
                StabilityDetector.reset(lat, lon, "inaccurate geoloc (base)");
            }
        }

        if (detectMotion) {
            // Passes true only when stability has been reported and no place id is current.
            a_2.calculatePlace(StabilityDetector.stableReported && PlaceTracker.currentPlaceId == 0L);
        }

        // accepted is only set inside the valid branch, so this equals accepted.
        return valid && accepted;
    }

    /**
     * Throttled second status (0 to 4) built from airplane mode, blocked mode, motion and place
     * knowledge; it is recomputed when cachedStatus is -1 or 10 s have passed since it last
     * changed.
     */
    public static int getCachedStatus() {
        int newStatus;
        // Blocked mode ends here once there is no current place or the device is moving.
        if (blocked &&
                (PlaceTracker.currentPlaceId == 0 || MoveTracker.isMoving())
        ) {
            blocked = false;
        }
        if (cachedStatus == -1 || System.currentTimeMillis() - lastStatusTime >= 10000L) {
            if (DeviceState.airplaneMode) {
                newStatus = 3;
            } else if (Tutorial.isStatusOver()) {
                if (blocked) {
                    newStatus = 4;
                } else if (!MoveTracker.isNotMoving() || !PlaceGuesser.nearbyKnown) {
                    if (PlaceTracker.currentPlaceId == 0 || MoveTracker.isMoving()) {
                        newStatus = 1;
                    } else {
                        newStatus = 2;
                    }
                } else if (AppPreferences.trackMode == 1 || AppPreferences.getBoolean(124)) {
                    newStatus = 1;
                } else {
                    newStatus = 0;
                }
            } else {
                newStatus = 2;
            }
            // lastStatusTime moves only when the value changes, so once an unchanged value is 10 s
            // old, every call recomputes it.
            if (newStatus != cachedStatus) {
                cachedStatus = newStatus;
                lastStatusTime = System.currentTimeMillis();
            }
        }
        return cachedStatus;
    }

    public static int failCount;
    public static boolean blocked;

    /**
     * Counts a failure. From the third one on, and only with at least three accepted fixes and a
     * last accuracy of 500 m or less, it calls a_2.deviceProvider.i() and sets blocked;
     * processLocation then drops fixes until getCachedStatus or resetFailures clears the flag.
     */
    public static void checkFailures() {
        if (++failCount >= 3 && !blocked) {
            if (acceptedCount >= 3 && lastAccuracy <= 500) {
                a_2.deviceProvider.i();
                blocked = true;
            }
        }
    }

    /**
     * Calls a_2.deviceProvider.j() only when leaving blocked mode, then zeroes the counter.
     */
    public static void resetFailures() {
        if (blocked) {
            a_2.deviceProvider.j();
        }
        failCount = 0;
        blocked = false;
    }

    public static String getStatusName() {
        if (status == 0) {
            return "STATUS_TRACKING_OFF";
        } else if (status == 1) {
            return "STATUS_GEOLOC_OFF";
        } else if (status == 2) {
            return "STATUS_WAITING_DATA";
        } else if (status == 3) {
            return "STATUS_OFF_INDETERMINATE";
        } else if (status == 4) {
            return "STATUS_INACCURATE";
        } else if (status == 5) {
            return "STATUS_OLD";
        } else if (status == 6) {
            return "STATUS_OK";
        } else if (status == 7) {
            return "STATUS_KO";
        } else if (status == 8) {
            return "STATUS_MOCK";
        } else {
            return "?";
        }
    }

    /**
     * Codes outside 0 to 5 come back as "? (n)" with the number kept.
     */
    public static String getGeolocationName(int geolocation) {
        if (geolocation == 0) {
            return "GEOLOCATION_UNKNOWN";
        } else if (geolocation == 1) {
            return "GEOLOCATION_DISABLED";
        } else if (geolocation == 2) {
            return "GEOLOCATION_ENABLED_UNKNOWN";
        } else if (geolocation == 3) {
            return "GEOLOCATION_POWER_SAVING";
        } else if (geolocation == 4) {
            return "GEOLOCATION_FULL";
        } else if (geolocation == 5) {
            return "GEOLOCATION_DEVICE";
        } else {
            return "? (" + geolocation + ")";
        }
    }

    public static double getLastLat() {
        return currentLat;
    }

    public static double getLastLon() {
        return currentLon;
    }

    /**
     * Boxed parameters: passing null throws NullPointerException on unboxing. forceStability reads
     * these values and treats (0,0) as having no position.
     */
    public static void setLastLocation(Double lat, Double lon) {
        currentLat = lat;
        currentLon = lon;
    }

}
