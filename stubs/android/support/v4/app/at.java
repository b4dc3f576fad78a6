// Adapter: the obfuscated name of the support library's android.support.v4.app.NotificationManagerCompat
// (support-compat 28.0.0, a final class, so wrapped): a(Context) from, a() areNotificationsEnabled.
package android.support.v4.app;

import android.content.Context;

public class at {
    private final NotificationManagerCompat manager;

    private at(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    public static at a(Context context) { return new at(NotificationManagerCompat.from(context)); }
    public boolean a() { return manager.areNotificationsEnabled(); }
}
