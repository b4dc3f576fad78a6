// Adapter base for the app's tab layout: the support library's android.support.design.widget.TabLayout
// (design 28.0.0) making its tabs as the obfuscated az, with the short member names the app calls:
// a() newTab, a(Tab) addTab, c() getSelectedTabPosition.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TabLayoutBridge extends TabLayout {

    public TabLayoutBridge(Context context) { super(context); }
    public TabLayoutBridge(Context context, AttributeSet attrs) { super(context, attrs); }
    public TabLayoutBridge(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override protected Tab createTabFromPool() { return new az(); }
    @Override public az getTabAt(int index) { return (az) super.getTabAt(index); }

    public az a() { return (az) newTab(); }
    public void a(Tab tab) { addTab(tab); }
    public int c() { return getSelectedTabPosition(); }
}
