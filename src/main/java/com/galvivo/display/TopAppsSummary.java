package com.galvivo.display;

/**
 * The three apps of a category with the most time in a weekly report, with their times in
 * milliseconds; an id of 0 means there is no app in that place.
 */
public final class TopAppsSummary {
    public long firstAppId;
    public long firstAppTime;
    public long secondAppId;
    public long secondAppTime;
    public long thirdAppId;
    public long thirdAppTime;
}
