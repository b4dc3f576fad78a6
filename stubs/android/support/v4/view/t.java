// Adapter: the obfuscated name of the support library's android.support.v4.view.ViewCompat
// (support-compat 28.0.0): static members handing on to the real ones.
package android.support.v4.view;

import android.view.View;

public class t {
    public static void d(View view) { ViewCompat.postInvalidateOnAnimation(view); }
}
