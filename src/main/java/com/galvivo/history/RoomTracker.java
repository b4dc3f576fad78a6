/*
 * Turns each new wifi scan into a room estimate for the current place and smooths estimates in
 * static state shared by all callers. reprocessRoom matches the scan against candidate rooms and
 * gets a Fingerprint. accumulateReference then adds that fingerprint's per-room proximities into
 * roomAccumulator. The accumulated lead and the average per cycle decide whether PlaceTracker is
 * told of a room and how deep the next estimate searches. resetRooms clears the accumulation,
 * addManualRoom boosts a room, and describeRooms renders the totals.
 */
package com.galvivo.history;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RoomTracker {
   public static int topProximity;
   public static int proximityLevel;
   /**
    * Number of estimates summed into roomAccumulator since the last reset, and the divisor for
    * every percentage.
    */
   public static int cycles;
   /**
    * Maps each room id to the sum of that room's proximity over all cycles, sorted highest first
    * after each cycle.
    */
   private static LinkedHashMap<Long, Integer> roomAccumulator;
   public static LinkedHashMap<Long, Integer> publishedRooms;
   private static ArrayList<String> cachedDescriptions;
   public static long resetTime;
   public static long firstScanTime;
   public static long processCount;


   private static WifiScan lastScan;
   private static long lastScanPlace;
   private static int firstRoomPercent;
   private static boolean roomCoherent;
   /**
    * Ranges from 0 to 3 and is added to the estimate depth, so a narrow lead for the first room
    * makes the next estimate look deeper.
    */
   private static int stability;
   /**
    * Percent proximity below which a scan counts as a big wifi change. It starts at 65 and drops
    * by 5 on each trigger until resetThreshold runs.
    */
   private static int proximityThreshold;
   public static Fingerprint currentEstimate;


   static {
      processCount = 0L;
      proximityThreshold = 65;
      roomCoherent = true;
      roomAccumulator = new LinkedHashMap();
   }

   /**
    * A recent hand-entered room skips matching, and a null scan only records profiling time.
    * Otherwise the scan is matched when rooms are enabled and the place is known or has
    * activities.
    */
   public static void reprocessRoom(WifiScan scan) {
      long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0L;
      long fastSaveRoom = FastSaveManager.getRecentInputRoom();
      currentEstimate = null;
      long firstRoomId = 0L;
      int placeLevel;
      // The fingerprint built for the hand-entered room gives it proximity 100, and topProximity
      // 100 and stability 0 follow.
      if(fastSaveRoom >= 0L) {
         ArrayList roomList = WifiScanManager.getLocationCache(PlaceTracker.currentPlaceId).rooms;
         ArrayList scanList = new ArrayList();
         Iterator weight = roomList.iterator();

         while(weight.hasNext()) {
            TrackGroup nextRoomId = (TrackGroup)weight.next();
            scanList.addAll(nextRoomId.items);
         }

         currentEstimate = new WifiFingerprint(fastSaveRoom, scanList, 1, 16);
         topProximity = 100;
         stability = 0;
         PlaceTracker.onSpotEvent(fastSaveRoom, 0L, 0L, new StringBuilder()
                 .append("Previous input Room : ")
                 .append(RoomCache.getRoomName(FastSaveManager.getRecentInputRoom())).toString());
      } else if(scan != null) {
         ++processCount;
         if(firstScanTime == 0L) {
            firstScanTime = System.currentTimeMillis();
         }

         boolean bestCandidate = AppPreferences.getBoolean(19);
         if(PlaceTracker.currentPlaceId != 0L && (a_2.countPlaceActivities(PlaceTracker.currentPlaceId) > 0 || PlaceTracker.isKnownPlace) && bestCandidate) {
            // Only a lastScan taken in this same place is compared, and otherwise the scan becomes
            // the new reference.
            if(lastScan != null && lastScanPlace != 0L && lastScanPlace == PlaceTracker.currentPlaceId) {
               placeLevel = scan.proximityTo(lastScan);
               // A drop below the threshold while not moving resets place tracking. Lowering the
               // threshold by 5 makes the next trigger need a larger change, for example 65 then
               // 60. Between the threshold and 90 the old reference is kept, and at 90 or more it
               // is refreshed.
               if(placeLevel < proximityThreshold && !MoveTracker.isMoving()) {
                  (new StringBuilder())
                          .append("previous wifi ")
                          .append(placeLevel)
                          .append("% proximity, recalculate");
                  PlaceTracker.resetTrackers("big wifi change");
                  a_2.calculatePlaceNow();
                  proximityThreshold -= 5;
                  lastScan = null;
               } else if(placeLevel >= 90) {
                  lastScan = scan.copy();
               }
            } else {
               lastScan = scan.copy();
               lastScanPlace = PlaceTracker.currentPlaceId;
            }

            ArrayList candidateList;
            // Local room search is tried only for the current place and only with at least 3
            // networks. Otherwise every cached room of the place is a candidate.
            if(AppPreferences.getBoolean(74) && scan.networkCount >= 3) {
               ArrayList placeIds = new ArrayList(1);
               placeIds.add(Long.valueOf(PlaceTracker.currentPlaceId));
               candidateList = LocalRoomFinder.getLocalRooms(scan, placeIds);
            } else {
               candidateList = WifiScanManager.getLocationCache(PlaceTracker.currentPlaceId).rooms;
            }

            ArrayList allInput = new ArrayList();
            Iterator candidates = candidateList.iterator();

            while(candidates.hasNext()) {
               TrackGroup group = (TrackGroup)candidates.next();
               allInput.addAll(group.items);
            }

            a_2.matchScans(candidateList, allInput, scan);
            int candidateCount = a_2.getMatchedGroupCount();
            // Depth starts at 3, becomes 4 with 3 or more matched groups and 5 with 5 or more. It
            // then adds stability, plus 99 when preference 66 is 2, so 4 groups with stability 2
            // give 6. With nothing matched, currentEstimate stays null and the totals are
            // untouched.
            int depth = 3;
            if(candidateCount > 0 && a_2.getMatchedScans().size() > 0) {
               if(candidateCount >= 5) {
                  depth = 5;
               } else if(candidateCount >= 3) {
                  depth = 4;
               }

               depth += stability;
               int longId;
               if(AppPreferences.getInt(66) == 2) {
                  longId = 99;
               } else {
                  longId = 0;
               }

               currentEstimate = a_2.estimateRoom(longId + depth, true);
               accumulateReference();
               roomAccumulator = StringMathUtil.sortIntByValueDesc(roomAccumulator);
               if(roomAccumulator.size() == 0) {
                  topProximity = 0;
                  proximityLevel = 0;
                  stability = 0;
                  firstRoomPercent = 0;
                  roomCoherent = true;
               } else {
                  int value;
                  // With one room, its total is the lead. proximityLevel takes firstRoomPercent
                  // before it is recomputed below, so it reflects the previous cycle. Example: a
                  // total of 240 over 3 cycles gives firstRoomPercent 80.
                  if(roomAccumulator.size() == 1) {
                     Map.Entry firstRoom = (Map.Entry)roomAccumulator.entrySet().iterator().next();
                     value = ((Integer)firstRoom.getValue()).intValue();
                     firstRoomId = ((Long)firstRoom.getKey()).longValue();
                     topProximity = value;
                     proximityLevel = firstRoomPercent;
                     if(proximityLevel > 5) {
                        stability = 0;
                     } else if(proximityLevel > 2) {
                        stability = 1;
                     } else {
                        stability = 2;
                     }

                     firstRoomPercent = value / cycles;
                     roomCoherent = true;
                  } else if(currentEstimate != null) {
                     Iterator prox = roomAccumulator.entrySet().iterator();
                     Map.Entry iterator = (Map.Entry)prox.next();
                     value = ((Integer)iterator.getValue()).intValue();
                     firstRoomId = ((Long)iterator.getKey()).longValue();
                     Map.Entry second = (Map.Entry)prox.next();
                     int secondProximity = ((Integer)second.getValue()).intValue();
                     topProximity = Math.abs(value - secondProximity);
                     proximityLevel = topProximity / cycles;
                     if(proximityLevel > 5) {
                        stability = 0;
                     } else if(proximityLevel > 2) {
                        stability = 1;
                     } else {
                        stability = 2;
                     }

                     firstRoomPercent = value / cycles;
                     // When the accumulated leader differs from this estimate's room, stability
                     // rises by one. The leader stays coherent only if its proximity in this
                     // estimate is within 25 of maxConfidence, so 90 against 70 passes and 90
                     // against 60 does not.
                     if(firstRoomId == currentEstimate.roomId) {
                        roomCoherent = true;
                     } else {
                        ++stability;
                        int maxPossible = 0;
                        if(currentEstimate.proximities.containsKey(firstRoomId)) {
                           maxPossible = ((Integer)currentEstimate.proximities.get(firstRoomId)).intValue();
                        }

                        boolean foundCoherent = currentEstimate.maxConfidence - maxPossible < 25;
                        roomCoherent = foundCoherent;
                        if(!foundCoherent) {
                           (new StringBuilder())
                                   .append("first room ")
                                   .append(RoomCache.getRoomName(firstRoomId))
                                   .append(" has lower proximity ")
                                   .append(maxPossible)
                                   .append(" than ")
                                   .append(currentEstimate.maxConfidence)
                                   .append(" for ")
                                   .append(RoomCache.getRoomName(currentEstimate.roomId));
                        }
                     }
                  }
               }
            }

            // A room is reported only with a lead of at least 5 and an average of at least 40
            // percent. Moving after at least one cycle resets the trackers, and an incoherent
            // leader also forces the place to be recomputed.
            if(roomAccumulator.size() > 0 && topProximity >= 5 && firstRoomPercent >= 40) {
               PlaceTracker.onSpotEvent(firstRoomId, 0L, 0L, new StringBuilder()
                       .append("First Room : ")
                       .append(RoomCache.getRoomName(firstRoomId))
                       .append(", ").append(firstRoomPercent).append("%")
                       .toString());
               if(MoveTracker.isMoving()) {
                  if(cycles > 0) {
                     PlaceTracker.resetTrackers("moving");
                  }
               }

               if(!roomCoherent) {
                  PlaceTracker.resetTrackers("incoherent first room");
                  a_2.calculatePlaceNow();
               }
            } else if(currentEstimate == null && (roomAccumulator.size() == 0 || firstRoomPercent < 40)) {
               if(roomAccumulator.size() == 0) {
                  PlaceTracker.onSpotEvent(0L, 0L, 0L, "No room records found");
               } else {
                  PlaceTracker.onSpotEvent(0L, 0L, 0L, new StringBuilder()
                          .append("proximity ")
                          .append(firstRoomPercent)
                          .toString());
               }

               lastScan = null;
            }

            // publishedRooms refers to the same map object as roomAccumulator, not a copy, so a
            // later clear() in resetRooms empties it as well.
            publishedRooms = roomAccumulator;
            LogCategories.roomDetailLog.add(new StringBuilder()
                    .append(TimeFormat.formatDate(new Date()))
                    .append(" (")
                    .append(scan.networkCount)
                    .append(" networks, ")
                    .append(scan.intensity)
                    .append(" intensity)")
                    .toString());
            LogCategories.roomDetailLog.addAll(describeRooms());
            a_2.activityRegistry.a(true);
         } else {
            if(bestCandidate) {
               if(PlaceTracker.currentPlaceId == 0L) {
                  PlaceTracker.onSpotEvent(0L, 0L, 0L, "No place");
               } else {
                  PlaceTracker.onSpotEvent(0L, 0L, 0L, new StringBuilder()
                          .append("No rooms in ")
                          .append(PlaceStore.getPlaceName(PlaceTracker.currentPlaceId))
                          .toString());
               }
            } else {
               PlaceTracker.onSpotEvent(0L, 0L, 0L, "Rooms disabled");
            }

            lastScan = null;
            publishedRooms = roomAccumulator;
         }
      }

      if(AppPreferences.profilePerformance) {
         EventQueue.recordTimedEvent("reprocessRoom", System.nanoTime() - profileStart);
      }

   }

   /**
    * Does nothing while FastSaveManager.fastSaveActive is set. Otherwise it clears the totals and
    * derived counters but keeps proximityThreshold, lastScan and roomCoherent. The reason is
    * logged only when something had been accumulated.
    */
   public static void resetRooms(String reason) {
      if (!FastSaveManager.fastSaveActive) {
         if (!roomAccumulator.isEmpty()) {
            LogCategories.roomDetailLog.add("- reset : " + reason);
         }

         resetTime = System.currentTimeMillis();
         roomAccumulator.clear();
         cycles = 0;
         topProximity = 0;
         firstRoomPercent = 0;
         proximityLevel = 0;
         stability = 0;
      }
   }

   /**
    * Adds each room's proximity from currentEstimate, which must be non-null, to that room's
    * running total and counts one cycle. Clearing cachedDescriptions first makes describeRooms
    * rebuild. Example: totals {A:120} plus estimate {A:70, B:30} give {A:190, B:30}.
    */
   private static void accumulateReference() {
      cachedDescriptions = null;
      Iterator iterator = currentEstimate.proximities.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         long roomId = ((Long)entry.getKey()).longValue();
         int proximity = ((Integer)entry.getValue()).intValue();
         if (roomAccumulator.containsKey(roomId)) {
            roomAccumulator.put(roomId, Integer.valueOf(((Integer)roomAccumulator.get(roomId)).intValue() + proximity));
         } else {
            roomAccumulator.put(roomId, proximity);
         }
      }

      ++cycles;
   }

   /**
    * Adds 1000 to the chosen room's total and raises firstRoomPercent to at least 40, so the
    * reporting threshold in reprocessRoom is met. With 2 cycles the bonus alone adds 500 percent,
    * which describeRooms shows capped at 100.
    */
   public static void addManualRoom(long roomId) {
      cachedDescriptions = null;
      if (roomAccumulator.containsKey(roomId)) {
         roomAccumulator.put(roomId, Integer.valueOf(((Integer)roomAccumulator.get(roomId)).intValue() + 1000));
      } else {
         roomAccumulator.put(roomId, 1000);
      }

      if (firstRoomPercent < 40) {
         firstRoomPercent = 40;
      }

   }

   /**
    * Returns the cached list until accumulateReference or addManualRoom clears it, and returns an
    * empty list while there is no estimate. Each line gives the room's average per cycle capped at
    * 100 and its proximity in the latest estimate, or 0 when absent. It also gives the scan and
    * record counts, which print as null when the estimate has no entry.
    */
   public static ArrayList<String> describeRooms() {
      if (cachedDescriptions != null) {
         return cachedDescriptions;
      } else {
         cachedDescriptions = new ArrayList(8);
         if (roomAccumulator != null && currentEstimate != null && currentEstimate.proximities != null) {
            Iterator iterator = roomAccumulator.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               long roomId = ((Long)entry.getKey()).longValue();
               int proximity = ((Integer)entry.getValue()).intValue();
               int last = 0;
               if (currentEstimate.proximities.containsKey(Long.valueOf(roomId))) {
                  last = ((Integer)currentEstimate.proximities.get(Long.valueOf(roomId))).intValue();
               }

               int percent = 0;
               if (cycles > 0) {
                  percent = proximity / cycles;
               }

               int cappedPercent = Math.min(percent, 100);
               cachedDescriptions.add(RoomCache.getRoomName(roomId) + " : " + cappedPercent + "% (last : " + last + "%)("
                       + currentEstimate.scanCounts.get(Long.valueOf(roomId)) + " scans, "
                       + currentEstimate.recordCounts.get(Long.valueOf(roomId)) + " records)");
            }
         }

         return cachedDescriptions;
      }
   }

   /**
    * Restores the 65 percent big-change threshold that reprocessRoom lowers.
    */
   public static void resetThreshold() {
      proximityThreshold = 65;
   }
}
