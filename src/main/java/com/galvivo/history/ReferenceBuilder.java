/*
 * Builds a reference proximity from a list of scans by repeatedly taking the strongest unused
 * scan, averaging the picks and scaling the result down when the list is short. averageProximity
 * and maxStrength hold what computeReference produced.
 */
package com.galvivo.history;

import com.galvivo.logging.MessageLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReferenceBuilder {
   public int averageProximity;
   public int maxStrength;
   ArrayList<WifiScan> scans;
   public int count;

   public ReferenceBuilder(ArrayList<WifiScan> scans, int count) {
      this.scans = scans;
      this.count = count;
   }

   /**
    * Makes count passes, and each pass picks the highest-proximity scan whose scanTime is not yet
    * used, so scans sharing a scanTime count once. With useSquared the average is sum(p*p)/sum(p),
    * which favours strong scans. Example: picks 80 and 60 from a 2-scan list average 70 without
    * squaring, then 70*0.8 = 56.
    */
   public final void computeReference(boolean useSquared, WifiScan current) {
      ArrayList used = new ArrayList(count);
      maxStrength = 0;
      int countWeighted = 0;
      int totalProximity = 0;

      int index;
      for(index = 0; index < count; ++index) {
         long scanBestTime = 0L;
         int scanBestProximity = -1;
         Iterator iterator = scans.iterator();

         while(iterator.hasNext()) {
            WifiScan scan = (WifiScan)iterator.next();
            if(scan.proximity > scanBestProximity && !used.contains(Long.valueOf(scan.scanTime))) {
               scanBestTime = scan.scanTime;
               scanBestProximity = scan.proximity;
               if(scanBestProximity > maxStrength) {
                  maxStrength = scanBestProximity;
               }
            }
         }

         // Scans with proximity 0 add nothing, and neither does a pass that finds no scan left.
         if(scanBestProximity > 0) {
            if(useSquared) {
               totalProximity += scanBestProximity * scanBestProximity;
               countWeighted += scanBestProximity;
            } else {
               totalProximity += scanBestProximity;
               ++countWeighted;
            }

            used.add(Long.valueOf(scanBestTime));
         }
      }

      if(countWeighted != 0) {
         averageProximity = totalProximity / countWeighted;
         index = scans.size();
         float adjustment = 1.0F;
         if(index == 3) {
            adjustment = 0.9F;
         } else if(index == 2) {
            adjustment = 0.8F;
         } else if(index == 1) {
            adjustment = 0.7F;
         }

         if(adjustment < 1.0F) {
            averageProximity = (int)((float)averageProximity * adjustment);
         }

      } else {
         averageProximity = 0;
         if(current == null) {
            MessageLog.add("No wifi place found, no reference scan");
         }
      }
   }
}
