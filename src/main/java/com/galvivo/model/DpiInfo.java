package com.galvivo.model;

/**
 * The device the account was last used on as primary, with the time it was last seen.
 */
public final class DpiInfo {
    private final String deviceId;
    private final long timestamp;

    public DpiInfo(String deviceId, long timestamp) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
    }

    /** The id of that device, compared with this device's own id. */
    public String getPackageName() {
        return deviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
