package com.galvivo.model;

/** One usage-stats record, with the columns of DetailedStatsRow as values. */
public class DetailedStatsItem {
    public long id;
    public long activityId;
    public long startTime;
    public long endTime;
    public int type;
    public long deviceId;
    public String details;

    public DetailedStatsItem(long id) {
        this.id = id;
    }
}
