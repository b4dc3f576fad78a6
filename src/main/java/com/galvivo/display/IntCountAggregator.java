/*
 * Counts time slots: starts at zero and adds one for each non-null slot, skipping nulls.
 */
package com.galvivo.display;

import com.galvivo.model.TimeSlot;

public final class IntCountAggregator extends Aggregator<Integer> {

  @Override
  public final Integer accumulate(Integer intermediate, TimeSlot slot) {
    return intermediate + (slot == null ? 0 : 1);
  }

  @Override
  public final Integer identity() {
    return Integer.valueOf(0);
  }
}
