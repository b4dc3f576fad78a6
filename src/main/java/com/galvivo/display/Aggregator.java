/*
 * Folds time slots into one result: begin with identity(), then pass each slot to accumulate.
 */
package com.galvivo.display;

import com.galvivo.model.TimeSlot;

public abstract class Aggregator<T> {

  public abstract T identity();

  public abstract T accumulate(T intermediate, TimeSlot s);
}
