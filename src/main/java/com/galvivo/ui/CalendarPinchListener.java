/*
 * Pinch listener that finishes the calendar activity after a held zoom-out gesture, timing it
 * through the activity's selectedTime field.
 */
package com.galvivo.ui;

import android.view.ScaleGestureDetector;

final class CalendarPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private CalendarActivity calendarActivity;

    private CalendarPinchListener(CalendarActivity activity) {
        calendarActivity = activity;
    }

    CalendarPinchListener(CalendarActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Only shrinking scale events count. The first one stamps the time, and a later one more
        // than 600 ms but at most 3000 ms after the stamp finishes the activity. Beyond 3000 ms
        // the stamp is cleared to start over, so with a stamp at 0, an event at 700 ms finishes
        // and one at 300 ms does nothing.
        if (detector.getScaleFactor() < 1) {
            long current = System.currentTimeMillis();
            if (calendarActivity.selectedTime == 0) {
                calendarActivity.selectedTime = current;
            } else if (current - calendarActivity.selectedTime > 3000) {
                calendarActivity.selectedTime = 0;
            } else {
                if (current - calendarActivity.selectedTime > 600) {
                    calendarActivity.finish();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture, so the detector keeps delivering onScale events.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector arg0) {
    }
}
