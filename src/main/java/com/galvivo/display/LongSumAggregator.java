/*
 * Sums slot durations: starts at 0 and adds each non-null slot's duration, with null slots
 * counting as zero.
 */
package com.galvivo.display;

import com.galvivo.model.TimeSlot;

public final class LongSumAggregator extends Aggregator<Long> {
  @Override
  public final Long accumulate(Long intermediate, TimeSlot s) {
    return intermediate + (s == null ? 0L : Long.valueOf(s.duration));
  }

  @Override
  public final Long identity() {
    return 0L;
  }
}
