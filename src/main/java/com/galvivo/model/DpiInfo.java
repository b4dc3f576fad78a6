package com.galvivo.model;

/**
 * The account's previous primary device as the server reports it at login: its id and the time it
 * was last seen.
 */
public final class DpiInfo {

    private final String packageName;
    private final long timestamp;

    public DpiInfo(String packageName, long timestamp) {
        this.packageName = packageName;
        this.timestamp = timestamp;
    }

    /**
     * The device id of the previous primary device.
     */
    public final String getPackageName() {
        return packageName;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
