/*
 * Static on/off switch and update counters for location code, no logic.
 */
package com.galvivo.location;

public final class GeolocSettings {

    public static boolean enabled = true;

    public static long lastUpdate;
    public static int updateCount;

}
