/*
 * Looks up the RecyclerView with id my_recycler_view_stats_filter_fragment_dialog for
 * StatsFilterDialogFragment and clears it on unbind(). The constructor fails if that id is missing
 * from source, and a second unbind() throws because the target is already cleared.
 */
package com.galvivo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.galvivo.R;

public class StatsFilterDialogFragment_ViewBinding implements Unbinder {
    private StatsFilterDialogFragment target;

    public StatsFilterDialogFragment_ViewBinding(StatsFilterDialogFragment fragment, View source) {
        this.target = fragment;
        fragment.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_recycler_view_stats_filter_fragment_dialog, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        StatsFilterDialogFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.mRecyclerView = null;
    }
}
