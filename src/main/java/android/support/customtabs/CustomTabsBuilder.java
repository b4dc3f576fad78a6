/*
 * Builds a VIEW intent that carries a session extra and an instant-apps flag, and on build wraps
 * it in a GeoSampleStore. Separately, the class keeps two static stores, one for goals and one for
 * waypoints, and each static method forwards its call to one of them. setSegmentStore and
 * setVisitStore must run first, since the other static methods dereference those fields without a
 * null check.
 */
package android.support.customtabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import com.galvivo.data.squidb.dao.GoalsDB;
import com.galvivo.data.squidb.dao.WaypointDao;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.Goal;
import com.galvivo.model.GpsPoint;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomTabsBuilder {
    private static GoalsDB segmentStore;
    private static WaypointDao visitStore;
    private final Intent intent;
    private boolean instantAppsEnabled;
    private ArrayList<Bundle> bundles;
    private Bundle extras;
    private ArrayList<Bundle> relatedBundles;

    /**
     * The session argument is not read; a null binder is stored under the session key instead, and
     * instant apps start enabled.
     */
    private CustomTabsBuilder(TabSession session) {
        intent = new Intent("android.intent.action.VIEW");
        bundles = null;
        extras = null;
        relatedBundles = null;
        instantAppsEnabled = true;
        Bundle extras = new Bundle();
        BundleCompat.putBinder(extras, "android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
    }

    public CustomTabsBuilder() {
        this(null);
    }

    /**
     * The instant-apps flag is added only here; the result wraps this same intent with null
     * extras.
     */
    public final GeoSampleStore build() {
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", instantAppsEnabled);
        return new GeoSampleStore(intent, null, (byte) 0);
    }

    public static void setSegmentStore(GoalsDB goalsDB) {
        segmentStore = goalsDB;
    }

    /**
     * An id of 0 marks a goal not stored yet: it is inserted and takes the id the store returns,
     * while any other id is updated in place. Both paths set saved to true.
     */
    public static void saveSegment(Goal goal) {
        if (goal.id == 0L) {
            goal.id = segmentStore.insertGoal(goal);
            goal.saved = true;
            return;
        }
        segmentStore.updateGoal(goal);
        goal.saved = true;
    }

    public static ArrayList<Goal> getAllSegments() {
        return segmentStore.getAllGoals();
    }

    /**
     * Returns whatever removeGoal reports for this id.
     */
    public static boolean isSegmentPresent(long id) {
        return segmentStore.removeGoal(id);
    }

    public static void deleteAllSegments() {
        segmentStore.cleanUnsentDeleted();
    }

    public static void deleteSegmentsBefore(long timestamp) {
        segmentStore.cleanSentDeleted(timestamp);
    }

    public static void deleteSegmentsAfter(long timestamp) {
        segmentStore.confirmSynchro(timestamp);
    }

    /**
     * Input shorter than six characters throws StringIndexOutOfBoundsException; for example
     * "abcdefXYZ" passes "XYZ" to insertRawGoal.
     */
    public static void deleteSegmentsByName(String rawData) {
        // drops a fixed 6-character prefix
        String cleanedData = rawData.substring(6);
        segmentStore.insertRawGoal(cleanedData);
    }

    public static void setVisitStore(WaypointDao waypointDao) {
        visitStore = waypointDao;
    }

    /**
     * Every point is inserted with the same timestamp; an empty list writes nothing.
     */
    public static void saveVisits(ArrayList<GpsPoint> points, long timestamp) {
        WaypointDao store = visitStore;
        Iterator<GpsPoint> it = points.iterator();
        while (it.hasNext()) {
            store.insert(it.next(), timestamp);
        }
    }

    public static void deleteVisitsOlderThan(long cutoff) {
        visitStore.deleteByTrajectory(cutoff);
    }

    public static void clearVisits() {
        visitStore.clear();
    }

    public static ArrayList<GeoPoint> getVisitsSince(long since) {
        return visitStore.getByTrajectory(since);
    }

    public static ArrayList<GeoPoint> getVisitsInBounds(long time, double latMin, double latMax, double lonMin, double lonMax) {
        return visitStore.getWithinBounds(time, latMin, latMax, lonMin, lonMax);
    }

    public static int countVisits() {
        return visitStore.count();
    }

    public static int countVisitsSince(long since) {
        return visitStore.countById(since);
    }
}
