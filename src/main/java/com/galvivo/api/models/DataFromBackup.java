/*
 * Holds a content string from JSON. toString wraps it in brackets and prints null as "null".
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DataFromBackup {
    @JsonField(name = "content")
    public String content;

    @Override
    public String toString() {
        return "DataFromBackup[ "+content+" ]";
    }
}
