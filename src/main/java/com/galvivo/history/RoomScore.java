/*
 * Holds the score of one place, or of one room in it when roomId is non-zero, split into level,
 * wifi, time and motion parts, each with its factor. It renders the score as a two-line debug
 * string.
 */
package com.galvivo.history;

import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.logging2.StringMathUtil;

public final class RoomScore {
   public float motionFactor;
   public float levelScore;
   public float levelFactor;
   public float wifiScore;
   public float wifiFactor;
   public float timeScore;
   public float timeFactor;
   public float motionScore;
   public long scanCount;
   public long recordCount;
   public long placeId;
   public long roomId;
   public float totalScore;
   public long connectionState;

   public RoomScore(long placeId, long roomId) {
      this.placeId = placeId;
      this.roomId = roomId;
   }

   /**
    * The first line gives the total, the place name cut to 20 characters, the room name when
    * present, the scan and record counts and the connection label. The second line lists each
    * score*factor pair joined by plus signs. Example: levelScore 0.5 with levelFactor 0.3 prints
    * as 50*30.
    */
   @Override
   public final String toString() {
      String output;
      if (roomId == 0L) {
         output =
                 formatScore(totalScore) + " " + StringMathUtil.truncateTo20(PlaceStore.getPlaceName(placeId), 20)
                         + " (" + scanCount + ", " + recordCount + connectionLabel() + ")\n     = "
                         + formatScore(levelScore) + "*"
                         + formatScore(levelFactor) + " + "
                         + formatScore(wifiScore) + "*"
                         + formatScore(wifiFactor) + " + "
                         + formatScore(timeScore) + "*"
                         + formatScore(timeFactor) + " + "
                         + formatScore(motionScore) + "*"
                         + formatScore(motionFactor);
      } else {
         output = formatScore(totalScore) + " " + StringMathUtil.truncateTo20(PlaceStore.getPlaceName(placeId), 20)
                 + " (" + RoomCache.getRoomName(roomId) + ", " + scanCount + ", " + recordCount
                 + connectionLabel() + ")\n     = "
                 + formatScore(levelScore) + "*"
                 + formatScore(levelFactor) + " + "
                 + formatScore(wifiScore) + "*"
                 + formatScore(wifiFactor) + " + "
                 + formatScore(timeScore) + "*"
                 + formatScore(timeFactor) + " + "
                 + formatScore(motionScore) + "*"
                 + formatScore(motionFactor);
      }

      return output;
   }

   /**
    * Shows a score as hundredths truncated toward zero, so 0.456 becomes 45 and -0.019 becomes -1.
    */
   private static String formatScore(float score) {
      return Integer.toString((int) (score * 100.0F));
   }

   /**
    * connectionState 1 maps to connected and 2 to disconnected, and any other value adds nothing.
    */
   private String connectionLabel() {
      String label = "";
      if(this.connectionState == 1L) {
         label = ", connected";
      } else if(this.connectionState == 2L) {
         label = ", disconnected";
      }

      return label;
   }
}
