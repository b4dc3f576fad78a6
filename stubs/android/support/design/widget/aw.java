// Adapter: the obfuscated name of the support library's
// android.support.design.widget.TabLayout.OnTabSelectedListener (design 28.0.0). The real callbacks
// hand on to the short names a/b/c (selected/unselected/reselected) with the tab as az.
package android.support.design.widget;

public interface aw extends TabLayout.OnTabSelectedListener {
    void a(az tab);
    void b(az tab);
    void c(az tab);

    @Override default void onTabSelected(TabLayout.Tab tab) { a((az) tab); }
    @Override default void onTabUnselected(TabLayout.Tab tab) { b((az) tab); }
    @Override default void onTabReselected(TabLayout.Tab tab) { c((az) tab); }
}
