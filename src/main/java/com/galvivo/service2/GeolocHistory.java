/*
 * Keeps today's GPS points in a static list loaded from GeoSampleStore, with current as the latest
 * one. addPoint snaps a new point to its place when not moving. It appends the point when it lies
 * at least mergeDistance from current and otherwise folds it into current through updateCurrent.
 * mergeClose then deletes points lying under that distance from the last kept one, from both the
 * list and the store. startDay carries the last position over as a "Midnight" point of the new
 * day, and replaceGroup moves points from one place id to another; loadDay or addPoint must run
 * first, since replaceGroup reads points without a null check.
 */
package com.galvivo.service2;

import android.support.design.b.a_2;

import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Pair;
import com.galvivo.model.Place;

import java.util.ArrayList;

public final class GeolocHistory {

   /**
    * Meters, compared with haversineMeters results.
    */
   private static int mergeDistance = 20;

   /**
    * Null until loadDay; addPoint loads today on demand.
    */
   public static ArrayList<GpsPoint> points;

   private static GpsPoint current;

   public static int currentDay;

   public static void loadDay(int day) {
      currentDay = day;
      points = android.support.customtabs.GeoSampleStore.getLocations(day, day);
      mergeClose();
      if (!points.isEmpty()) {
         current = points.get(points.size() - 1);
         // A non-zero sequence counts as moving, so the point is not snapped.
         boolean isMove = current.sequence != 0;
         boolean moved = snapToPlace(current, isMove);
         // Only a snapped point is saved again here.
         if (moved) {
            current.smoothed = true;
            current.saveIfNeeded();
         }
      }
   }

   /**
    * Distances are measured from the last kept point, not from the previous one. Example: A, then
    * B 10 m from A, then C 30 m from A: B is deleted, A takes B's later lastSavedTime, and C
    * becomes the new base.
    */
   private static void mergeClose() {
      if (points.size() < 2) {
         return;
      }
      GpsPoint baseLoc = points.get(0);
      boolean merged;
      ArrayList<GpsPoint> toDelete = new ArrayList();
      for (GpsPoint testLoc : points) {
         merged = false;
         if (testLoc != baseLoc) {
            // compute distance from base location
            long distance = StringMathUtil.haversineMeters(baseLoc.latitude, baseLoc.longitude, testLoc.latitude, testLoc.longitude);

            // If too close, delete this newer measure
            if (distance < GeolocHistory.mergeDistance) {
               merged = true;
            }
         }
         if (merged) {
            toDelete.add(testLoc);
            baseLoc.lastSavedTime = Math.max(baseLoc.lastSavedTime, testLoc.lastSavedTime);
            baseLoc.smoothed = true;
            baseLoc.saveIfNeeded();
         } else {
            baseLoc = testLoc;
         }
      }
      // Deletions wait until the loop ends, since removing from points while iterating over it
      // would throw.
      for (GpsPoint pointToDelete : toDelete) {
         android.support.customtabs.GeoSampleStore.deleteLocation(pointToDelete);
         points.remove(pointToDelete);
      }
   }

   /** Any one point of the day, for trying the filters on; null when there is none. */
   public static GpsPoint getPoint() {
      if (points == null || points.isEmpty()) {
         return null;
      }
      return points.get(new java.util.Random().nextInt(points.size()));
   }

   /**
    * Newest point that is not flagged, or null when nothing is loaded or every point is flagged.
    */
   public static GpsPoint findLastActive() {
      if (points != null) {
         for (int i = points.size() - 1; i >= 0; i--) {
            if (!points.get(i).flagged) {
               return points.get(i);
            }
         }
      }
      return null;
   }

   /**
    * timezoneId is used as the day number; onNewDay passes a_2.todayKey.
    */
   public static void startDay(int timezoneId, long timestamp) {
      if (current != null) {
         current.save();
         points.add(current);
         currentDay = timezoneId;
      }

      if (points != null) {
         int historySize = points.size();
         if (historySize > 0) {
            GpsPoint lastPosition = points.get(historySize - 1);
            points.clear();
            // A last position at exactly 0,0 leaves the list empty and builds no midnight point.
            if (lastPosition.latitude != 0 || lastPosition.longitude != 0) {
               // A copy of the last point becomes current and the first point of the day, stamped
               // with the new day and with the given time as both timestamp and lastSavedTime.
               current = lastPosition.copy();
               current.type = timezoneId;
               current.timestamp = timestamp;
               current.lastSavedTime = timestamp;
               current.description = "Midnight";
               current.smoothed = true;
               current.deleted = false;
               current.unmerged = false;
               current.save();
               points.add(current);
               currentDay = timezoneId;
            }
         }
      }
   }

   public static long estimateSpeedKmh() {
      // -1 means unknown: no current point, accuracy above 5000, or no stored point 5 minutes
      // back.
      if (current == null || current.accuracy > 5000) {
         return -1;
      }

      Pair lastPosition = android.support.customtabs.GeoSampleStore.getInterpolatedPoint(a_2.todayKey, System.currentTimeMillis() - 300000L);
      if (lastPosition != null) {
         long distanceKm = StringMathUtil.haversineMeters(((Double) lastPosition.first).doubleValue(), ((Double) lastPosition.second).doubleValue(), current.latitude, current.longitude);
         return (long) (distanceKm / 600 * 3.6f);
      }
      return -1;
   }

   public static void updateCurrent(long lastCheck, long lastSavedTime) {
      if (current == null || System.currentTimeMillis() - current.lastSavedTime > 600000L
         || (current.lastCheck == lastCheck && lastSavedTime - current.lastSavedTime < 300000L)) {
         // No current point, current point older than 10 minutes,
         // or same place updated less than 5 minutes ago : do not save
         return;
      }
      current.lastCheck = lastCheck;
      // lastSavedTime only grows.
      current.lastSavedTime = Math.max(current.lastSavedTime, lastSavedTime);
      boolean moved = MoveTracker.isMoving();
      snapToPlace(current, moved);
      current.smoothed = true;
      current.saveIfNeeded();

      // Snapping can move current next to an earlier point, so close points are merged again.
      mergeClose();
   }

   public static void replaceGroup(long oldId, long newId, long since, long until) {
      if (oldId == newId) {
         return;
      }
      // A point is reassigned when it belongs to oldId and its span overlaps since..until.
      // Example: with since 1000 and until 2000, a point from 1500 to 2500 matches, while one
      // ending at 900 does not.
      for (GpsPoint point : points) {
         if (point.timestamp <= until && point.lastSavedTime >= since && point.lastCheck == oldId) {
            point.lastCheck = newId;
            boolean moved = point.sequence != 0;
            snapToPlace(point, moved);
            point.smoothed = true;
            point.saveIfNeeded();
         }
      }
      android.support.customtabs.GeoSampleStore.updateBounds(oldId, newId, since, until);
   }

   public static void addPoint(GpsPoint point) {
      boolean moved = MoveTracker.isMoving();
      snapToPlace(point, moved);

      // With no current point the distance equals mergeDistance, so the first point is always
      // added.
      long distanceM = current != null ? StringMathUtil.haversineMeters(current.latitude, current.longitude, point.latitude, point.longitude) : mergeDistance;
      boolean needsAdd = distanceM >= mergeDistance;
      if (needsAdd) {
         if (points == null) {
            // loadDay also sets current to the newest stored point, which is saved before the new
            // point takes its place.
            loadDay(a_2.todayKey);
         }
         if (current != null) {
            current.saveIfNeeded();
         }
         current = point;
         current.save();
         points.add(current);
         if (points.size() > 2 && !current.flagged) {
            int startIndex = points.size() - 2; // in the list, point before current
            GpsPoint testPoint = null;
            int prevIndex = -1;
            GpsPoint previous = null;
            int i = startIndex;
            // Look for the two last active points before the current one
            for (; i >= 0 && previous == null; i--) {
               GpsPoint candidate = points.get(i);
               if (!candidate.flagged && !candidate.deleted) {
                  if (testPoint == null) {
                     prevIndex = i;
                     testPoint = candidate;
                  } else {
                     previous = candidate;
                  }
               }
            }
            if (testPoint != null && previous != null) {
               // checkBearing only runs for a testPoint not snapped to a place and spanning at
               // most 600,000 ms (10 minutes).
               if (testPoint.unmerged && testPoint.lastSavedTime - testPoint.timestamp <= 600000L) {
                  testPoint.checkBearing(previous, current);
               }
            }

            if (testPoint != null && testPoint.deleted) {
               // A testPoint now marked deleted is removed by its index.
               points.remove(prevIndex);
            }

            if (current.accuracy <= 2000) { // Do not bother analyzing highly unprecise points
               Pair lastCoordinates = android.support.customtabs.GeoSampleStore.getInterpolatedPoint(a_2.todayKey, System.currentTimeMillis() - 300000L);
               if (lastCoordinates != null) {
                  // Distance over 5 minutes as m/s, then km/h
                  long speedMs = StringMathUtil.haversineMeters(((Double) lastCoordinates.first).doubleValue(), ((Double) lastCoordinates.second).doubleValue(), current.latitude, current.longitude) / 300L;
                  long speedKmh = (long) (speedMs * 3.6f);
                  if (speedMs >= 4 && !MoveTracker.isMoving()) {
                     GpsPoint moveHint = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
                     moveHint.description = "Probable move from geoloc : " + speedKmh + " km/h";
                     LocationLog.add(moveHint);
                     System.currentTimeMillis();
                  }
               }
            }
         }

         mergeClose();
         AssistantViewModel.getInstance().refreshDayRefreshItems();
      } else {
         // A point closer than mergeDistance is not added; only its place id and time update
         // current.
         updateCurrent(point.lastCheck, point.lastSavedTime);
      }
   }

   // Returns true if snapped to a place
   private static boolean snapToPlace(GpsPoint point, boolean isMoving) {
      // lastCheck is read as the place id. Example: with radius 100, a point 140 m from the center
      // snaps, while one at 160 m keeps its coordinates and stays unmerged.
      point.unmerged = true;
      long placeId = point.lastCheck;
      if (placeId != 0 && !isMoving) {
         Place equivalent = PlaceStore.getPlace(placeId);
         if (equivalent != null) {
            long distanceFromPlaceCenter = StringMathUtil.haversineMeters(point.latitude, point.longitude, equivalent.latitude, equivalent.longitude);
            if (distanceFromPlaceCenter <= equivalent.radius + 50) {
               point.latitude = equivalent.latitude;
               point.longitude = equivalent.longitude;
               point.unmerged = false;
               return true;
            }
         }
      }
      return false;
   }
}
