/*
 * Holds an invite id and the invitor's name, which JSON carries under firstname.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Invite {
    @JsonField(name = "inviteid")
    public String inviteid;
    @JsonField(name = "firstname")
    public String invitor;

    public Invite() {}

    /**
     * Takes invitor first and inviteid second, the reverse of the field order, so swapped
     * arguments compile without error.
     */
    public Invite(String invitor,  String inviteid) {
        this.invitor = invitor;
        this.inviteid = inviteid;
    }

    @Override
    public String toString() {
        return "Invite{" +
                "invitor='" + invitor + '\'' +
                ", inviteid='" + inviteid + '\'' +
                '}';
    }
}
