// Adapter: the obfuscated name of the support library's android.support.v7.app.ActionBar
// (appcompat-v7 28.0.0). The library creates the action bar, so this wraps the real one.
package android.support.v7.app;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    static a_2 wrap(ActionBar bar) {
        return bar == null ? null : new a_2(bar);
    }

    public void a(CharSequence title) { bar.setTitle(title); }
    public void b() { bar.hide(); }
    public void a(boolean showHome) { bar.setDisplayShowHomeEnabled(showHome); }
    public void b(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }
    public void c(boolean showTitle) { bar.setDisplayShowTitleEnabled(showTitle); }
}
