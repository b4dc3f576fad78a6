// Stand-in for Play services' LocationRequest: the settings of a location request.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private long maxWaitTime;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private float smallestDisplacement;

    /** setInterval */
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval */
    public LocationRequest c(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** setMaxWaitTime */
    public LocationRequest b(long millis) {
        maxWaitTime = millis;
        return this;
    }

    /** setPriority */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** setSmallestDisplacement */
    public LocationRequest a(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    /** getPriority */
    public int a() {
        return priority;
    }

    /** getMaxWaitTime */
    public long b() {
        return maxWaitTime;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + " interval=" + interval + "ms fastest="
                + fastestInterval + "ms maxWait=" + maxWaitTime + "ms displacement=" + smallestDisplacement + "m]";
    }
}
