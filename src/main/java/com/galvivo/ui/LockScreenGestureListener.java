/*
 * Handles gestures on the lock screen: dragging fades the relativeLayoutLockScreen layout, and a
 * fling longer than half that layout's width, horizontally or vertically, finishes
 * GestureActivity.
 */
package com.galvivo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galvivo.R;

final class LockScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureActivity activity;

    private LockScreenGestureListener(GestureActivity activity) {
        this.activity = activity;
    }

    LockScreenGestureListener(GestureActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float halfWidth = ((RelativeLayout) this.activity.findViewById(R.id.relativeLayoutLockScreen)).getWidth() / 2;
        if ((e1 != null) && (e2 != null)) {
            float verticalDistance = Math.abs(e1.getY() - e2.getY());
            // a swipe longer than half the screen in either direction closes the lock screen
            if ((verticalDistance > halfWidth) || (Math.abs(e1.getX() - e2.getX()) > halfWidth)) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        RelativeLayout layout = (RelativeLayout) this.activity.findViewById(R.id.relativeLayoutLockScreen);
        float halfWidth = layout.getWidth() / 2;
        if ((e1 != null) && (e2 != null)) {
            // Alpha falls linearly with the horizontal plus vertical drag distance, measured
            // against half the width, and stops at 0. For an 800 px layout the half is 400, so
            // dragging 100 across and 100 down gives 1 - 200/400 = 0.5.
            float alpha = 1.0F - (Math.abs(e2.getX() - e1.getX()) + Math.abs(e2.getY() - e1.getY())) / halfWidth;
            if (alpha <= 0.0F) {
                alpha = 0.0F;
            }
            layout.setAlpha(alpha);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
