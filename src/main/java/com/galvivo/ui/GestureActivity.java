/*
 * Routes every touch on this activity through a gesture detector before normal dispatch; the
 * detector is created in onCreate() with a LockScreenGestureListener bound to this activity.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureActivity extends android.support.v7.app.AppCompatActivity {
    private GestureDetector gestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(new LockScreenGestureListener(this, (byte) 0));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // A consumed gesture ends dispatch here, so child views and onTouchEvent() never
            // receive that event.
            if (gestureDetector.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Called only for touches no child view handled; dispatchTouchEvent() has already fed
        // them to the detector.
        return super.onTouchEvent(evt);
    }
}
