/*
 * Holds the latest value from a JSON object. It is an Integer, so an absent or null field stays
 * null rather than 0.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class AndroidAppApiInfo implements Serializable {
    @JsonField(name = "latest")
    public Integer latest;

    @Override
    public String toString() {
        return String.format("AndroidAppApiInfo(latest: %s)",  latest);
    }
}
