/*
 * Plain holder for three TimeSlot references: current, previous and initial, each starting null.
 */
package com.galvivo.display;

import com.galvivo.model.TimeSlot;

public final class SnapshotHolder {

  public TimeSlot current;

  public TimeSlot previous;

  public TimeSlot initial;
}
