// Adapter: timehop sticky headers' StickyRecyclerHeadersTouchListener.OnHeaderClickListener under the
// obfuscated name com.d.a.e (the header View argument is not passed on).
package com.d.a;

public interface e {
    void a(int position, long headerId);
}
