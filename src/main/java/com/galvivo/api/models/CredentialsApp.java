/*
 * Holds the id, token and sync count parsed from JSON.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CredentialsApp {
    @JsonField(name = "userid")
    public String id;
    @JsonField(name = "token")
    public String stoken;
    @JsonField(name = "nsync")
    public Long syncCount;

    @Override
    public String toString() {
        // Prints only the token's first eight characters, so stoken must be non-null and at least
        // eight characters long.
        return String.format("CredentialsApp(id: %s, token: %s, nsync: %s)",  id, stoken.substring(0,8)+"...", syncCount);
    }
}
