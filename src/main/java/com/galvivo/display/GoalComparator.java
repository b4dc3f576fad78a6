/*
 * Orders goals by descending orderCoeff by comparing the second goal's value against the first's.
 */
package com.galvivo.display;

import com.galvivo.model.Goal;
import java.util.Comparator;

public final class GoalComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    return GoalsList.compareInts(((Goal) o2).orderCoeff, ((Goal) o1).orderCoeff);
  }
}
