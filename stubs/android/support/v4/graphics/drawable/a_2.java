// Adapter: the obfuscated name of the support library's android.support.v4.graphics.drawable.DrawableCompat
// (support-compat 28.0.0): static members handing on to the real ones.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class a_2 {
    public static Drawable e(Drawable drawable) { return DrawableCompat.wrap(drawable); }
    public static void a(Drawable drawable, int tint) { DrawableCompat.setTint(drawable, tint); }
    public static <T extends Drawable> T f(Drawable drawable) { return DrawableCompat.unwrap(drawable); }
}
