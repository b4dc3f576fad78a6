// Adapter: the obfuscated name of the support library's android.support.v4.app.FragmentStatePagerAdapter
// (support-fragment 28.0.0). The real callbacks hand on to the short names and back, so a subclass
// may override either: a(int) getItem, b() getCount, c() getItemPosition (the decompiler dropped its
// parameter), a(ViewGroup,int,Object) destroyItem, d() notifyDataSetChanged.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class ad extends FragmentStatePagerAdapter {
    private Object positionQuery;

    public ad(FragmentManager fm) {
        super(fm);
    }

    @Override public Fragment getItem(int position) { return a(position); }
    public Fragment a(int position) { return getItem(position); }

    @Override public int getCount() { return b(); }
    public int b() { return getCount(); }

    @Override public int getItemPosition(Object object) { positionQuery = object; return c(); }
    public int c() { return super.getItemPosition(positionQuery); }

    @Override public void destroyItem(ViewGroup container, int position, Object object) { a(container, position, object); }
    public void a(ViewGroup container, int position, Object object) { super.destroyItem(container, position, object); }

    @Override public void notifyDataSetChanged() { d(); }
    public void d() { super.notifyDataSetChanged(); }
}
