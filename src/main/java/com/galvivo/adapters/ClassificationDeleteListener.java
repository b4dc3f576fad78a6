/*
 * Clears the classification of the activity in classifyFromId by passing 0 to
 * ActivityCache.setInterval. It then redraws the list and closes the adapter's
 * classificationDialog.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.data.ActivityCache;

final class ClassificationDeleteListener implements View.OnClickListener {

    private ActivityExpandableAdapter adapter;

    ClassificationDeleteListener(ActivityExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        ActivityCache.setInterval(adapter.classifyFromId, 0);
        adapter.notifyDataSetChanged();
        adapter.classificationDialog.dismiss();
    }
}
