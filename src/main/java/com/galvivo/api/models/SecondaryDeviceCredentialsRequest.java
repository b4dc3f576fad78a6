/*
 * Bundles an email, a code and device details to request credentials for a secondary device.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SecondaryDeviceCredentialsRequest {
    /**
     * Builds the nested SecondaryDeviceInfo from deviceType and deviceName, passed in that order;
     * the no-argument constructor leaves deviceInfo null, so serialize omits "device".
     */
    public SecondaryDeviceCredentialsRequest(String email, String code, String deviceType, String deviceName) {
        this.email = email;
        this.code = code;
        this.deviceInfo = new SecondaryDeviceInfo(deviceType, deviceName);
    }
    public SecondaryDeviceCredentialsRequest() {
    }

    @JsonField(name="email")
    public String email;

    @JsonField(name="code")
    public String code;

    @JsonField(name="device")
    public SecondaryDeviceInfo deviceInfo;

    @Override
    public String toString() {
        // deviceInfo is formatted through its own toString, or as null when unset.
        return String.format("SecondaryDeviceCredentialsRequest(email: %s, code: %s, deviceInfo: %s)", email, code, deviceInfo);
    }
}
