// Stand-in for CountdownView (cn.iwgang.countdownview, not served): a() starts a countdown of the
// given milliseconds shown as H:MM:SS, ticking each second on the main looper; at zero it calls
// the end listener.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private c_2 endListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = getRemainTime();
            show(remaining);
            if (remaining == 0) {
                if (endListener != null) endListener.a();
            } else {
                handler.postDelayed(this, Math.min(1000L, remaining));
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** start(millis) */
    public void a(long millis) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        tick.run();
    }

    /** setOnCountdownEndListener */
    public void a(c_2 listener) {
        endListener = listener;
    }

    private long getRemainTime() {
        return Math.max(0L, endTime - SystemClock.elapsedRealtime());
    }

    private void show(long millis) {
        long seconds = (millis + 999L) / 1000L;
        setText(String.format("%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L));
    }
}
