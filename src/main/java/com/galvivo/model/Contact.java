/*
 * Holds a contact's ids, name, use count and last-use time, with normalizedName computed from name
 * at construction.
 */
package com.galvivo.model;

import com.galvivo.logging2.StringMathUtil;

public final class Contact {
    public long id, parentId, lastUsed;
    public String name, normalizedName;
	public int count;

    public Contact(long id, String name) {
        this.id = id;
        this.name = name;
        this.normalizedName = StringMathUtil.normalizeForSearch(name);
    }

    /**
     * normalizedName is derived only here and in the other constructor; later writes to the public
     * name field leave it stale.
     */
    public Contact(long parentId, long id, String name, int count, long lastUsed) {
        this.parentId = parentId;
        this.id = id;
        this.name = name;
        this.normalizedName = StringMathUtil.normalizeForSearch(name);
        this.count = count;
        this.lastUsed = lastUsed;
    }
}
