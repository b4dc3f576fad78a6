// Adapter: timehop sticky headers' StickyRecyclerHeadersAdapter under the renamed name
// com.stickyheaders.adapter.StickyHeadersAdapter.
package com.stickyheaders.adapter;

import android.support.v7.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public interface StickyHeadersAdapter extends StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
}
