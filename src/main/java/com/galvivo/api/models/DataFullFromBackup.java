/*
 * Holds backup content with its nsync count. toString puts the count on the first line and the
 * content on the next.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DataFullFromBackup {
    @JsonField(name = "content")
    public String content;
    @JsonField(name = "nsync")
    public Long nsync;

    @Override
    public String toString() {
        return "DataFullFromBackup[ "+nsync+",\n"+content+" ]";
    }

}
