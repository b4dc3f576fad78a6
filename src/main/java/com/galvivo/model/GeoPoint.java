/*
 * Location fix whose timestamp is taken at construction; its text form is the formatted time,
 * followed by the coordinates.
 */
package com.galvivo.model;

import java.util.Date;
import com.galvivo.logging2.TimeFormat;

public final class GeoPoint {
    public double  latitude;
    public double  longitude;
    public long    timestamp = System.currentTimeMillis();

    public GeoPoint(int code, long time) {
        // Arguments are ignored
    }

    final public String toString() {
        // A point at exactly 0,0 counts as having no coordinates, so only the time is printed.
        if (this.latitude == 0 && this.longitude == 0) {
            return TimeFormat.format(new Date(this.timestamp));
        } else {
            return TimeFormat.format(new Date(this.timestamp)) + " : " + this.latitude + ", " +
                    this.longitude;
        }
    }
}
