package com.galvivo.model;

/**
 * A device that activity is recorded from (type 0 phone, 1 computer). systemName is the name the
 * device reports for itself and identifies it; displayName is the name the user sees and may edit.
 */
public final class Device {
    public long id;
    public String systemName;
    public String displayName;
    public int type;

    public Device(long id, String systemName, String displayName, int type) {
        this.id = id;
        this.systemName = systemName == null ? "" : systemName;
        this.displayName = displayName == null ? "" : displayName;
        this.type = type;
    }
}
