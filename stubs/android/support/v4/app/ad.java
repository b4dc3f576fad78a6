// Adapter: the obfuscated name of the support library's android.support.v4.app.FragmentStatePagerAdapter
// (support-fragment 28.0.0) for the one member whose signature the decompiler changed: c() is
// getItemPosition with its parameter dropped, so getItemPosition hands on to it.
package android.support.v4.app;

public abstract class ad extends FragmentStatePagerAdapter {
    private Object positionQuery;

    public ad(FragmentManager fm) {
        super(fm);
    }

    @Override public int getItemPosition(Object object) { positionQuery = object; return c(); }
    public int c() { return super.getItemPosition(positionQuery); }
}
