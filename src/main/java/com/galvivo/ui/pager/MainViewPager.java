/*
 * A ViewPager that skips its own touch handling for move events that shouldHandleTouch rejects. An
 * IllegalArgumentException from ViewPager's handling is printed, and the event is reported as
 * unhandled instead of propagating.
 */
package com.galvivo.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvivo.ActivityRegistry;

public class MainViewPager extends ViewPager {
  /**
   * The x of the previous move seen while swipe was enabled; the next move's direction is measured
   * from it.
   */
  private float lastX;

  public MainViewPager(Context context) {
    super(context);
  }

  public MainViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (shouldHandleTouch(event)) {
      try {
        return super.onTouchEvent(event);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (shouldHandleTouch(event)) {
      try {
        return super.onInterceptTouchEvent(event);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  // returns false for moves that must not scroll the pager: swipe disabled, or moving past the first or last page
  private boolean shouldHandleTouch(MotionEvent event) {
    // Down, up and every other action always pass through.
    if (event.getAction() == MotionEvent.ACTION_MOVE) {

      if (!ActivityRegistry.isSwipeEnabled()) {
        return false;
      }
      int offset = getCurrentItem();
      float newX = event.getX();
      // Positive dX means the finger moved right. At getMinOffset(), going from x 100 to 130 gives
      // dX 30 and the move is dropped; a leftward move is dropped only at getMaxOffset().
      float dX = newX - lastX;
      lastX = newX;

      if (offset == ActivityRegistry.getMinOffset() && dX > 0) {
        return false;
      }

      if (offset == ActivityRegistry.getMaxOffset() && dX < 0) {
        return false;
      }

    }
    return true;
  }

}
