// Adapter: timehop sticky headers' StickyRecyclerHeadersTouchListener.OnHeaderClickListener under the
// obfuscated name com.d.a.e, whose a(int,long) lacks the header View: onHeaderClick hands on to it.
package com.d.a;

import android.view.View;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

public interface e extends StickyRecyclerHeadersTouchListener.OnHeaderClickListener {
    void a(int position, long headerId);

    @Override default void onHeaderClick(View header, int position, long headerId) { a(position, headerId); }
}
