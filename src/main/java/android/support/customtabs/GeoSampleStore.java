/*
 * Gives static access to a geolocation DAO and estimates a position for a given day and time from
 * stored GPS points. Each point covers the span from timestamp to lastSavedTime. The position
 * methods walk a day's points in order, then either take a covering point or blend the two points
 * around a gap. setStore must run before any other static method, and instances only carry the
 * intent and extras that CustomTabsBuilder.build passes in.
 */
package android.support.customtabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.b.a_2;

import com.galvivo.data.squidb.dao.GeolocationDao;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Pair;
import com.galvivo.service2.GeolocHistory;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public class GeoSampleStore {
    public final Intent intent;
    public final Bundle extras;
    private static GeolocationDao store;

    public static void setStore(GeolocationDao geolocationDao) {
        store = geolocationDao;
    }
    public static void saveLocation(GpsPoint gpsPoint) {
        // The id returned by the insert is written back into dbId.
        gpsPoint.dbId = store.insert(gpsPoint);
    }
    public static void updateLocation(GpsPoint gpsPoint) {
        store.update(gpsPoint);
    }
    public static void deleteLocation(GpsPoint gpsPoint) {
        store.delete(gpsPoint);
    }
    /**
     * Returns the int from removeDataBeforeTimestamp for this timestamp.
     */
    public static int findLocationId(long timestamp) {
        return store.removeDataBeforeTimestamp(timestamp);
    }
    public static void updateBounds(long startTime, long endTime, long oldPlaceId, long newPlaceId) {
        store.correctPlace(startTime, endTime, oldPlaceId, newPlaceId);
    }
    /**
     * When the cache is used, the shared list itself is returned, so changes to it reach
     * GeolocHistory.points; otherwise the DAO is queried with both day bounds.
     */
    public static ArrayList<GpsPoint> getLocations(int firstDay, int lastDay) {
        // a single day that is already cached is served from memory
        if(firstDay==lastDay && firstDay ==GeolocHistory.currentDay && GeolocHistory.points!=null)
        {
            return GeolocHistory.points;
        }
        return store.getGeolocations(firstDay,lastDay);
    }
    public static ArrayList<GpsPoint> getLocationsBetween(long start, long end) {
        return store.getGeolocForGpsMining(start, end);
    }
    public static ArrayList<GpsPoint> getLocationsInRange(long start, long end) {
        return store.getGeolocBetweenPeriods(start, end);
    }
    public static void clearAll() {
        store.cleanUnsentDeleted();
    }
    public static void deleteBefore(long timestamp) {
        store.cleanSentDeleted(timestamp);
    }
    public static void deleteOlderThan(long timestamp) {
        store.confirmSynchro(timestamp);
    }
    public static int countLocations() {
        return store.countRecords();
    }
    /**
     * Writes a header row, then each string from getExportCsvString on its own line, exactly as
     * returned; the separator is only passed to that query. Output is UTF-8, and FileOutputStream
     * replaces any existing file at filePath.
     */
    public static void exportCsv(String filePath, String separator) throws IOException {
        ArrayList<String> locationStrings = store.getExportCsvString(separator);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), Charset.forName("UTF-8").newEncoder()));
        writer.append("Date").append(separator).append("Timestamp UTC ms").append(separator).append("Time").append(separator).append("Latitude").append(separator).append("Longitude").append(separator).append("Place").append(separator).append("Move").append("Accuracy");
        writer.newLine();
        Iterator<String> it = locationStrings.iterator();
        while (it.hasNext()) {
            writer.append(it.next());
            writer.newLine();
        }
        writer.close();
    }
    /**
     * Expects points in ascending time order, since the first point starting after time ends the
     * search. When day equals a_2.todayKey the in-memory list is read even if null. A null or
     * empty list gives null, and a time after every point gives the last point's position.
     */
    public static Pair<Double, Double> getInterpolatedPoint(int day, long time) {
        double latitude;
        double longitude;
        ArrayList<GpsPoint> geolocations;
        if (day == a_2.todayKey) {
            geolocations = GeolocHistory.points;
        } else {
            geolocations = getLocations(day, day);
        }
        if (geolocations != null) {
            GpsPoint previous = null;
            Iterator<GpsPoint> it = geolocations.iterator();
            while (it.hasNext()) {
                GpsPoint current = it.next();
                if (current.timestamp <= time && current.lastSavedTime >= time) {
                    return new Pair<>(current.latitude, current.longitude);
                }
                if (current.timestamp > time) {
                    // With no earlier point, or when the earlier point's span reaches this one,
                    // there is no gap to bridge, so the later point is taken as is.
                    if (previous == null || current.timestamp <= previous.lastSavedTime) {
                        return new Pair<>(current.latitude, current.longitude);
                    }
                    // linear interpolation across the gap between the two points
                    double span = (double) (current.timestamp - previous.lastSavedTime);
                    // Weights run from the previous point's end to the current point's start.
                    // Example: lastSavedTime 1000, timestamp 2000 and time 1250 give span 1000,
                    // afterPrevious 0.25 and beforeCurrent 0.75, so the result lies a quarter of
                    // the way from the previous position to the current one.
                    double afterPrevious = ((double) (time - previous.lastSavedTime)) / span;
                    double beforeCurrent = ((double) (current.timestamp - time)) / span;
                    return new Pair<>(Double.valueOf((previous.latitude * beforeCurrent) + (current.latitude * afterPrevious)), Double.valueOf((previous.longitude * beforeCurrent) + (current.longitude * afterPrevious)));
                }
                previous = current;
            }
            if (previous != null) {
                latitude = previous.latitude;
                longitude = previous.longitude;
                return new Pair<>(latitude, longitude);
            }
        }
        return null;
    }
    /**
     * Picks one position for the window from start to end. The first pass takes the first point
     * whose end falls in the window and the last point whose start falls in it. Only when both are
     * missing does the second pass estimate positions at start and at end. Two results are merged
     * into a midpoint or rejected if too far apart, a single result is returned alone, and none
     * gives null.
     */
    public static GpsPoint findBestLocation(int day, long start, long end) {
        ArrayList<GpsPoint> geolocations;
        if (day == a_2.todayKey) {
            geolocations = GeolocHistory.points;
        } else {
            geolocations = getLocations(day, day);
        }
        if (geolocations == null) {
            return null;
        }
        GpsPoint startPoint = null;
        GpsPoint endPoint = null;
        Iterator<GpsPoint> it = geolocations.iterator();
        while (it.hasNext()) {
            GpsPoint current = it.next();
            if (current.lastSavedTime >= start && current.lastSavedTime <= end && startPoint == null) {
                startPoint = current;
            }
            if (current.timestamp >= start && current.timestamp <= end) {
                endPoint = current;
            }
        }
        if (startPoint == null && endPoint == null) {
            GpsPoint previous = null;
            Iterator<GpsPoint> it2 = geolocations.iterator();
            while (it2.hasNext()) {
                GpsPoint current = it2.next();
                // A point covering start replaces any earlier choice, because this branch does not
                // check startPoint for null.
                if (current.timestamp <= start && current.lastSavedTime >= start) {
                    startPoint = current;
                } else if (current.timestamp > start && startPoint == null) {
                    if (previous != null) {
                        // a gap longer than five minutes is not interpolated
                        if (previous.lastSavedTime < current.timestamp - 300000L && current.timestamp < end) {
                            startPoint = current;
                        } else {
                            startPoint = new GpsPoint(previous.type, previous.time);
                            double span = (double) (current.timestamp - previous.lastSavedTime);
                            double afterPrevious = ((double) (start - previous.lastSavedTime)) / span;
                            double beforeCurrent = ((double) (current.timestamp - start)) / span;
                            startPoint.latitude = (previous.latitude * beforeCurrent) + (current.latitude * afterPrevious);
                            startPoint.longitude = (previous.longitude * beforeCurrent) + (current.longitude * afterPrevious);
                            // The blended estimate takes the larger of the two accuracies.
                            startPoint.accuracy = Math.max(previous.accuracy, current.accuracy);
                        }
                    } else {
                        startPoint = current;
                    }
                }
                if (current.timestamp <= end && current.lastSavedTime >= end) {
                    endPoint = current;
                } else if (current.timestamp > end && endPoint == null) {
                    // At end, a gap of up to five minutes is blended; otherwise the previous point
                    // is used if it ended at or after start, and the later point if not.
                    if (previous != null && previous.lastSavedTime >= current.timestamp - 300000L) {
                        endPoint = new GpsPoint(previous.type, previous.time);
                        double span = (double) (current.timestamp - previous.lastSavedTime);
                        double afterPrevious = ((double) (end - previous.lastSavedTime)) / span;
                        double beforeCurrent = ((double) (current.timestamp - end)) / span;
                        endPoint.latitude = (previous.latitude * beforeCurrent) + (current.latitude * afterPrevious);
                        endPoint.longitude = (previous.longitude * beforeCurrent) + (current.longitude * afterPrevious);
                        endPoint.accuracy = Math.max(previous.accuracy, current.accuracy);
                    } else if (previous != null && previous.lastSavedTime >= start) {
                        endPoint = previous;
                    } else {
                        endPoint = current;
                    }
                }
                previous = current;
            }
        }
        if (startPoint != null && endPoint != null) {
            long haversineMeters = StringMathUtil.haversineMeters(startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude);
            // The midpoint copies type and time from startPoint, and its coordinates are the plain
            // average of both points.
            GpsPoint midPoint = new GpsPoint(startPoint.type, startPoint.time);
            midPoint.latitude = (startPoint.latitude + endPoint.latitude) / 2.0d;
            midPoint.longitude = (startPoint.longitude + endPoint.longitude) / 2.0d;
            // Example: accuracies 40 and 60 give a limit of 125; points 80 apart yield accuracy 0,
            // 500 apart yield 150, and 12000 apart return null, since any distance from 10000 up
            // is rejected.
            if (haversineMeters <= ((startPoint.accuracy + endPoint.accuracy) / 4.0d) + 100.0d) {
                midPoint.accuracy = 0.0d;
            } else {
                if (haversineMeters >= 10000L) {
                    return null;
                }
                midPoint.accuracy = ((startPoint.accuracy + endPoint.accuracy) / 2.0d) + 100.0d;
            }
            return midPoint;
        }
        if (startPoint != null) {
            return startPoint;
        }
        if (endPoint != null) {
            return endPoint;
        }
        return null;
    }
    public static void deleteByKey(String str) {
        // The first 22 characters are dropped before insertOrReplace; a shorter string throws
        // StringIndexOutOfBoundsException.
        store.insertOrReplace(str.substring(22));
    }
    /**
     * The byte argument is ignored; this package-level constructor only forwards to the private
     * one.
     */
    GeoSampleStore(Intent intent, Bundle extras, byte unused) {
        this(intent, extras);
    }

    private GeoSampleStore(Intent intent, Bundle extras) {
        this.intent = intent;
        this.extras = extras;
    }
}
