// Stand-in for Fabric (io.fabric.sdk.android.Fabric, renamed kit.sdk.android.core.KitRegistry):
// starting it only keeps the kit, nothing is sent.
package kit.sdk.android.core;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class KitRegistry {
    static Crashlytics kit;

    /** with(Context, Kit...) */
    public static void start(Context context, Crashlytics crashlytics) {
        kit = crashlytics;
    }
}
