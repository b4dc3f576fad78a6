// Adapter: the obfuscated name of the support library's android.support.v4.view.ViewPager.OnPageChangeListener
// (viewpager 28.0.0) for the one member whose signature the decompiler changed: a(int,float) is
// onPageScrolled with its pixel offset dropped, so onPageScrolled hands on to it.
package android.support.v4.view;

public interface ab extends ViewPager.OnPageChangeListener {
    void a(int position, float positionOffset);

    @Override default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { a(position, positionOffset); }
}
