/*
 * Plain holder for the sticky header rows of types 0, 2, 3 and 4;
 * TimelineAdapter.onBindHeaderViewHolder does the binding, and the adapter argument is not kept.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class TimelineFullHolder extends RecyclerView.ViewHolder {
    TimelineFullHolder(TimelineAdapter adapter, View view) {
        super(view);
    }
}
