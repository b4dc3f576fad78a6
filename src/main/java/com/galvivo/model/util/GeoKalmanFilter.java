/*
 * Smooths incoming GPS fixes into a running position estimate and publishes that estimate in
 * static fields that any code can read. processSample is the entry point: it drops fixes whose
 * implied speed from the current estimate falls outside 1 to 250 m/s, parks fixes that fail the
 * accuracy and timestamp checks in a weighted buffer, flushes that buffer when a good fix arrives,
 * and then calls updateFilter. updateFilter blends the measurement into the estimate using a
 * Kalman gain built from one shared variance, and it may snap the result onto a known place.
 * Before blending, it snapshots the prior state so that restoreState can undo the update if the
 * built sample fails validation. Each accepted sample is appended to recentSamples, which
 * updateValidity reads to set the static lastStateValid flag.
 */
package com.galvivo.model.util;

import com.galvivo.model.CalendarDate;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Place;
import com.galvivo.place.event.KalmanCorrectSubwayEvent;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.DeviceState;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class GeoKalmanFilter {
    /**
     * Written at the end of each accepted processSample call and shared by all instances. A 0/0
     * position means no fix has been published yet, and isNearLastFix relies on that.
     */
    public static long lastTimestamp = 0;
    public static double lastLatitude = 0;
    public static double lastLongitude = 0;
    /**
     * Receives currentAccuracy(), the estimate's accuracy in metres, not a speed value.
     */
    public static double lastSpeed = 0;
    /**
     * Static, so the result of one instance's updateValidity is what isLastStateValid reports for
     * every instance.
     */
    private static boolean lastStateValid = true;
    /**
     * Thresholds in m/s, used in processSample to classify the movement between two widely spaced
     * fixes.
     */
    private float maxWalkSpeed = 3.0f;
    private float maxRunSpeed = 10.0f;
    private float minSpeed = 0.0f;
    /**
     * Fixes and built states whose accuracy is at or above this value are rejected. The same limit
     * gates place matching in updateFilter.
     */
    private int accuracyLimit;
    private long fixTime;
    private double estimatedLongitude;
    private double estimatedLatitude;
    /**
     * Squared accuracy in m². A value of -1 means the filter is unseeded, so the next updateFilter
     * call seeds the estimate instead of blending.
     */
    private float variance;
    /**
     * Speed in m/s, held as an integer estimate capped at 250. It is set to 1 whenever time
     * advances without a usable estimate.
     */
    private float speed;
    /**
     * Snapshot of the state taken before each blending update. restoreState copies it back, and
     * processSample measures time gaps from it.
     */
    private long previousTime;
    private double previousLatitude;
    private double previousLongitude;
    private float previousVariance;
    private float previousSpeed;
    private boolean initialized;
    private HashMap<String, Float> stats;
    private HashMap<String, Float> probabilities;
    /**
     * Holds fixes that isValidGeolocationItem rejected but that are still usable, each repeated
     * according to its accuracy. The list is created lazily and emptied by mergeBuffer.
     */
    private ArrayList<GpsPoint> bufferedSamples;
    /**
     * Every accepted output sample, appended in order; updateValidity reads the last five.
     */
    private ArrayList<GpsPoint> recentSamples;
    /**
     * Gap window in whole minutes (both ends exclusive) plus a sample ceiling, used for the
     * movement classification in processSample.
     */
    private int minMinutes;
    private int maxMinutes;
    private int maxSamples;
    /**
     * A value of 1 makes processSample call mergeBuffer; clusterBuffer overwrites it with the
     * smaller of 4 and the buffer size.
     */
    private int clusterCount;

    public GeoKalmanFilter(float initSpeed) {
        initialized = false;
        minMinutes = 6;
        maxMinutes = 60;
        maxSamples = 60;
        clusterCount = 1;
        // A high-priority device gets the looser limit of 10000.
        if (!DeviceState.highPriority)
            accuracyLimit = 6000;
        else
            accuracyLimit = 10000;
        speed = initSpeed;
        // Marks the filter as unseeded until the first updateFilter call.
        variance = -1;
        stats = new HashMap();
        stats.put("count", 0f);
        stats.put("totalGains", 0f);
        System.currentTimeMillis();
        probabilities = new HashMap();
        probabilities.put("p01", 00f);
        probabilities.put("p02", 00f);
        probabilities.put("p11", 00f);
        probabilities.put("p12", 00f);
        probabilities.put("p41", 00f);
        probabilities.put("p42", 00f);
        probabilities.put("p31", 00f);
        probabilities.put("p32", 00f);
        recentSamples = new ArrayList<>();
    }

    public static boolean isLastStateValid() {
        return lastStateValid;
    }

    /**
     * True once the first fix has seeded the filter.
     */
    public final boolean isRunning() {
        return initialized;
    }

    /**
     * Returns false until a fix has been published. Otherwise it returns true within 50 m of the
     * last published estimate; for example, 49 m gives true and 51 m gives false.
     */
    public static boolean isNearLastFix(double latitude, double longitude) {
        if (lastLatitude == 0 && lastLongitude == 0)
            return false;
        double dist = StringMathUtil.haversineMeters(latitude, longitude, lastLatitude, lastLongitude);
        return (dist <= 50);
    }

    private void updateValidity(GpsPoint fix) {
        // Marks the state invalid in three cases. The first is when the new sample lies 50 m or
        // more from the pre-update estimate after crediting up to 50 m of its accuracy; for
        // example, a sample 120 m away at 30 m accuracy scores 90, which fails. The other two are
        // when speed exceeds 5 m/s or MoveTracker reports a nonzero status.
        if((StringMathUtil.haversineMeters(fix.latitude, fix.longitude, previousLatitude, previousLongitude) - Math.min(fix.accuracy, 50)) >= 5 * 10
                || speed > 5
                || MoveTracker.getStatus() != 0) {
            lastStateValid = false;
            return;
        }
        // Needs five samples; with fewer, the flag keeps its last value.
        if(recentSamples == null || recentSamples.size() < 5) {
            return;
        }
        GpsPoint fix5 = recentSamples.get(recentSamples.size() - 1);
        GpsPoint fix1 = recentSamples.get(recentSamples.size() - 5);
        if (fix5 == null || fix1 == null) {
            return;
        }
        // Computes the span of the last five samples in whole minutes, truncated by long division;
        // buildSample sets lastSavedTime equal to timestamp. A span of 60 minutes or more leaves
        // the flag unchanged.
        float minutes = (fix5.timestamp - fix1.lastSavedTime) / 60000;
        if (minutes < 60) {
            // Average of the last five states
            int start = recentSamples.size() - 1;
            int end = start - 4;
            double latm = 0;
            double lonm = 0;
            double accm = 0;
            long tm = 0;
            for (int i = start; i >= end; i--) {
                latm += recentSamples.get(i).latitude;
                lonm += recentSamples.get(i).longitude;
                accm += recentSamples.get(i).accuracy;
                tm += recentSamples.get(i).timestamp;
            }
            tm = tm / 5;
            // Centroid of the last five samples, carrying the type and time of the newest one.
            GpsPoint fix3 = new GpsPoint(fix5.type, fix5.time);
            fix3.latitude = latm / 5;
            fix3.longitude = lonm / 5;
            fix3.accuracy = accm / 5;
            fix3.timestamp = tm;
            if(recentSamples == null || recentSamples.size() < 5) {
                return;
            }
            start = recentSamples.size() - 1;
            end = start - 4;
            double m = 0;
            for (int i = start; i >= end; i--) {
                // Takes each sample's distance to the centroid, less half its accuracy capped at
                // 50 m. The state counts as valid only if the mean of these values is at most 50
                // m.
                double dist = StringMathUtil.haversineMeters(recentSamples.get(i).latitude, recentSamples.get(i).longitude, fix3.latitude, fix3.longitude) - Math.min(recentSamples.get(i).accuracy/2, 50);
                m += dist;
            }
            m = m / 5;
            if(m <= 50)
                lastStateValid = true;
            else
                lastStateValid = false;
        }
    }

    private void resetBuffer() {
        bufferedSamples = new ArrayList<>();
    }

    /**
     * Accepts only fixes with nonzero coordinates, positive accuracy and a timestamp over 1000. A
     * fix is appended only when it is newer than the last buffered entry, so equal or older fixes
     * are dropped, and a null last entry clears the buffer first.
     */
    private void bufferSample(GpsPoint fix) {
        boolean valid = (fix.latitude != 0 && fix.longitude != 0 && fix.accuracy > 0 && fix.timestamp > 1000);
        if(!valid)
            return;
        if (bufferedSamples != null) {
            int size = bufferedSamples.size();
            if (size > 0) {
                GpsPoint last = bufferedSamples.get(size - 1);
                if (last == null) {
                    resetBuffer();
                    addCopies(fix);
                    return;
                }
                if (last.timestamp < fix.timestamp) {
                    addCopies(fix);
                    return;
                }
            } else {
                addCopies(fix);
                return;
            }
            return;
        }
        resetBuffer();
        addCopies(fix);
    }

    // More accurate fixes are added more times, weighting them in later averages
    private void addCopies(GpsPoint fix) {
        double count = 0;
        if (fix.accuracy > 0)
            count = (1000 - fix.accuracy) / 200;
        // For example, accuracy 150 gives 4.25, truncated to 4 copies. Any accuracy above 800
        // gives 0 copies, so such fixes never enter the buffer.
        int cnt = new Double(count).intValue();
        for (int i = 0; i < cnt; i++)
            bufferedSamples.add(fix);
    }

    /**
     * Looser than isValidGeolocationItem: there is no accuracy ceiling and any positive timestamp
     * passes.
     */
    private static boolean isUsableSample(GpsPoint in) {
        return (in != null && in.accuracy > 0 && in.latitude != 0 && in.longitude != 0 && in.timestamp > 0);
    }

    /**
     * Standard deviation in metres, taken from the variance; it is 0 while the filter is unseeded.
     */
    private float currentAccuracy() {
        return (variance >= 0 ? (float) Math.sqrt(variance) : 0);
    }

    public final void updateFilter(double lat_measurement, double lng_measurement, float accuracy, long timestamp) {
        // Clamping keeps accuracy² at least 1, so the gain denominator stays positive.
        if (accuracy < 1)
            accuracy = 1;
        // Seeding: the first measurement becomes the estimate with variance accuracy², and the
        // snapshot below is not taken.
        if ((variance < 0) || (variance == -1)) {
            estimatedLatitude = lat_measurement;
            estimatedLongitude = lng_measurement;
            variance = accuracy * accuracy;
            fixTime = timestamp;
            initialized = true;
            return;
        }
        // Snapshot for restoreState, taken before any state changes.
        previousLatitude = estimatedLatitude;
        previousLongitude = estimatedLongitude;
        previousTime = fixTime;
        previousVariance = variance;
        previousSpeed = speed;

        long delayMillis = 0;
        delayMillis = timestamp - fixTime;
        // Only a later timestamp grows the variance and advances fixTime. An equal or older
        // timestamp is blended using the current variance.
        if (delayMillis > 0) {
            speed = 1;
            if (initialized) {
                boolean valid = (lat_measurement != 0 && lng_measurement != 0
                        && timestamp > 0);
                if (valid) {
                    long distance = StringMathUtil.haversineMeters(lat_measurement,
                            lng_measurement, estimatedLatitude, estimatedLongitude);
                    long delay = timestamp - fixTime;
                    if (distance > 0 && delay >= 1 * 1000) {
                        // Integer speed: metres divided by whole seconds, plus 1, capped at 250.
                        // For example, 100 m in 20 s gives 6 m/s, and 10 s at that speed then adds
                        // 10000·36/1000 = 360 m² to the variance.
                        long speedMPS = (distance / (delay / 1000));
                        speedMPS++;
                        if (speedMPS > 0) {
                            if (speedMPS > 250)
                                speedMPS = 250;
                            else {
                                MoveTracker.isStatusOne();
                                MoveTracker.isStatusFour();
                                MoveTracker.isStatusThree();
                                MoveTracker.isNotMoving();
                            }
                            speed = speedMPS;
                        }
                    }
                }
            }
            if(speed == 0)
                speed = 1;
            // Uncertainty grows with elapsed time and speed
            variance += delayMillis * speed * speed / 1000;
            fixTime = timestamp;
        }
        // For example, variance 400 with accuracy 20 gives a gain of 400/800 = 0.5. The estimate
        // moves halfway to the measurement, and the final step halves the variance to 200.
        float kalmanGain = variance / (variance + accuracy * accuracy);
        estimatedLatitude += kalmanGain * (lat_measurement - estimatedLatitude);
        estimatedLongitude += kalmanGain * (lng_measurement - estimatedLongitude);
        long nearestPlaceId = 0;
        double nearestDist = 50;
        boolean found = false;
        // A current place from PlaceTracker wins at distance 0, which the third snap branch then
        // skips. Otherwise the closest stored place with radius ≤ 50 m lying within 50 m of the
        // blended estimate is chosen, but only while the prior accuracy is under accuracyLimit.
        if(PlaceTracker.currentPlaceId != 0) {
            nearestDist = 0;
            nearestPlaceId = PlaceTracker.currentPlaceId;
            found = true;
        }
        else {
            for(Place place : PlaceStore.getAllPlaces()) {
                if(place != null && place.radius <= 50 && (place.latitude != 0 || place.longitude != 0)) {
                    if(currentAccuracy() < accuracyLimit) {
                        double currDist = StringMathUtil.haversineMeters(place.latitude, place.longitude, estimatedLatitude, estimatedLongitude);
                        if (currDist <= nearestDist) {
                            nearestDist = currDist;
                            nearestPlaceId = place.id;
                            found = true;
                        }
                    }
                }
            }
        }
        long homeId = PlacePredictor.getConfirmedHome();
        long workId = PlacePredictor.getConfirmedWork();
        // Only one of the branches runs: the confirmed home, unless the user is at the confirmed
        // work place, then work, then the nearest place. A place snap replaces the blended
        // estimate but leaves the variance update below unchanged.
        if(homeId != 0 && (workId == 0 || PlaceTracker.currentPlaceId != workId)) {
            Place place = PlaceStore.getPlace(homeId);
            if(place != null && place.radius <= 50 && (place.latitude != 0 || place.longitude != 0)) {
                if(currentAccuracy() < accuracyLimit && PlaceTracker.currentPlaceId == homeId) {
                    double dist = StringMathUtil.haversineMeters(place.latitude, place.longitude, estimatedLatitude, estimatedLongitude);
                    if(dist <= place.radius)
                        repositionTo(homeId, dist);
                }
            }
        }
        else if(workId != 0) {
            Place place = PlaceStore.getPlace(workId);
            if(place != null && place.radius <= 50 && place.longitude != 0 && place.longitude != 0) {
                if (currentAccuracy() < accuracyLimit && PlaceTracker.currentPlaceId == workId) {
                    double dist = StringMathUtil.haversineMeters(place.latitude, place.longitude, estimatedLatitude, estimatedLongitude);
                    if(dist <= place.radius)
                        repositionTo(workId, dist);
                }
            }
        }
        else if(found && nearestDist != 0 && nearestPlaceId != 0) {
            if(nearestDist <= 50) {
                repositionTo(nearestPlaceId, nearestDist);
            }
        }
        variance = (1 - kalmanGain) * variance;
        currentAccuracy();
    }

    /**
     * Overwrites the estimate with the place's centre and logs a note; a place with either
     * coordinate equal to 0 is ignored. The variance is left untouched.
     */
    private void repositionTo(long placeId, double dist) {
        Place place = PlaceStore.getPlace(placeId);
        if(place != null && place.latitude != 0 && place.longitude != 0) {
            LocationLog.addNote("repositioning to " + PlaceStore.getPlaceName(place.id) + ", distance = " + dist);
            estimatedLatitude = place.latitude;
            estimatedLongitude = place.longitude;
        }
    }

    /**
     * Undoes one blending update from the snapshot. After a seeding call, the snapshot still holds
     * older values.
     */
    private void restoreState() {
        estimatedLatitude = previousLatitude;
        estimatedLongitude = previousLongitude;
        fixTime = previousTime;
        variance = previousVariance;
        speed = previousSpeed;
    }

    /**
     * Packs the current estimate into a GpsPoint. Accuracy is currentAccuracy(), both time fields
     * are fixTime, and type is the CalendarDate integer for fixTime.
     */
    private GpsPoint buildSample() {
        CalendarDate date = new CalendarDate(fixTime);
        GpsPoint result = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
        result.accuracy = currentAccuracy();
        result.latitude = estimatedLatitude;
        result.longitude = estimatedLongitude;
        result.timestamp = fixTime;
        result.lastSavedTime = fixTime;
        result.type = date.toInt();
        return result;
    }

    /**
     * Returns the new smoothed sample, or null when the fix is null, is an outlier, is buffered or
     * yields an invalid state.
     */
    public final GpsPoint processSample(GpsPoint fix) {
        boolean discard = fix == null;
        if(initialized) {
            if(!discard) {
                long delayMillis = fix.timestamp - fixTime;
                long distance = StringMathUtil.haversineMeters(fix.latitude, fix.longitude, estimatedLatitude, estimatedLongitude);
                // The speed check uses whole-second long division before converting to float. For
                // example, 3000 m in 10 s gives 301 m/s, which is over 250, so the fix is dropped.
                // Fixes under 1 s apart or at zero distance skip the check.
                if (distance > 0 && delayMillis >= 1 * 1000) {
                    float speedMPS = (distance / (delayMillis / 1000));
                    speedMPS++;
                    boolean valid = ((speedMPS >= 1) && (speedMPS <= 250));
                    if(!valid) {
                        LocationLog.addNote("Outlier, Velocity anomaly " + speedMPS);
                        discard = true;
                    }
                }
            }
        }
        if(discard)
            return null;
        // A valid fix first flushes any buffer holding two or more entries, so that older data
        // enters the filter before the fix does. An invalid but usable fix is only buffered.
        if(isValidGeolocationItem(fix)) {
            if (bufferedSamples != null && bufferedSamples.size() >= 2) {
                if (clusterCount == 1)
                    mergeBuffer();
                else
                    clusterBuffer();
            }
        }
        else {
            if(isUsableSample(fix))
                bufferSample(fix);
            return null;
        }
        updateFilter(fix.latitude, fix.longitude, (float) fix.accuracy, fix.timestamp);
        GpsPoint sample = buildSample();
        // An invalid state is undone, so the next fix starts from the prior estimate.
        if(!isValidState(sample)) {
            restoreState();
            return null;
        }

        if(recentSamples != null)
            recentSamples.add(sample);
        else {
            recentSamples = new ArrayList<>();
            recentSamples.add(sample);
        }
        // Computes the gap since the previous fix in whole minutes. Only gaps strictly between 6
        // and 60, with fewer than 60 stored samples in that span, are classified.
        long fixTimeMinutes = (fixTime - previousTime)/ (60 * 1000);
        if (fixTimeMinutes > minMinutes && fixTimeMinutes < maxMinutes) {
            int origSize = 0;
            ArrayList<GpsPoint> samples = android.support.customtabs.GeoSampleStore.getLocationsInRange(previousTime, fixTime);
            if(samples != null)
                origSize = samples.size();
            if(samples != null && origSize < maxSamples) {
                double dist = StringMathUtil.haversineMeters(previousLatitude, previousLongitude, estimatedLatitude, estimatedLongitude);
                // 0 = no movement, 1 = walking pace, 4 = up to running pace, 3 = faster
                int type = 0;
                long seconds = fixTimeMinutes * 60;
                if (seconds > 0) {
                    // This local speed in m/s hides the field. For example, 1200 m over 10 minutes
                    // is 2 m/s, giving type 1. 30000 m over 20 minutes is 25 m/s, giving type 3,
                    // which records a KalmanCorrectSubwayEvent at previousTime.
                    float speed = (float) (dist / seconds);
                    if (speed == 0)
                        type = 0;
                    else if (speed <= maxWalkSpeed) {
                        type = 1;
                    } else if (speed <= maxRunSpeed) {
                        type = 4;
                    } else {
                        type = 3;
                    }
                    if (type == 3) {
                        KalmanCorrectSubwayEvent event = new KalmanCorrectSubwayEvent(type, previousTime);
                        TimeslotHistory.addEvent(event, true);
                    }
                }
            }
        }
        // Runs after the sample is appended, so the five samples checked include the new one.
        updateValidity(sample);
        lastLatitude = estimatedLatitude;
        lastLongitude = estimatedLongitude;
        lastTimestamp = fixTime;
        lastSpeed = currentAccuracy();
        return sample;
    }

    /**
     * Draws until the set holds clusterCount distinct values from [0, clusterCount), so the result
     * is always exactly {0, …, clusterCount-1}.
     */
    private Set<Integer> pickRandomIndices() {
        Set<Integer> result = new HashSet<>();
        if(clusterCount == 0)
            return result;
        do{
            result.add(new Random().nextInt(clusterCount));
        }while(result.size() < clusterCount);
        return result;
    }

    public ArrayList<GpsPoint> clusterSamples(ArrayList<ArrayList<GpsPoint>> input) {
        // Returns null unless there is exactly one group per cluster.
        if(input == null || input.size() != clusterCount)
            return null;
        ArrayList<GpsPoint> result = new ArrayList<>();
        for(int i = 0; i < clusterCount; i++){
            ArrayList<GpsPoint> group = input.get(i);
            if(group != null && group.size() > 0) {
                // Groups are only traversed; no centre is added to the result
                for(GpsPoint item : group) {
                }
            }
        }
        return result;
    }

    private void clusterBuffer() {
        if(bufferedSamples == null || bufferedSamples.size() < clusterCount)
            return;
        ArrayList<ArrayList<GpsPoint>> groups = new ArrayList<ArrayList<GpsPoint>>();
        if (bufferedSamples != null && bufferedSamples.size() > 0) {
            // Sets the cluster count to the buffer size, at most 4, and then seeds one
            // single-point group per index.
            if(bufferedSamples.size() >= 4)
                clusterCount = 4;
            else
                clusterCount = bufferedSamples.size();
            Set<Integer> pos = pickRandomIndices();
            if (pos.size() > 0 && bufferedSamples != null && bufferedSamples.size() >= pos.size()) {
                ArrayList<Integer> positions = new ArrayList<>(pos);
                if(positions.size() > 0) {
                    for (Integer ip : positions) {
                        int i = ip.intValue();
                        ArrayList<GpsPoint> group = new ArrayList<>();
                        group.add(bufferedSamples.get(i));
                        groups.add(group);
                    }
                }
            }
        }
        ArrayList<GpsPoint> centers = clusterSamples(groups);
        if(centers == null || groups.size() != clusterCount || centers.size() != clusterCount)
            return;
        for(GpsPoint item : bufferedSamples) {
            // Assigns each buffered point to its nearest centre, starting the search from 9999 m.
            double mindist = 9999;
            int position = 0;
            int pos = 0;
            for(GpsPoint center : centers) {
                double dist = StringMathUtil.haversineMeters(center.latitude, center.longitude, item.latitude, item.longitude);
                if(dist < mindist) {
                    position = pos;
                    mindist = dist;
                }
                pos++;
            }
            ArrayList<GpsPoint> list = groups.get(position);
            if(list != null && list.size() > 0) {
                list.add(item);
                groups.add(position, list);
            }
        }
        clusterSamples(groups);
    }

    /**
     * Averages the buffer into one fix with a fixed accuracy of 50 m and feeds it through
     * updateFilter. Repeated copies weight the mean; for example, 4 copies of A and 1 of B give
     * (4A + B)/5. The result goes to GeolocHistory rather than being returned.
     */
    private void mergeBuffer() {
        long tm = 0;
        double lat = 0;
        double lon = 0;
        for(GpsPoint item: bufferedSamples) {
            if(isUsableSample(item)) {
                lat += item.latitude;
                lon += item.longitude;
                tm += item.timestamp;
            }
        }
        // Skips the merge and keeps the buffer if any of the sums is zero.
        if(lat == 0 || lon == 0 || tm == 0)
            return;
        // Divides by the full buffer size, which includes entries that isUsableSample rejected.
        tm /= bufferedSamples.size();
        GpsPoint fix = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
        fix.longitude = lon / (bufferedSamples.size());
        fix.latitude = lat / (bufferedSamples.size());
        fix.timestamp = tm;
        fix.accuracy = 5 * 10;
        // The buffer is cleared before validation, so its entries are gone even if the merged fix
        // or its state is rejected.
        bufferedSamples.clear();
        if(isValidGeolocationItem(fix)) {
            updateFilter(fix.latitude, fix.longitude, (float) fix.accuracy, fix.timestamp);
            GpsPoint sample = buildSample();
            if(isValidState(sample))
                GeolocHistory.addPoint(sample);
            else
                restoreState();
        }
    }

    private boolean isValidGeolocationItem(GpsPoint fix) {
        if(fix != null) {
            // A fix is valid when its coordinates are not both 0, its accuracy is in (0,
            // accuracyLimit) and its timestamp is over 1000. The log note names the accuracy when
            // that is the cause, and otherwise the timestamp.
            if (!((fix.latitude == 0 && fix.longitude == 0) || !(fix.accuracy > 0) || !(fix.accuracy < accuracyLimit) || fix.timestamp <= 1000)) {
                return true;

            } else {
                if (fix.accuracy >= accuracyLimit)
                    LocationLog.addNote("isValidGeolocationItem Bad accuracy : " + fix.accuracy);
                else if (fix.accuracy <= 0)
                    LocationLog.addNote("isValidGeolocationItem Bad accuracy : " + fix.accuracy);
                else
                    LocationLog.addNote("isValidGeolocationItem timestamp " + fix.timestamp);
            }
        }
        return false;
    }

    private boolean isValidState(GpsPoint fix) {
        if(fix != null) {
            // Applies the same test as isValidGeolocationItem to a built state, with its own log
            // prefix.
            if (!((fix.latitude == 0 && fix.longitude == 0) || !(fix.accuracy > 0) || !(fix.accuracy < accuracyLimit) || fix.timestamp <= 1000)) {
                return true;
            } else {
                if (fix.accuracy >= accuracyLimit)
                    LocationLog.addNote("isValidState Bad accuracy : " + fix.accuracy);
                else if (fix.accuracy <= 0)
                    LocationLog.addNote("isValidState Bad accuracy : " + fix.accuracy);
                else
                    LocationLog.addNote("isValidState timestamp " + fix.timestamp);
            }
        }
        return false;
    }

    public final boolean isSpeedSlow() {
        if (AppPreferences.debug)
            new StringBuilder("QMetresPerSecond = ").append(speed);
        // Speed is set to 1 whenever time advances without a usable estimate, so such updates
        // count as slow.
        boolean result = speed <= 1;
        return result;
    }

    public static void ensureFlag() {
        // Sets preference 266 once; later calls change nothing.
        if(!AppPreferences.getBoolean(266))
                AppPreferences.setBoolean(266, true);
    }

    public final float getSpeed() {
        // Returns 0 until the first fix seeds the filter.
        if (initialized)
            return this.speed;
        else
            return 0;
    }
}
