// Adapter: the obfuscated name of the support library's android.support.design.widget.TabLayout.Tab
// (design 28.0.0). TabLayoutBridge makes its tabs as this class.
package android.support.design.widget;

import android.view.View;

public class az extends TabLayout.Tab {
    public View a() { return getCustomView(); }
    public az a(View view) { setCustomView(view); return this; }
    public int c() { return getPosition(); }
    public void e() { select(); }
    public boolean f() { return isSelected(); }
}
