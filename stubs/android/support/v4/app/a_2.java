// Adapter: the obfuscated name of the support library's android.support.v4.app.ActivityCompat
// (support-compat 28.0.0): static members handing on to the real ones.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    public static boolean a(Activity activity, String permission) { return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission); }
    public static void a(Activity activity, String[] permissions, int requestCode) { ActivityCompat.requestPermissions(activity, permissions, requestCode); }
    public static int b(Context context, String permission) { return ActivityCompat.checkSelfPermission(context, permission); }
}
