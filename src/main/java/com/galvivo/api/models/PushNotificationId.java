/*
 * Identifies a device for push messages by provider and registration id; toString gives "PushId
 * fcm null" before an id is set.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class PushNotificationId implements Serializable {

    /**
     * Sets only the id; provider keeps its "fcm" initializer, which runs for both constructors.
     */
    public PushNotificationId(String pushId) {
        this.regId = pushId;
    }
    public PushNotificationId() {
    }

    @JsonField(name="provider")
    public String provider = "fcm";

    @JsonField(name="id")
    public String regId;

    @Override
    public String toString() {
        return "PushId " + provider + " " + regId;
    }

}
