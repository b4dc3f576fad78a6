// Adapter: the obfuscated name of the support library's android.support.v4.app.NotificationCompat.Builder
// (support-compat 28.0.0); the short setters return this adapter so the app's chains keep their type.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class ap extends NotificationCompat.Builder {

    public ap(Context context, String channelId) {
        super(context, channelId);
    }

    public ap a(int icon) { setSmallIcon(icon); return this; }
    public ap b(int defaults) { setDefaults(defaults); return this; }
    public ap c(int priority) { setPriority(priority); return this; }
    public ap d(int color) { setColor(color); return this; }
    public ap e(int visibility) { setVisibility(visibility); return this; }
    public ap a(CharSequence title) { setContentTitle(title); return this; }
    public ap b(CharSequence text) { setContentText(text); return this; }
    public ap c(CharSequence ticker) { setTicker(ticker); return this; }
    public ap a(String category) { setCategory(category); return this; }
    public ap a(long when) { setWhen(when); return this; }
    public ap a(PendingIntent intent) { setContentIntent(intent); return this; }
    public ap b(PendingIntent intent) { setDeleteIntent(intent); return this; }
    public ap a(RemoteViews views) { setContent(views); return this; }
    public ap a(boolean show) { setShowWhen(show); return this; }
    public ap b(boolean ongoing) { setOngoing(ongoing); return this; }
    public ap c(boolean onlyOnce) { setOnlyAlertOnce(onlyOnce); return this; }
    public ap d(boolean autoCancel) { setAutoCancel(autoCancel); return this; }
    public Notification b() { return build(); }
}
