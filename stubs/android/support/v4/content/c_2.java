// Adapter: the obfuscated name of the support library's android.support.v4.content.ContextCompat
// (support-compat 28.0.0): static members handing on to the real ones.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class c_2 {
    public static Drawable a(Context context, int id) { return ContextCompat.getDrawable(context, id); }
    public static int b(Context context, String permission) { return ContextCompat.checkSelfPermission(context, permission); }
    public static int c(Context context, int id) { return ContextCompat.getColor(context, id); }
}
