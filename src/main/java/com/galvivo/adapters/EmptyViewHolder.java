/*
 * Wraps a timeline row view in a holder that binds no data to it.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(TimelineAdapter recyclerAdapter, View itemView) {
        super(itemView);
    }

    public static void noop() {
    }
}
