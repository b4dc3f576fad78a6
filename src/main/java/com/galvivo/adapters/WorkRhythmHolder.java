/*
 * Assistant list row whose tap opens the work rhythm screen with no extras. ButterKnife binds its
 * views in the constructor; bind only delegates to the base class, and the data and refresh hooks
 * do nothing.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.ui.AssistantWorkRhythmActivity;

public final class WorkRhythmHolder extends AssistantListHolderGenericItem {
    WorkRhythmHolder(AssistantListAdapter adapter, View itemView) {
        super(adapter, itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override final void prepareData() {}
    @Override final void bind(AssistantItem item, int position) { super.bind(item, position); }
    @Override final void updateViews() {}
    @Override final void refresh() {}

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, AssistantWorkRhythmActivity.class);
        context.startActivity(intent);
    }
}
