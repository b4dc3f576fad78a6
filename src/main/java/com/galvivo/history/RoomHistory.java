/*
 * Keeps the TrackGroups of one place, one per group id matched against each group's end field, and
 * answers aggregate questions over them. These are average scan proximity to a current scan,
 * overall or for one room, and counts of rooms, records and scans. addScan and removeScan maintain
 * the list. The proximity methods refresh each group's current scan before reading its items'
 * proximity values.
 */
package com.galvivo.history;

import com.galvivo.data.RoomCache;

import java.util.ArrayList;
import java.util.Iterator;

public final class RoomHistory {
   public ArrayList<TrackGroup> rooms;
   private long placeId;

   public RoomHistory(long placeId) {
      this.placeId = placeId;
      this.rooms = new ArrayList(4);
   }

   /**
    * Appends the scan to the first group whose end equals scan.groupId, or opens a new group for
    * this place when none matches.
    */
   public final void addScan(WifiScan scan, boolean flag) {
      Iterator iterator = this.rooms.iterator();

      TrackGroup group;
      do {
         if(!iterator.hasNext()) {
            group = new TrackGroup(this.placeId, scan.groupId);
            group.add(scan);
            this.rooms.add(group);
            return;
         }

         group = (TrackGroup)iterator.next();
      } while(scan.groupId != group.end);

      group.add(scan);
   }

   /**
    * Finds the first group whose end equals groupId and asks it to drop scanId, and when removeKey
    * returns true the whole group leaves the list. An unknown groupId changes nothing.
    */
   public final void removeScan(long groupId, long scanId) {
      Iterator iterator = this.rooms.iterator();

      TrackGroup group;
      do {
         if(!iterator.hasNext()) {
            (new StringBuilder()).append("removeScan cannot find room ").append(RoomCache.getRoomName(groupId));
            return;
         }

         group = (TrackGroup)iterator.next();
      } while(group.end != groupId);

      if(group.removeKey(scanId)) {
         iterator.remove();
      }

   }

   /**
    * Returns the integer average of proximity over every scan in every group, after setCurrent and
    * propagateCurrent refresh those values for current, or 0 when there are no scans. Example:
    * proximities 70, 50 and 45 give 165/3 = 55.
    */
   public final int bestProximity(WifiScan current) {
      int proximitySum = 0;
      int scanCount = 0;
      Iterator groups = this.rooms.iterator();

      while(groups.hasNext()) {
         TrackGroup group = (TrackGroup)groups.next();
         group.setCurrent(current);
         group.propagateCurrent();
         Iterator scans = group.items.iterator();

         while(scans.hasNext()) {
            WifiScan scan = (WifiScan)scans.next();
            proximitySum += scan.proximity;
            ++scanCount;
         }
      }

      int average;
      if(scanCount > 0) {
         average = proximitySum / scanCount;
      } else {
         average = 0;
      }

      return average;
   }

   /**
    * Uses the same averaging as bestProximity, but only for groups whose end equals roomId, and
    * groups of other rooms are not refreshed.
    */
   public final int proximityInRoom(long roomId, WifiScan current) {
      int proximitySum = 0;
      int scanCount = 0;
      Iterator groups = this.rooms.iterator();

      while(groups.hasNext()) {
         TrackGroup group = (TrackGroup)groups.next();
         if(group.end == roomId) {
            group.setCurrent(current);
            group.propagateCurrent();
            Iterator scans = group.items.iterator();

            while(scans.hasNext()) {
               WifiScan scan = (WifiScan)scans.next();
               proximitySum += scan.proximity;
               ++scanCount;
            }
         }
      }

      int average;
      if(scanCount > 0) {
         average = proximitySum / scanCount;
      } else {
         average = 0;
      }

      return average;
   }

   /**
    * Groups with end 0 are not counted as rooms.
    */
   public final int roomCount() {
      int count = 0;
      Iterator groups = this.rooms.iterator();

      while(groups.hasNext()) {
         TrackGroup group = (TrackGroup)groups.next();
         if(group.end != 0L) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Sums each group's count field, while totalScans and scanCountInRoom sum its total field
    * instead.
    */
   public final int totalRecords() {
      int total = 0;
      Iterator groups = this.rooms.iterator();

      while(groups.hasNext()) {
         TrackGroup group = (TrackGroup)groups.next();
         total += group.count;
      }

      return total;
   }

   public final int scanCountInRoom(long roomId) {
      int total = 0;

      for (TrackGroup group : this.rooms) {
         if (group.end == roomId) {
            total += group.total;
         }
      }

      return total;
   }

   public final int totalScans() {
      int total = 0;

      for (TrackGroup group : this.rooms) {
         total += group.total;
      }

      return total;
   }

   public final int recordsInRoom(long roomId) {
      int count = 0;
      Iterator groups = this.rooms.iterator();

      while(groups.hasNext()) {
         TrackGroup group = (TrackGroup) groups.next();
         if (group.end == roomId) {
            count += group.count;
         }
      }

      return count;
   }
}
