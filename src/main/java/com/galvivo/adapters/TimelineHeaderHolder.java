/*
 * Plain holder for the date sticky header of type 1 and other types; the adapter argument is not
 * kept.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class TimelineHeaderHolder extends RecyclerView.ViewHolder {
    TimelineHeaderHolder(TimelineAdapter adapter, View view) {
        super(view);
    }
}
