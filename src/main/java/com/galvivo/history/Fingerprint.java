/*
 * Abstract room estimate: roomId is the chosen room and confidence and maxConfidence rate it.
 * Three maps keyed by room id hold per-room proximity, scan counts and record counts. Scans are
 * grouped into ScanBuckets by groupId, and subclasses complete the estimate in finish().
 */
package com.galvivo.history;

import java.util.LinkedHashMap;

public abstract class Fingerprint {
   public int maxConfidence;
   public int confidence;
   public long roomId;
   public int spare;
   public LinkedHashMap<Long, Integer> proximities;
   public LinkedHashMap<Long, Integer> scanCounts;
   public LinkedHashMap<Long, Integer> recordCounts;
   protected ScanBucket[] buckets;
   protected long[] bucketIds;
   protected int bucketCount;
   protected int maxBuckets;
   protected int nextBucket;

   /**
    * Scans with groupId 0 are dropped. Only the first bucketCount ids are searched, and an
    * unmatched id opens a bucket at nextBucket, which must stay below the array length.
    */
   protected final void addScan(WifiScan scan) {
      if (scan.groupId != 0L) {
         int i;
         for (i = 0; i < this.bucketCount && this.bucketIds[i] != scan.groupId; ++i) {
            ;
         }

         if (i < this.bucketCount) {
            this.buckets[i].addScan(scan);
         } else {
            this.buckets[this.nextBucket] = new ScanBucket(this, scan.groupId);
            this.buckets[this.nextBucket].addScan(scan);
            this.bucketIds[this.nextBucket] = scan.groupId;
            ++this.nextBucket;
         }
      }

   }

   public abstract void finish();
}
