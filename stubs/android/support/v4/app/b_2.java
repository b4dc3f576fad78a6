// Adapter: the obfuscated name of the support library's
// android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback (support-compat 28.0.0).
package android.support.v4.app;

public interface b_2 extends ActivityCompat.OnRequestPermissionsResultCallback {
}
