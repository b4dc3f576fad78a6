package com.galvivo.adapters;

import android.graphics.Color;
import android.support.design.b.a_2;

import com.galvivo.model.Category;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;

/**
 * Applies a category picked in InputListDialog to the row being edited. It only updates the
 * display and writes the category id into colorIcon. saveActivityEdit later commits it.
 */
final class CategoryChangeCallback implements StateChangeListener {

    private ActivityExpandableAdapter adapter;
    private ActivityViewHolder holder;
    private ActivityItem item;


    CategoryChangeCallback(ActivityExpandableAdapter adapter, ActivityViewHolder holder, ActivityItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    @Override
    public void onStateChanged(Category inputCategory, boolean change1, Boolean change2) {

        boolean updated;
        if (inputCategory != null) {
            long categoryId = a_2.findCategoryIgnoringCase(inputCategory.name);
            // create the category with a default gray color if it does not exist yet
            if (categoryId == 0) {
                a_2.addCategory(inputCategory.name, Color.LTGRAY, 0);
            }
        }
        updated = true;
        if (updated) {
            AnimationHelper.highlight(holder.colorIcon);
            // change2 is a Boolean. If it is null, unboxing throws here.
            holder.selected = change2;
            if (inputCategory != null) {
                holder.colorIcon.setContentDescription(String.valueOf(inputCategory.id));
                holder.colorIcon.setColorFilter(a_2.getCategoryColor(inputCategory
                        .id));
                holder.editName.setTextColor(a_2.getCategoryColor(inputCategory
                        .id));
            }
            ActivityIconManager.bindIcon(holder.editIcon, item.id, null, true, false, 1, 0);
        }
    }
}
