/*
 * One wifi scan: parallel arrays of network ids and signal levels, plus grouping, timing and
 * input-type data. proximityTo scores two scans from 0 to 100 on levels rescaled by
 * normalizeLevels and caches the result on both scans. timeDecay weights a scan by input type and
 * age, and topRooms picks the strongest networks.
 */
package com.galvivo.history;

import java.util.HashMap;

public final class WifiScan {
   public long startTime;
   public int size = 0;
   public long groupId;
   public int inputType;
   public long[] networkIds;
   public int[] levels;
   private int[] normalizedLevels;
   public int intensity;
   public long lastComparedTime;
   public int proximity;
   public int networkCount;
   public long scanTime;

   /**
    * size is still 0 when this runs, so both arrays start empty.
    */
   public WifiScan(long scanTime) {
      this.scanTime = scanTime;
      this.networkIds = new long[this.size];
      this.levels = new int[this.size];
   }

   @Override
   public final Object clone() throws CloneNotSupportedException {
      return this.copy();
   }

   /**
    * Arrays are copied element by element, so the copy can change independently. lastComparedTime
    * is reset so that the copy's next proximityTo recomputes.
    */
   public final WifiScan copy() {
      WifiScan clone = new WifiScan(this.scanTime);
      clone.startTime = this.startTime;
      clone.groupId = this.groupId;
      clone.scanTime = this.scanTime;
      clone.networkCount = this.networkCount;
      clone.intensity = this.intensity;
      clone.size = this.size;
      clone.networkIds = new long[this.networkIds.length];
      System.arraycopy(this.networkIds, 0, clone.networkIds, 0, this.networkIds.length);
      clone.levels = new int[this.levels.length];
      System.arraycopy(this.levels, 0, clone.levels, 0, this.levels.length);
      if(this.normalizedLevels != null) {
         clone.normalizedLevels = new int[this.normalizedLevels.length];
         System.arraycopy(this.normalizedLevels, 0, clone.normalizedLevels, 0, this.normalizedLevels.length);
      }

      clone.inputType = this.inputType;
      clone.proximity = this.proximity;
      clone.lastComparedTime = 0L;
      return clone;
   }

   /**
    * Returns the cached proximity when other has the scanTime last compared with. Otherwise it
    * recomputes and stores the result and matching timestamps on both scans, which overwrites
    * other's cached value. A null other gives 0.
    */
   public final int proximityTo(WifiScan other) {
      if(other == null) {
         this.proximity = 0;
         this.lastComparedTime = 0L;
      } else if(this.lastComparedTime == 0L || this.lastComparedTime != other.scanTime) {
         // Marks which of other's networks are already paired, so duplicate ids match one to one
         // in order.
         boolean[] usedCurrentItems = new boolean[other.networkCount];
         if(this.normalizedLevels == null || this.normalizedLevels.length < this.networkCount) {
            this.normalizeLevels();
         }

         if(other.normalizedLevels == null || other.normalizedLevels.length < other.networkCount) {
            other.normalizeLevels();
         }

         int distance = 0;
         int weight = 0;
         for(int index = 0; index < this.networkCount; ++index) {
            long networkId = this.networkIds[index];
            int level = this.normalizedLevels[index];
            // level of the same network in the other scan, 0 when it is missing there
            int otherLevel = 0;
            for(int otherIndex = 0; otherIndex < other.networkCount; ++otherIndex) {
               if(!usedCurrentItems[otherIndex] && other.networkIds[otherIndex] == networkId) {
                  usedCurrentItems[otherIndex] = true;
                  otherLevel = other.normalizedLevels[otherIndex];
                  break;
               }
            }

            // Weight is max(level, 100 - level) times the stronger of the two levels, so
            // differences on strong networks count most.
            int levelDistanceFromStart = level >= 50?level:100 - level;
            int maxLevel = Math.max(level, otherLevel);
            distance += Math.abs(level - otherLevel) * maxLevel;
            weight += levelDistanceFromStart * maxLevel;
         }

         // Networks seen only by other add their squared level as distance.
         for(int otherIndex = 0; otherIndex < other.networkCount; ++otherIndex) {
            if(!usedCurrentItems[otherIndex]) {
               int networkLevel = other.normalizedLevels[otherIndex];
               distance += networkLevel * networkLevel;
               weight += networkLevel * 100;
            }
         }

         // Example: own A at 80 against other's 60 gives distance 1600 and weight 6400. Own B at
         // 40, missing in other, adds 1600 and 2400. So 100 - 3200*100/8800 = 64.
         int prox = 100 - distance * 100 / Math.max(1, weight);

         // Raw scores of 25 or less become 0 and 80 or more become 100. Values between are
         // stretched by 100/55, so 64 becomes 70.
         if(prox <= 25) {
            prox = 0;
         } else {
            if(prox >= 80) {
               prox = 100;
            } else {
               prox = (int)((prox - 25) * 1.8181818181818181D);
            }
         }

         this.proximity = prox;
         this.lastComparedTime = other.scanTime;
         other.proximity = this.proximity;
         other.lastComparedTime = this.scanTime;
      }

      return this.proximity;
   }

   /**
    * Returns the three strongest network ids with their raw levels. A level must be above -90 to
    * be kept, and ties go to the later network.
    */
   public final HashMap<Long, Integer> topRooms(int maxCount) {
      HashMap rooms = new HashMap(3);
      long[] usedIds = new long[3];

      int highestLevel;
      for(int l = 0; l < 3; ++l) {
         long bestId = 0L;
         highestLevel = -90;

         for(int i = 0; i < this.networkCount; ++i) {
            int level = this.levels[i];
            long id = this.networkIds[i];
            if(level >= highestLevel && !containsId(usedIds, l, id)) {
               highestLevel = level;
               bestId = id;
            }
         }

         if(highestLevel > -90) {
            rooms.put(Long.valueOf(bestId), Integer.valueOf(highestLevel));
            usedIds[l] = bestId;
         }
      }

      return rooms;
   }

   private static boolean containsId(long[] ids, int count, long target) {
      for(int i = 0; i < count; ++i) {
         if(ids[i] == target) {
            return true;
         }
      }

      return false;
   }

   /**
    * Codes 1 to 13 have labels, and any other code yields UNKNOWN followed by the number.
    */
   public static String inputTypeName(int type) {
      return type == 1?"INPUT_INSTANT":(type == 2?"INPUT_DELAYED":(type == 3?"AUTO_INFMIN":(type == 4?"AUTO_INFMAX":(type == 5?"AUTO_RECYCLE":(type == 6?"FOURSQUARE":(type == 7?"FASTMODE":(type == 8?"FASTMODE_FIRST":(type == 9?"AUTO_INFMAX_OLD":(type == 10?"SAVE_TYPE_EMPTY":(type == 11?"SAVE_TYPE_CALENDAR":(type == 12?"SAVE_TYPE_CORRECTED_LOC":(type == 13?"SAVE_TYPE_GOOGLE":"UNKNOWN : " + type))))))))))));
   }

   /**
    * Multiplies an input-type factor by an age factor. The type factor is 0.7 for types 3 and 12,
    * 0.8 for 4, 0.9 for 9 and 5, and 1 otherwise. The age factor loses 0.015 per day since
    * scanTime, with a floor of 0.5. Example: type 4 at 10 days old gives 0.8*0.85 = 0.68.
    */
   public final double timeDecay() {
      double decay = 1.0D;
      if(this.inputType == 3) {
         decay = 0.7D;
      }

      if(this.inputType == 4) {
         decay *= 0.8D;
      }

      if(this.inputType == 9) {
         decay *= 0.9D;
      }

      if(this.inputType == 5) {
         decay *= 0.9D;
      }

      if(this.inputType == 12) {
         decay *= 0.7D;
      }

      double log = (double)(System.currentTimeMillis() - this.scanTime);
      double ageFactor = log / 8.64E7D * 0.015D;
      return decay * Math.max(0.5D, 1.0D - ageFactor);
   }

   /**
    * Rescales levels so the strongest lands near 100. A maximum of -50 or more uses 100/55 with
    * levels capped at -50, a maximum from -75 up uses 100/(max + 105), and weaker scans use
    * 100/30. Example: a maximum of -60 turns -80 into 55.
    */
   public final void normalizeLevels() {
      int maxLevel = -105;

      float scaleFactor;
      for(int i = 0; i < this.networkCount; ++i) {
         if(this.levels[i] > maxLevel) {
            maxLevel = this.levels[i];
         }
      }

      if(maxLevel >= -50) {
         scaleFactor = 1.8181819F;
      } else if(maxLevel >= -75) {
         scaleFactor = 100.0F / (float)(maxLevel - -105);
      } else {
         scaleFactor = 3.3333333F;
      }

      if(this.normalizedLevels == null || this.normalizedLevels.length < this.networkCount) {
         this.normalizedLevels = new int[this.networkCount];
      }

      for(int index = 0; index < this.networkCount; ++index) {
         int level = Math.min(this.levels[index], -50);
         this.normalizedLevels[index] = (int)((float)(level - -105) * scaleFactor);
      }

   }
}
