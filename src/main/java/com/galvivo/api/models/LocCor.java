/*
 * Pairs a user's email with a correction string, both carried in JSON. toString joins them with
 * spaces after the LocCor prefix and prints null for a missing value.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class LocCor implements Serializable {
    @JsonField(name = "email")
    public String userEmail;
    @JsonField(name = "correction")
    public String correction;

    public LocCor() {}

    public LocCor(String userEmail, String correction) {
        this.userEmail = userEmail;
        this.correction = correction;
    }

    @Override
    public String toString() {
        return "LocCor "+userEmail+" "+correction;
    }
}
