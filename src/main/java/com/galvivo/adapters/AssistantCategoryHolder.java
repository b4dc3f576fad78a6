/*
 * Assistant list row whose tap opens the stats details screen, filtered to the category returned
 * for code 6. ButterKnife binds its views in the constructor; bind only delegates to the base
 * class, and the data and refresh hooks are empty.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.support.design.b.a_2;
import android.view.View;

import butterknife.ButterKnife;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.model.Category;
import com.galvivo.ui.StatsDetailsActivity;

public final class AssistantCategoryHolder extends AssistantListHolderGenericItem {
    AssistantCategoryHolder(AssistantListAdapter adapter, View itemView) {
        super(adapter, itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override final void prepareData() {}
    @Override final void bind(AssistantItem item, int position) { super.bind(item, position); }
    @Override final void updateViews() {}
    @Override final void refresh() {}

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, StatsDetailsActivity.class);
        Category c6 = a_2.getCategoryByCode(6);
        // The filter extras are added only when code 6 yields a category; otherwise the stats
        // details screen is started without them.
        if (c6 != null) {
            intent.putExtra("filter_type", 1);
            intent.putExtra("category", a_2.getCategoryByCode(6).id);
        }
        context.startActivity(intent);
    }
}
