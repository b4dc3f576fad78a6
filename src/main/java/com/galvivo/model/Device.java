package com.galvivo.model;

/**
 * A device known to this phone (row of the devices table): the phone itself, a linked computer or
 * a secondary phone. systemName is its external id, displayName the name shown.
 */
public final class Device {

    public long id;
    public String systemName;
    public String displayName;
    public int type;

    public Device(long id, String systemName, String displayName, int type) {
        this.id = id;
        this.systemName = systemName;
        this.displayName = displayName;
        this.type = type;
    }
}
