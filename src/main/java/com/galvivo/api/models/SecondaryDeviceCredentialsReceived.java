/*
 * Holds the identity and token sent back for a secondary device, and turns part of them into a
 * ContactInfo.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.model.ContactInfo;

@JsonObject
public class SecondaryDeviceCredentialsReceived {

    @JsonField(name = "user_id")
    public String userId;

    @JsonField(name = "device_id")
    public String deviceId;

    @JsonField(name = "device_type")
    public String type;

    @JsonField (name = "token")
    public String token;

    @JsonField (name = "name")
    public String name;

    @Override
    public String toString() {
        // Shows only the first eight characters of token followed by "..." instead of the whole
        // value.
        String obfuscatedId = token.substring(0, 8)+"...";
        return String.format("SecondaryDeviceCredentials(type: %s, deviceid: %s, userid: %s, token: %s, name %s)", type, deviceId, userId, obfuscatedId, name);
    }

    /**
     * Passes deviceId, token and name in that order; userId and type are not carried over.
     */
    public ContactInfo extractCreds() {
        return new ContactInfo(deviceId, token, name);
    }
}
