/*
 * Orders RoomScores by descending totalScore, and a NaN score makes compare return 1.
 */
package com.galvivo.history;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      RoomScore scoreA = (RoomScore)a;
      float scoreB = ((RoomScore)b).totalScore;
      return scoreB < scoreA.totalScore?-1:(scoreB == scoreA.totalScore?0:1);
   }
}
