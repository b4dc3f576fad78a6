package com.galvivo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SwipeButton$3 extends AnimatorListenerAdapter {
    private SwipeButton swipeButton;

    SwipeButton$3(SwipeButton swipeButton) {
        this.swipeButton = swipeButton;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.swipeButton.animating = false;
        this.swipeButton.icon.setImageDrawable(this.swipeButton.unlockedIcon);
    }
}
