/*
 * Animation that moves a view's layout height linearly from a start to an end value, copying each
 * frame's height into the owning ExpandSizeListener's height field.
 */
package com.galvivo.ui.customUI;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class HeightAnimation extends Animation {
  private final View view;
  private final ExpandSizeListener owner;
  private final int startHeight;
  private final int heightDelta;

  // The extra parameter only lets callers reach the private constructor.
  HeightAnimation(final View view, final int startHeight, final int endHeight, final ExpandSizeListener owner, final byte ignored) {
    this(view, startHeight, endHeight, owner);
  }

  private HeightAnimation(final View view, final int startHeight, final int endHeight, final ExpandSizeListener owner) {
    this.startHeight = startHeight;
    this.heightDelta = endHeight - startHeight;
    this.view = view;
    this.owner = owner;
    // The height is set and a layout requested at construction, so the view shows the start height
    // before the animation begins.
    view.getLayoutParams().height = startHeight;
    view.requestLayout();
  }

  @Override
  protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
    super.applyTransformation(interpolatedTime, transformation);
    if (interpolatedTime < 1f) {
      // E.g. start 100, end 300: at 0.5 this gives 200, and at 0.999 it gives 299 because the cast
      // truncates.
      final int h = startHeight + (int) (heightDelta * interpolatedTime);
      view.getLayoutParams().height = h;
      owner.height = h;
      view.requestLayout();
    } else {
      // The last frame uses the exact end height, so truncation never leaves the view a pixel
      // short.
      final int h = startHeight + heightDelta;
      view.getLayoutParams().height = h;
      owner.height = h;
      view.requestLayout();
    }
  }
}
