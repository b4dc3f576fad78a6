/*
 * Wraps an activity id with the name and description read once from ActivityCache when the item is
 * built.
 */
package com.galvivo.adapters;

import com.galvivo.data.ActivityCache;

final class ActivityItem implements Comparable {
    public long id;
    public String name;
    String description;

    /**
     * Equal names compare as 0; any other pair gives -1.
     */
    @Override public final int compareTo(Object object) {
        ActivityItem item = (ActivityItem) object;
        if (name.equals(item.name)) return 0;
        else return -1;
    }

    ActivityItem(long id) {
        this.id = id;
        name = ActivityCache.getName(id);
        description = ActivityCache.getExtra(id);
    }
}
