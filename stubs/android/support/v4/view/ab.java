// Adapter: the obfuscated name of the support library's android.support.v4.view.ViewPager.OnPageChangeListener
// (viewpager 28.0.0). The real callbacks hand on to the short names the app implements; a(int,float)
// is onPageScrolled, whose pixel offset the decompiler dropped.
package android.support.v4.view;

public interface ab extends ViewPager.OnPageChangeListener {
    void a(int position, float positionOffset);
    void a(int state);
    void b(int position);

    @Override default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { a(position, positionOffset); }
    @Override default void onPageScrollStateChanged(int state) { a(state); }
    @Override default void onPageSelected(int position) { b(position); }
}
