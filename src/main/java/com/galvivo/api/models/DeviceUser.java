/*
 * Describes one device with its id, userid, type, name, timestamp and operating system. String
 * fields default to empty strings and timestamp to 0, so an instance built with the no-argument
 * constructor, as the mapper does, has no null fields until JSON sets one. The static sample
 * methods build fixed example devices and throw unless the debug flag in AppPreferences is set.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;

import java.io.Serializable;

@JsonObject
public class DeviceUser implements Serializable {
    @JsonField(name = "id")
    public String id = "";
    @JsonField
    public String userid = "";
    @JsonField
    public String type = "";
    @JsonField
    public String name = "";
    @JsonField
    public long timestamp = 0;
    @JsonField
    public String os = "";

    public DeviceUser() {}

    /**
     * Private, so outside code gets filled instances only through the sample methods or by setting
     * the public fields.
     */
    private DeviceUser(String id, String userid, String type, String name, long timestamp, String os) {
        this.id = id;
        this.userid = userid;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.os = os;
    }

    @Override
    public String toString() {
        return String.format("Device(id: %s, user: %s, type: %s, name: %s, ts: %s, os: %s)",
                id, userid, type, name, TimeFormat.format(timestamp), os);
    }

    public static DeviceUser samplePhone() {
        if (!AppPreferences.debug) throw new RuntimeException("wtf device user");
        return new DeviceUser("123", "myuser", "phone", "", System.currentTimeMillis(), "android");
    }

    public static DeviceUser sampleComputer() {
        if (!AppPreferences.debug) throw new RuntimeException("wtf device user");
        return new DeviceUser("234", "myuser", "computer", "", 0, "MacOS 10.13.2");
    }

    public static DeviceUser sampleUnknown() {
        if (!AppPreferences.debug) throw new RuntimeException("wtf device user");
        return new DeviceUser("345", "myuser", "unknown", "", System.currentTimeMillis(), "");
    }
}
