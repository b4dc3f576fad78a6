/*
 * Smooth scroller that asks the given layout manager for the scroll direction and scales scroll
 * time linearly with the distance to travel.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

final class CurrentFragmentSmoothScroller extends LinearSmoothScroller {
  private ScrollingLinearLayoutManagerCurrentFragment layoutManager;
  private final float referenceDistance, timePerPixel;

  public CurrentFragmentSmoothScroller(final ScrollingLinearLayoutManagerCurrentFragment layoutManager, final Context context, final int referenceDistance, final int defaultDurationForPixel) {
    super(context);
    this.layoutManager = layoutManager;
    this.referenceDistance = referenceDistance;
    // Milliseconds per pixel from the base class's density-based speed; timePerPixel then holds
    // the time for the whole reference distance, truncated to an int.
    final float speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    final int millisecondsPerPx = (int) (Math.abs(referenceDistance) * speedPerPixel);
    // From 10000 px on, the given duration is used instead of the computed one
    timePerPixel = referenceDistance < 10_000 ? millisecondsPerPx : defaultDurationForPixel;
  }

  @Override
  public final PointF computeScrollVectorForPosition(int targetPosition) {
    return layoutManager.computeScrollVectorForPosition(targetPosition);
  }

  @Override
  protected final int calculateTimeForScrolling(final int dx) {
    // Time is proportional to dx: with referenceDistance 2000 and timePerPixel 200, dx 500 gives
    // 200 * 0.25 = 50 ms.
    return (int) (timePerPixel * (dx / referenceDistance));
  }
}
