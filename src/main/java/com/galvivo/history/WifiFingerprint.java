/*
 * Fingerprint that fixes a single room at full confidence, with no buckets filled and a finish()
 * that does nothing.
 */
package com.galvivo.history;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class WifiFingerprint extends Fingerprint {
   /**
    * Sets confidence and maxConfidence to 100, maxBuckets to 16 and one bucket slot. proximities
    * holds only roomId at 100, and the scan and record count maps start empty.
    */
   public WifiFingerprint(long roomId, ArrayList<WifiScan> scanList, int minBuckets, int maxBuckets ) {
      this.nextBucket = 0;
      this.maxBuckets = 16;
      this.buckets = new ScanBucket[1];
      this.scanCounts = new LinkedHashMap(8);
      this.recordCounts = new LinkedHashMap(8);
      this.proximities = new LinkedHashMap(8);
      this.bucketIds = new long[1];
      this.bucketCount = 1;
      this.roomId = roomId;
      this.confidence = 100;
      this.maxConfidence = 100;
      this.proximities.put(Long.valueOf(roomId), Integer.valueOf(100));
   }

   @Override
   public final void finish() {
   }
}
