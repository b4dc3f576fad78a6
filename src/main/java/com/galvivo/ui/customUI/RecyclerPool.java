/*
 * Shared view pool for RecyclerViews that caps how many recycled views it keeps for each listed
 * view type.
 */
package com.galvivo.ui.customUI;

import android.support.v7.widget.RecyclerView;

public final class RecyclerPool extends RecyclerView.RecycledViewPool {
  public RecyclerPool() {
    super();
    // maximum number of pooled views per view type
    setMaxRecycledViews(0, 20);
    setMaxRecycledViews(11, 20);
    setMaxRecycledViews(1, 20);
    setMaxRecycledViews(2, 20);
    setMaxRecycledViews(4, 1);
    setMaxRecycledViews(5, 1);
    setMaxRecycledViews(6, 1);
    setMaxRecycledViews(9, 3);
    setMaxRecycledViews(10, 1);
    setMaxRecycledViews(12, 1);
  }
}
