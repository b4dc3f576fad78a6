/*
 * Holds one category's id, its display name looked up in a_2.categories (or the fixed label when
 * absent), and its child activity items.
 */
package com.galvivo.adapters;

import android.support.design.b.a_2;

import com.galvivo.model.Category;

import java.util.ArrayList;

final class ActivityGroup {
        public long id;
        String name;
        public ArrayList<ActivityItem> children = new ArrayList<>();

    ActivityGroup(long id) {
        this.id = id;

        Category category = a_2.categories.get(id);
        if (category != null) name = category.normalizedName;
        else name = "No category";
    }
}
