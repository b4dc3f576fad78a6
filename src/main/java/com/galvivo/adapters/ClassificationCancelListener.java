/*
 * Closes the adapter's edit-classification dialog without saving; classifyFromId and classifyToId
 * keep the values the pickers set.
 */
package com.galvivo.adapters;

import android.view.View;

final class ClassificationCancelListener implements View.OnClickListener {

    private ActivityExpandableAdapter adapter;

    ClassificationCancelListener(ActivityExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        adapter.classificationDialog.dismiss();
    }

}
