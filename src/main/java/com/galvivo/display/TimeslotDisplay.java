/*
 * Holds the display state of one timeslot list entry: flags choosing what is shown and, for a
 * header group, the TimeSlot members gathered under it. addGroup only accepts slots when
 * isHeaderGroup is set, so setFlags has to run before slots are added. containsGroup checks
 * membership with TimeSlot equality through ArrayList.contains.
 */
package com.galvivo.display;

import com.galvivo.model.TimeSlot;

import java.util.ArrayList;

public final class TimeslotDisplay {
    public boolean displayFull;
    public boolean displayDay;
    public boolean displayTime;
    public boolean hidden;
    public boolean extraFlag;
    public boolean isHeaderGroup;
    public boolean hasComputerGroup;
    public boolean showItemsOnComputerGroup;

    public ArrayList<TimeSlot> timeslotsGroups;

    /**
     * Starts fully displayed with every other flag false and an empty group list.
     */
    public TimeslotDisplay() {
        super();
        displayFull = true;
        isHeaderGroup = false;
        hasComputerGroup = false;
        showItemsOnComputerGroup = false;
        timeslotsGroups = new ArrayList<>();
    }

    /**
     * Does not touch displayFull, displayDay, displayTime or showItemsOnComputerGroup.
     */
    public final void setFlags(boolean hg, boolean hcg, boolean h) {
        isHeaderGroup = hg;
        hasComputerGroup = hcg;
        hidden = h;
    }

    /**
     * Returns false and drops the slot when this entry is not a header group.
     */
    public final boolean addGroup(TimeSlot t) {
        if (isHeaderGroup) {
            timeslotsGroups.add(t);
            return true;
        }
        return false;
    }

    public final boolean containsGroup(TimeSlot timeslot) {
        return timeslotsGroups.contains(timeslot);
    }

    /**
     * Prints the flags one per line and only the size of the group list; extraFlag is left out.
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("TimeslotDisplay{");
        sb.append("displayFull=").append(displayFull);
        sb.append(", \ndisplayDay=").append(displayDay);
        sb.append(", \ndisplayTime=").append(displayTime);
        sb.append(", \nhidden=").append(hidden);
        sb.append(", \nisHeaderGroup=").append(isHeaderGroup);
        sb.append(", \nhasComputerGroup=").append(hasComputerGroup);
        sb.append(", \nshowItemsOnComputerGroup=").append(showItemsOnComputerGroup);
        sb.append(", \ntimeslotsGroupArrayList=").append(timeslotsGroups.size());
        sb.append('}');
        return sb.toString();
    }
}
