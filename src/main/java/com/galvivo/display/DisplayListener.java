/*
 * Callbacks that GroupDisplay drives: a listener gives an inclusive day range, then receives
 * grouping snapshots, refreshes and per-slot add, change and delete events.
 */
package com.galvivo.display;

import com.galvivo.model.TimeSlot;

public interface DisplayListener {
    int getStart();
    int getEnd();
    boolean applyGroups(SnapshotHolder info);
    boolean onRefresh(boolean visible, TimeSlot skip);
    void onGroupAdded(TimeSlot slot);
    void onGroupChanged(TimeSlot slot);
    void onGroupDeleted(TimeSlot slot);
    boolean isReady();
}
