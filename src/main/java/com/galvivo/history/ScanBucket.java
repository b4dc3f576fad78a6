/*
 * Fixed-size holder for the scans of one group inside a Fingerprint, sized by the owner's
 * maxBuckets at construction.
 */
package com.galvivo.history;

public final class ScanBucket {
   public int count;
   public int lowest;
   public int highest;
   public int averageWeight;
   private WifiScan[] scans;
   public int strengthSum;
   private Fingerprint owner;


   public ScanBucket(Fingerprint fp, long bucketId) {
      this.owner = fp;
      this.scans = new WifiScan[fp.maxBuckets];
   }

   /**
    * Scans beyond that capacity are dropped, and strengthSum adds each kept scan's networkCount.
    */
   public final void addScan(WifiScan scan) {
      if (this.count < this.owner.maxBuckets) {
         this.scans[this.count] = scan;
         ++this.count;
         this.strengthSum += scan.networkCount;
      }

   }

   public final WifiScan[] getScans() {
      return this.scans;
   }
}
