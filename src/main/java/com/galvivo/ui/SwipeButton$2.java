package com.galvivo.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Drives the icon's layout width from an int ValueAnimator, so the animator must be built with
 * ofInt.
 */
final class SwipeButton$2 implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    private SwipeButton swipeButton;

    SwipeButton$2(SwipeButton swipeButton, ValueAnimator valueAnimator) {
        this.swipeButton = swipeButton;
        this.animator = valueAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = this.swipeButton.icon.getLayoutParams();
        layoutParams.width = ((Integer) this.animator.getAnimatedValue()).intValue();
        // Layout params are set again so the new width triggers a relayout.
        this.swipeButton.icon.setLayoutParams(layoutParams);
    }
}
