// Adapter: the obfuscated name of the support library's android.support.v4.app.TaskStackBuilder
// (support-compat 28.0.0, a final class, so wrapped).
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ay {
    private final TaskStackBuilder builder;

    private ay(TaskStackBuilder builder) {
        this.builder = builder;
    }

    public static ay a(Context context) { return new ay(TaskStackBuilder.create(context)); }
    public ay a(Class<?> activity) { builder.addParentStack(activity); return this; }
    public ay a(Intent intent) { builder.addNextIntent(intent); return this; }
    public PendingIntent a(int requestCode, int flags) { return builder.getPendingIntent(requestCode, flags); }
}
