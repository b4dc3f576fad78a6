package com.galvivo.ui;

import android.animation.ValueAnimator;

/**
 * Moves the icon horizontally; the animator must be a float animator or the cast fails.
 */
final class SwipeButton$4 implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    private SwipeButton swipeButton;

    SwipeButton$4(SwipeButton swipeButton, ValueAnimator valueAnimator) {
        this.swipeButton = swipeButton;
        this.animator = valueAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) this.animator.getAnimatedValue()).floatValue();
        // setX moves by translation only, so no relayout is needed on each frame.
        this.swipeButton.icon.setX(value);
    }
}
