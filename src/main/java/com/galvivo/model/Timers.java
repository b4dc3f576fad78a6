package com.galvivo.model;

import android.os.Handler;
import android.os.Looper;

import com.galvivo.logging2.MinuteBatch;

/** The app's periodic tick: once a minute on the main thread, the minute batch runs if it is due. */
public final class Timers {
    private static final long PERIOD_MILLIS = 60 * 1000L;
    private static Handler handler;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            MinuteBatch.runIfDue();
            handler.postDelayed(this, PERIOD_MILLIS);
        }
    };

    private Timers() {
    }

    /** Starts the tick; a second call restarts it instead of adding another one. */
    public static synchronized void start() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(TICK);
        handler.postDelayed(TICK, PERIOD_MILLIS);
    }
}
