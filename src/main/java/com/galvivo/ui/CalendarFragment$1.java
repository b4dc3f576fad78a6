package com.galvivo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds every touch on the day list to the pinch detector. Returning false leaves scrolling and
 * taps to the list.
 */
final class CalendarFragment$1 implements View.OnTouchListener {
   private CalendarFragment fragment;

   CalendarFragment$1(CalendarFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.fragment.scaleGestureDetector.onTouchEvent(event);
      return false;
   }
}
