/*
 * Links time slots to stored trajectories (DaySummary views) through TimeSpan records whose start
 * is the view's totalSeconds and whose end is the slot's rowId. createTrajectory builds or
 * relabels views from a slot's GPS points, cleanup and refreshAll delete or rebuild views, and
 * findMatch scores stored views against the points recorded since a slot began, using
 * TrajectorySimilarity. totalSeconds serves as the trajectory key for links and stored points
 * throughout. findMatch fills the static scores and lastReason in debug mode, and describeScores
 * reports whatever the most recent call left there.
 */
package com.galvivo.motion.match;

import android.arch.lifecycle.t;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.DaySummary;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.TimeSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TrajectoryMatcher {

    /**
     * Incremented once per findMatch call that reaches the scoring loop.
     */
    private static int runCount = 0;

    /**
     * Why the latest findMatch returned 0; set only when AppPreferences.debug is on and never
     * cleared, so it can come from an earlier call.
     */
    private static String lastReason = "";
    /**
     * Similarity per candidate, keyed by its label name; recreated at the start of each findMatch
     * when debug is on.
     */
    private static HashMap<String, Double> scores;

    /**
     * Padding added on every side of the query box when fetching stored points.
     */
    private static double tolerance = 0.001; // in degrees, about 100 m

    /**
     * Takes one of three paths: if the slot already has links, the linked views get the slot's
     * label; if offline, a view with distance 0 is stored and linked without points; otherwise the
     * GPS points of the slot are measured, stored under the new view's key and linked. The null
     * check lets callers pass a missing slot.
     */
    public static void createTrajectory(TimeSlot on, boolean isOffline) {
        if(on == null) {
            return;
        }

        ArrayList<TimeSpan> asocXX = android.support.design.b.a_2.getTrajectoriesOfTimeslot(on.rowId);

        if(asocXX != null && !asocXX.isEmpty()) {
            // we have a match, asociate
            for(TimeSpan asoc : asocXX) {
                // Only the first entry returned for the link's start is used, and it is written
                // back only when its label differs.
                DaySummary trajView = (DaySummary) t.f(asoc.start).get(0);
                if(trajView != null) {
                    if (trajView.labelId != on.labelId) {
                        trajView.labelId = on.labelId;
                        t.b(trajView);
                    }
                }
            }

            return;
        }

        if(isOffline) { // store the view without GPS points

            // Distance 0, because no points are fetched on this path.
            DaySummary view = new DaySummary(on, 0L);

            t.a(view);

            TimeSpan asoc = new TimeSpan(view.totalSeconds, on.rowId);

            android.support.design.b.a_2.insertTrajectoryLink(asoc);

            return;
        }

        // The window ends where the next slot starts, so on.next must be non-null here.
        ArrayList<GpsPoint> points =
                android.support.customtabs.GeoSampleStore.getLocationsBetween(on.start, on.next.start);

        int count = 0;
        if (points != null) {
            count = points.size();
        }

        // With two or fewer points, no view, points or link are stored.
        if (count <= 2) {
            return;
        }

        DaySummary view = new DaySummary(on, pathLength(points));
        t.a(view);

        android.support.customtabs.CustomTabsBuilder.saveVisits(points, view.totalSeconds);
        TimeSpan asoc = new TimeSpan(view.totalSeconds, on.rowId);
        android.support.design.b.a_2.insertTrajectoryLink(asoc);
    }

    /**
     * Sums haversine distances between consecutive points. Because distanceInM is a long, each +=
     * truncates: three 10.6 m segments give 10, 20, 30. With fewer than two points the result is
     * 0.
     */
    private static long pathLength(ArrayList<GpsPoint> points) {
        long distanceInM = 0;

        for(int i = 1; i < points.size(); i++) {
            double lat = points.get(i).latitude;
            double longt = points.get(i).longitude;
            distanceInM += StringMathUtil.haversineMeters(lat,longt,points.get(i-1).latitude,points.get(i-1).longitude);
        }

        return distanceInM;
    }

    public static void cleanup(TimeSlot on) {
        if(on == null) {
            return;
        }

        // if the slot has exactly one view, and that view exactly one association:
        //      delete the view's points, the association and the view

        if(!on.isVehicleGap()) {
            // Only vehicle-gap slots are cleaned.
            return;
        }

        ArrayList<TimeSpan> asocXX = android.support.design.b.a_2.getTrajectoriesOfTimeslot(on.rowId);
        if(asocXX.size() == 1) {
            // The second lookup confirms that the trajectory is linked to this slot alone before
            // its points, link and view are removed, in that order.
            ArrayList<TimeSpan> asocYY = android.support.design.b.a_2.getTimeslotsOfTrajectory(asocXX.get(0).start);
            if(asocYY.size() == 1) {
                android.support.customtabs.CustomTabsBuilder.deleteVisitsOlderThan(asocXX.get(0).start);
                android.support.design.b.a_2.deleteTrajectoryLink(asocYY.get(0));
                t.e(asocYY.get(0).start);
            }
        }
    }

    /**
     * Finds the stored trajectory most similar to the GPS points recorded since the slot started,
     * and returns its label id, or 0 when there is none.
     */
    public static long findMatch(TimeSlot ts, boolean isDebugMode) {
        if(ts == null) {
            return 0;
        }

        // Rebuilt each call so describeScores shows only this call's candidates.
        if(AppPreferences.debug) {
            // reset scores data structure each call
            scores = new HashMap<>();
        }

        // Only moveType 3 is matched; every other type returns 0.
        if(ts.moveType != 3) {
            if(AppPreferences.debug) { lastReason = "Selected timeslot doesn't represent a Vehicle movement"; }
            return 0;
        }

        // get current activity to run the matching algorithm
        long lastTime = System.currentTimeMillis();
        // Points from the slot's start up to now.
        ArrayList<GpsPoint> start = android.support.customtabs.GeoSampleStore.getLocationsBetween(ts.start,lastTime);
        int numGpsPoints = 0;
        if(start != null) {
            numGpsPoints = start.size();
        }

        if(numGpsPoints<=0) {
            if(AppPreferences.debug) { lastReason = "We don't have data for current trajectory"; }
            return 0;
        }

        ArrayList<DaySummary> pastAttempts = t.g(ts.moveType);

        if(pastAttempts==null || pastAttempts.isEmpty()) {
            if(AppPreferences.debug) { lastReason = "in this area, we can't find trajectories with " + TimeSlot.moveTypeKey(ts.moveType); }
            return 0;
        }

        runCount++;
        // The search starts at 0 and uses a strict >, so a candidate scoring 0 never matches and
        // ties keep the earlier candidate.
        double maxSimilarity = 0;
        boolean matchExists = false;
        DaySummary bestMatching = null;
        for(DaySummary match : pastAttempts) {

            double mnlong1 = start.get(0).longitude;
            double mnlong2 = start.get(start.size()-1).longitude;
            // The box spans only the first and last current points. For example, first (lat 10.0,
            // long 20.0) and last (9.9, 20.2) give lat [9.9, 10.0] and long [20.0, 20.2], each
            // padded by tolerance. Points in between do not widen it.
            double[] mnlong = orderedPair(mnlong1, mnlong2);

            double mnlat1 = start.get(0).latitude;
            double mnlat2 = start.get(start.size()-1).latitude;
            double[] mnlat = orderedPair(mnlat1,mnlat2);

            double minRequiredCoverage = 0;

            // stored points of this trajectory within the box spanned by the first and last current points
            ArrayList<GeoPoint> selected = android.support.customtabs.CustomTabsBuilder.getVisitsInBounds(match.totalSeconds,mnlong[0] - tolerance,mnlat[0] - tolerance,mnlong[1] + tolerance,mnlat[1] + tolerance);

            // Candidates with no stored points in the box get no score at all.
            if(selected == null || selected.isEmpty()) {
                continue;
            }

            // The stored points come first: the score is the share of their cells that the current
            // track also covers.
            double similValue = TrajectorySimilarity.similarity(selected, start, minRequiredCoverage, null);
            if(AppPreferences.debug) {
                String name = ActivityCache.getKey(match.labelId);
                scores.put(name, similValue);
            }

            if(similValue > maxSimilarity) {
                maxSimilarity = similValue;
                bestMatching = match;
                matchExists = true;
            }
        }

        if(matchExists) {
            if(!isDebugMode) {
                // A link is added only outside debug mode, and only when the slot has none yet, so
                // an existing link is kept.
                ArrayList<TimeSpan> within = android.support.design.b.a_2.getTrajectoriesOfTimeslot(ts.rowId);
                if(within==null || within.isEmpty()) {
                    TimeSpan simple = new TimeSpan(bestMatching.totalSeconds,ts.rowId);
                    android.support.design.b.a_2.insertTrajectoryLink(simple);
                }
            }

            // The label is returned in debug mode as well.
            return bestMatching.labelId;
        } else {

            if(AppPreferences.debug) { lastReason = "We've found potential trajectories, but none is similar."; }

            return 0;
        }

    }

    /**
     * Returns {smaller, larger}; equal values come back in the order given.
     */
    private static double[] orderedPair(double value1, double value2) {
        double[] k = new double[2];
        if(value1 > value2) {
            // swap values
            k[0] = value2;
            k[1] = value1;
        } else {
            k[0] = value1;
            k[1] = value2;
        }
        return k;
    }

    /**
     * One "(label : score)" line per candidate, in HashMap order. When there are no scores it
     * falls back to lastReason.
     */
    public static String describeScores() {
        StringBuilder stringBuilder = new StringBuilder();

        if(scores != null && scores.size() > 0) {
            for(Map.Entry<String, Double> score : scores.entrySet()) {
                stringBuilder.append("(" + score.getKey() + " : " + score.getValue() + ")\n");
            }
        } else {
            return lastReason;
        }

        return stringBuilder.toString();
    }

    /**
     * Goes over the views of the last 7 days that have no stored points: when the associated
     * journal entry has more than two GPS points, the view and its points are rebuilt from it,
     * otherwise the view and its association are deleted.
     */
    public static void refreshAll() {

        // Covers views from seven days before today up to todayKey.
        for(DaySummary broken : t.a(android.support.design.b.a_2.today.minusDays(7).toInt(),android.support.design.b.a_2.todayKey)) {
            // if this element has no GeoPoints
            if(android.support.customtabs.CustomTabsBuilder.countVisitsSince(broken.totalSeconds) == 0) {

                TimeSpan asocXY = null;
                TimeSlot journal = null;

                // get associated journal entry
                ArrayList<TimeSpan> asocYXs = android.support.design.b.a_2.getTimeslotsOfTrajectory(broken.totalSeconds);

                if(asocYXs!=null && !asocYXs.isEmpty()) {
                    // Only the first link is used; its end is the slot's rowId.
                    asocXY = asocYXs.get(0);
                    journal = DataCache.getRow(asocYXs.get(0).end);

                    if(journal != null) {

                        ArrayList<GpsPoint> lastTraj = null;
                        if(journal != null) {
                            lastTraj = android.support.customtabs.GeoSampleStore.getLocationsBetween(journal.start, journal.start + journal.duration);
                            // With two or fewer points, the view, its link and any points under
                            // its key are deleted. Otherwise the distance and duration are
                            // refreshed and the points are stored again under the view's key.
                            if(lastTraj.size() <= 2) {
                                // clean everything
                                release(broken,asocXY,broken.totalSeconds);
                            } else {
                                // recreate link
                                broken.distance = pathLength(lastTraj);
                                broken.duration = journal.duration;
                                t.b(broken);

                                // store GPS points
                                android.support.customtabs.CustomTabsBuilder.saveVisits(lastTraj,broken.totalSeconds);
                            }
                        }
                    } else {
                        // Key 0 skips deleting points; the view had none anyway.
                        release(broken,asocXY,0); // we only have association
                    }
                } else {
                    // No link exists, so only the view is removed.
                    release(broken,null,0);
                }

            }
        }

    }

    /**
     * Each part is optional: a null view or link is skipped, and key 0 skips deleting points.
     */
    private static void release(DaySummary broken, TimeSpan asocXY, long key) {
        // clean
        if(broken != null) {
            t.c(broken);
        }
        if(asocXY != null) {
            android.support.design.b.a_2.deleteTrajectoryLink(asocXY);
        }
        if(key != 0) {
            android.support.customtabs.CustomTabsBuilder.deleteVisitsOlderThan(key);
        }
    }
}
