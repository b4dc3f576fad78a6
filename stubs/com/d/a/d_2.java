// Adapter: timehop sticky headers' StickyRecyclerHeadersTouchListener under the obfuscated name com.d.a.d_2.
package com.d.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

public class d_2 extends StickyRecyclerHeadersTouchListener {

    public d_2(RecyclerView recyclerView, c_2 decoration) {
        super(recyclerView, decoration);
    }

    public void a(final e listener) {
        setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
                listener.a(position, headerId);
            }
        });
    }
}
