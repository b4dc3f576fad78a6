/*
 * Holds one latitude/longitude pair, built from raw values or copied from a GeoPoint or GpsPoint,
 * for distance calculations in this package.
 */
package com.galvivo.motion.match;

import com.galvivo.model.GeoPoint;
import com.galvivo.model.GpsPoint;

public final class Coordinate { //WGS84 coordinates
    double longitude;
    double latitude;

    /**
     * Takes latitude first, then longitude.
     */
    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinate(GeoPoint geoPoint) {
        this.latitude = geoPoint.latitude;
        this.longitude = geoPoint.longitude;
    }

    public Coordinate(GpsPoint gpsPoint) {
        this.latitude = gpsPoint.latitude;
        this.longitude = gpsPoint.longitude;
    }
}
