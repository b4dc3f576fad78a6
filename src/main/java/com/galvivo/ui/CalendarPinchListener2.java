/*
 * Tracks pinch-in gestures for a CalendarFragment by stamping and clearing the fragment's
 * touchTime field.
 */
package com.galvivo.ui;

import android.view.ScaleGestureDetector;

final class CalendarPinchListener2 extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private CalendarFragment fragment;

    private CalendarPinchListener2(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    CalendarPinchListener2(CalendarFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector d) {
        // Returning true makes the detector keep sending onScale calls for this gesture.
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector d) {
        // Only shrinking gestures count. The first one stamps the time, and a later one more than
        // 3000 ms after that stamp resets touchTime to 0, so the next pinch starts afresh.
        if (d.getScaleFactor() < 1) {
            long now = System.currentTimeMillis();
            if (this.fragment.touchTime == 0) {
                this.fragment.touchTime = now;

            } else if (now - this.fragment.touchTime > 3000) {
                this.fragment.touchTime = 0;

            } else {
                long lastTouch = this.fragment.touchTime;
            }
        }
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector d) {

    }
}
