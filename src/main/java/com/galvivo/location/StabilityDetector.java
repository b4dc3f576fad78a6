/*
 * Decides whether the device has stayed in one spot long enough to count as stable, using accepted
 * fixes that GeolocStatus passes to update. Each fix is compared with a decaying,
 * accuracy-weighted center. Agreeing fixes extend the run, and two disagreeing ones without an
 * agreeing one between restart it through reset. A run turns stable after at least five points and
 * a target duration of five minutes, lengthened by motion and nearby known places, and then a
 * StableEvent is recorded. forceStability skips the wait, and getStability returns the center or
 * the Kalman filter's last state.
 */
package com.galvivo.location;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Place;
import com.galvivo.place.event.StableEvent;
import com.galvivo.model.util.GeoKalmanFilter;
import com.galvivo.service2.TimeslotHistory;

import android.support.design.b.a_2;

import java.util.HashMap;

public final class StabilityDetector {

    /**
     * stable drives the state changes; stableReported mirrors it for GeolocStatus.
     */
    public static boolean stable;
    public static boolean stableReported;
    /**
     * 0 means no run, 1 means one agreeing point seen, and any larger value is the run's start in
     * ms; forceStability(0) uses 2.
     */
    private static long stableSince;
    /**
     * Points in the current run; stability needs at least five.
     */
    private static int pointCount;
    /**
     * Time of the last agreeing point, used to size duration extensions.
     */
    private static long lastTime;
    public static double centerLat;
    public static double centerLon;
    public static double weightSum;
    public static double avgAccuracy;
    /**
     * Time the run must last, starting at 300000 ms (five minutes).
     */
    public static long targetDuration;
    /**
     * Disagreeing points since the last agreeing one; reset does not clear it, so after a reset
     * the next disagreeing point resets at once.
     */
    private static int resetCount;
    private static long lastLogTime;
    /**
     * Set when forceStability had no position; the next update retries with time 0, so stableSince
     * ends up as 2.
     */
    private static boolean pendingForce;

    static void update(double lat, double lon, float accuracyParam, boolean motionDetected) {
        logPoint(0, lat, lon, accuracyParam, motionDetected, System.currentTimeMillis());
        long dist = StringMathUtil.haversineMeters(lat, lon, centerLat, centerLon);

        if (pendingForce) {
            pendingForce = false;
            forceStability(0L);
        } else {
            // The accuracy limit is 500 m before a run starts and 5000 m once stableSince is at
            // least 1.
            float maxAccuracy = stableSince >= 1L ? 5000F : 500;
            // A current place, 35 m or more from the center, accuracy over the limit, or motion
            // each count as disagreement; the order below picks the reason that is logged.
            if (PlaceTracker.currentPlaceId != 0 || !(dist < 35) || !(accuracyParam <= maxAccuracy) || !MoveTracker.isNotMoving()) {
                resetCount++;
                if (PlaceTracker.currentPlaceId != 0) {
                    if (resetCount >= 2) {
                        reset(lat, lon, "known place");
                    } else {
                        // A first disagreement only drops pointCount, so a single stray fix does
                        // not end the run.
                        pointCount--;
                        LocationLog.addNote("Not reset yet, known place");
                    }
                } else if (dist >= 35) {
                    if (resetCount >= 2) {
                        reset(lat, lon, dist + "m from center");
                    } else {
                        pointCount--;
                        LocationLog.addNote("Not reset yet, " + dist + "m from center");
                    }
                } else if (!(accuracyParam <= maxAccuracy)) {
                    if (resetCount >= 2) {
                        reset(lat, lon, "accuracy " + (int) accuracyParam + "m");
                    } else {
                        pointCount--;
                        LocationLog.addNote("Not reset yet, accuracy " + (int) accuracyParam + "m");
                    }
                } else if (!MoveTracker.isNotMoving()) {
                    if (resetCount >= 2) {
                        reset(lat, lon, "moving");
                    } else {
                        pointCount--;
                        LocationLog.addNote("Not reset yet, moving");
                    }
                } else {
                    if (resetCount >= 2) {
                        reset(lat, lon, "?");
                    } else {
                        pointCount--;
                        LocationLog.addNote("Not reset yet, ?");
                    }
                }
            } else {
                // The clock starts on the second agreeing point, since the first only moves
                // stableSince from 0 to 1.
                if (stableSince == 0L) {
                    stableSince = 1L;
                    targetDuration = 300000L;
                } else if (stableSince == 1L) {
                    stableSince = System.currentTimeMillis();
                    targetDuration = 300000L;
                }
                resetCount = 0;
                if (motionDetected) {
                    // Motion adds half the gap since the last point: 40 s gives 20 s more.
                    targetDuration = targetDuration + (System.currentTimeMillis() - lastTime) / 2L;
                }
                if (stableSince >= 1L) {
                    long nearestDist = Long.MAX_VALUE;
                    HashMap<Long, Long> nearby = PlaceStore.findNearbyPlaces(lat, lon, accuracyParam);
                    Place bestPlace = null;
                    if (nearby != null) {
                        for (long placeId : nearby.keySet()) {
                            long d = nearby.get(placeId);
                            Place place = PlaceStore.getPlace(placeId);
                            if (place != null) {
                                // Inside a place's radius the distance counts as 0; otherwise the
                                // distance beyond the radius is used.
                                if (d <= place.radius) {
                                    nearestDist = 0L;
                                    bestPlace = place;
                                } else {
                                    long adjusted = d - place.radius;
                                    if (adjusted < nearestDist) {
                                        nearestDist = adjusted;
                                        bestPlace = place;
                                    }
                                }
                            }
                        }
                    }
                    // being close to a known place lengthens the time needed to become stable
                    if (nearestDist <= 100) {
                        // Adds (100 - distance) / 200 of the gap: a place 20 m away with a 60 s
                        // gap adds 24 s, and a distance of 0 adds half the gap.
                        targetDuration = targetDuration + (long) ((System.currentTimeMillis() - lastTime) * ((100L - nearestDist) / 200F));
                        new StringBuilder("Nearby place ").append(PlaceStore.getPlaceName(bestPlace.id)).append(" : distance ").append(nearestDist).append("m, new target duration ").append(TimeFormat.formatDuration(targetDuration, false));
                    }
                }
                // Set only after the extensions, which measure the interval since the previous
                // point.
                lastTime = System.currentTimeMillis();
                // accuracy-weighted running average of the center, older points decay
                weightSum = weightSum * 0.9;
                // Weight 1/accuracy with 0.9 decay: just after a reset weightSum is 0, so the
                // center jumps to the fix; a 10 m fix then a 20 m fix gives (c*0.09 +
                // lat*0.05)/0.14.
                double weight = 1.0 / accuracyParam;
                centerLat = (centerLat * weightSum + lat * weight) / (weightSum + weight);
                centerLon = (centerLon * weightSum + lon * weight) / (weightSum + weight);
                avgAccuracy = (avgAccuracy * weightSum + accuracyParam * weight) / (weightSum + weight);
                weightSum += weight;
                pointCount++;
                long timeToStable = stableSince + targetDuration;
                // A forced run has stableSince 2 and pointCount 5, so any elapsed-time test passes
                // at once if the device is not moving.
                if (stableSince > 1L && System.currentTimeMillis() > timeToStable && !MoveTracker.isMoving() && pointCount >= 5) {
                    // The event and log entry are written only on the transition into stable.
                    if (!stable) {
                        logPoint(1, centerLat, centerLon, (float) avgAccuracy, motionDetected, System.currentTimeMillis());
                        stable = true;
                        stableReported = true;
                        TimeslotHistory.addEvent(new StableEvent(), false);
                        GpsPoint gpsPoint = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
                        gpsPoint.latitude = 0;
                        gpsPoint.longitude = 0;
                        gpsPoint.description = "Stable since " + TimeFormat.formatDuration(System.currentTimeMillis() - stableSince, false) + " (" + pointCount + " points)";
                        LocationLog.add(gpsPoint);
                    }
                } else {
                    stable = false;
                    stableReported = false;
                    // Progress is logged at most once a minute while a run waits.
                    if (stableSince > 1L && System.currentTimeMillis() - lastLogTime > 60000L) {
                        lastLogTime = System.currentTimeMillis();
                        String elapsed = TimeFormat.formatDuration(System.currentTimeMillis() - getStableSince(), false);
                        String target = TimeFormat.formatDuration(targetDuration, false);
                        GpsPoint gpsPoint2 = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
                        gpsPoint2.latitude = 0;
                        gpsPoint2.longitude = 0;
                        gpsPoint2.description = "Not stable yet (" + pointCount + " points, " + elapsed + "/" + target + ")";
                        LocationLog.add(gpsPoint2);
                    }
                }
            }
        }
    }

    /**
     * Debug only: type 0 records a raw input and type 1 the stable center, as dash-joined fields.
     */
    private static void logPoint(int type, double latitude, double longitude, float accuracyParam, boolean motionDetected, long timestamp) {
        if (AppPreferences.debug) {
            String msg;
            if (type == 0) {
                msg = "0-" + timestamp + "-" + latitude + "-" + longitude + "-" + accuracyParam + "-" + motionDetected;
            } else {
                msg = "1-" + timestamp + "-" + latitude + "-" + longitude + "-" + accuracyParam + "-" + motionDetected;
            }
            LogCategories.stableTempLog.add(msg);
        }
    }

    /**
     * Restarts the run at the given position. avgAccuracy, targetDuration, lastTime and resetCount
     * are kept.
     */
    static void reset(double lat, double lon, String reason) {
        // Logged only when no place is current and the run had more than two points.
        if (PlaceTracker.currentPlaceId == 0 && pointCount > 2) {
            String elapsed = TimeFormat.formatDuration(System.currentTimeMillis() - getStableSince(), false);
            GpsPoint gpsPoint = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
            gpsPoint.latitude = 0;
            gpsPoint.longitude = 0;
            gpsPoint.description = "Reseting stability (" + elapsed + ") : " + reason;
            LocationLog.add(gpsPoint);
        }
        stable = false;
        stableSince = 0L;
        stableReported = false;
        centerLat = lat;
        centerLon = lon;
        weightSum = 0;
        pointCount = 0;
    }

    public static void forceStability(long time) {
        if (time != 0L) {
            // The start is clamped to at most one hour back: a time three hours ago gives now
            // minus one hour.
            stableSince = Math.max(time, System.currentTimeMillis() - 3600000L);
        } else {
            stableSince = 2L;
        }
        if (GeolocStatus.getLastLat() == 0 && GeolocStatus.getLastLon() == 0) {
            pendingForce = true;
        } else {
            stable = true;
            stableReported = true;
            // A (0,0) center is seeded from GeolocStatus with weight 1 so later weighted points
            // blend with it.
            if (centerLat == 0 && centerLon == 0) {
                centerLat = GeolocStatus.getLastLat();
                centerLon = GeolocStatus.getLastLon();
                weightSum = 1;
                avgAccuracy = GeolocStatus.lastAccuracy;
            }
            pointCount = 5;
            GpsPoint point = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
            point.latitude = centerLat;
            point.longitude = centerLon;
            point.accuracy = avgAccuracy;
            point.description = "Forcing stability now";
            LocationLog.add(point);
        }
    }

    /**
     * Hides the sentinels 1 and 2 that do not stand for a real time: values of 1 or less read as
     * 0.
     */
    public static long getStableSince() {
        if (stableSince <= 1L) {
            return 0L;
        } else {
            return stableSince;
        }
    }

    public static GpsPoint getStability() {
        GpsPoint result = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
        // GeoKalmanFilter's last position wins when its state is valid and near the center, with
        // its lastSpeed copied into accuracy. Otherwise the center is used only while stable, and
        // if neither holds, no coordinates are set on the result.
        if (GeoKalmanFilter.isLastStateValid() && GeoKalmanFilter.isNearLastFix(centerLat, centerLon)) {
            LocationLog.addNote("KALMAN Stability found with accuracy =" + GeoKalmanFilter.lastSpeed);
            LocationLog.addNote("Current base Stability, accuracy =" + avgAccuracy);
            result.latitude = GeoKalmanFilter.lastLatitude;
            result.longitude = GeoKalmanFilter.lastLongitude;
            result.accuracy = GeoKalmanFilter.lastSpeed;
        } else if (stable) {
            LocationLog.addNote("No KALMAN Stability");
            LocationLog.addNote("Current base Stability, accuracy =" + avgAccuracy);
            result.latitude = centerLat;
            result.longitude = centerLon;
            result.accuracy = avgAccuracy;
        }
        return result;
    }

}
