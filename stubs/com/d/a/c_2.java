// Adapter: timehop sticky headers' StickyRecyclerHeadersDecoration under the obfuscated name com.d.a.c_2.
package com.d.a;

import com.stickyheaders.adapter.StickyHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class c_2 extends StickyRecyclerHeadersDecoration {

    public c_2(StickyHeadersAdapter adapter) {
        super(adapter);
    }

    public void a() {
        invalidateHeaders();
    }
}
