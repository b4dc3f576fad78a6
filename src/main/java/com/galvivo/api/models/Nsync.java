/*
 * Wraps one nullable Long under the key "nsync"; toString prints it as "Nsync 42", or "Nsync null"
 * when unset.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Nsync {
	@JsonField(name = "nsync")
	public Long nsync;

    public Nsync() {}
    public Nsync(Long nsync) {
        this.nsync = nsync;
    }

    @Override
    public String toString() {
        return "Nsync "  + nsync;
    }
}
