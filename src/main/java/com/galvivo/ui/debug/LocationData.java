/*
 * Getters and setters read and write the fields directly with no checks. A fresh instance reports
 * null for the name, address and place id and 0.0 for both coordinates until they are set.
 */
package com.galvivo.ui.debug;

/**
 * Holds the name, address, coordinates and place id of a location.
 */
final class LocationData {
    private String name;
    private String address;
    /**
     * No range is enforced; any double, including NaN, is accepted for either coordinate.
     */
    private double latitude;
    private double longitude;
    private String placeId;

	public LocationData(LocationViewGlobalActivity locationViewGlobalActivity) {
	}

	public final String getName() {
        return name;
    }

    public final String getAddress() {
        return address;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }
    public final String getPlaceId() {
        return placeId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
