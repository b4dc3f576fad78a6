package com.galvivo.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class SwipeButton$1 implements View.OnTouchListener {
    private SwipeButton swipeButton;

    SwipeButton$1(SwipeButton swipeButton) {
        this.swipeButton = swipeButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ValueAnimator valueAnimator;
        ObjectAnimator objectAnimator;
        AnimatorSet animatorSet;
        switch (motionEvent.getAction()) {
            case 0:
                return true;
            case 1:
                // The activity hosting the button is finished once the swipe completes
                Activity activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
                // This branch runs when the release is at or past the right edge and an activity hosts the button.
                if (motionEvent.getX() >= ((float) this.swipeButton.getWidth()) && activity != null) {
                    valueAnimator = ValueAnimator.ofFloat(this.swipeButton.icon.getX(), 0.0f);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.addUpdateListener(new SwipeButton$4(this.swipeButton, valueAnimator));
                    objectAnimator = ObjectAnimator.ofFloat(this.swipeButton.label, "alpha", new float[]{1.0f});
                    valueAnimator.setDuration(200);
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimator, valueAnimator);
                    animatorSet.start();
                    activity.finish();
                }
                // When not animating, the icon slides back to x 0 over 200 ms while the label
                // animates to full alpha.
                if (this.swipeButton.animating) {
                    valueAnimator = ValueAnimator.ofInt(this.swipeButton.icon.getWidth(), this.swipeButton.targetWidth);
                    valueAnimator.addUpdateListener(new SwipeButton$2(this.swipeButton, valueAnimator));
                    valueAnimator.addListener(new SwipeButton$3(this.swipeButton));
                    objectAnimator = ObjectAnimator.ofFloat(this.swipeButton.label, "alpha", new float[]{1.0f});
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimator, valueAnimator);
                    animatorSet.start();
                } else {
                    // Stores the icon's current width so a later width animation can return to it.
                    this.swipeButton.targetWidth = this.swipeButton.icon.getWidth();
                    this.swipeButton.icon.getX();
                    this.swipeButton.icon.getWidth();
                    this.swipeButton.getWidth();
                    valueAnimator = ValueAnimator.ofFloat(this.swipeButton.icon.getX(), 0.0f);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.addUpdateListener(new SwipeButton$4(this.swipeButton, valueAnimator));
                    objectAnimator = ObjectAnimator.ofFloat(this.swipeButton.label, "alpha", new float[]{1.0f});
                    valueAnimator.setDuration(200);
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimator, valueAnimator);
                    animatorSet.start();
                }
                return true;
            case 2:
                view.performClick();
                // initialX is captured on the first move; an icon really sitting at x 0 is read
                // again on each move.
                if (this.swipeButton.initialX == 0.0f) {
                    this.swipeButton.initialX = this.swipeButton.icon.getX();
                }
                // The icon follows the finger, centered under it, only while it stays fully inside
                // the button.
                if (motionEvent.getX() > this.swipeButton.initialX + ((float) (this.swipeButton.icon.getWidth() / 2)) && motionEvent.getX() + ((float) (this.swipeButton.icon.getWidth() / 2)) < ((float) this.swipeButton.getWidth())) {
                    float x2 = motionEvent.getX() - ((float) (this.swipeButton.icon.getWidth() / 2));
                    this.swipeButton.icon.setX(x2);
                    // Label fades as the icon moves right; with button 1000 px, icon 100 px at x
                    // 400 the alpha is 1 - 500*1.3/1000 = 0.35, and it goes negative near the
                    // right end.
                    this.swipeButton.label.setAlpha(1.0f - ((this.swipeButton.icon.getX() + ((float) this.swipeButton.icon.getWidth())) * 1.3f) / ((float) this.swipeButton.getWidth()));
                }
                // Snaps the icon flush to the right edge once the finger passes it.
                if (motionEvent.getX() + ((float) (this.swipeButton.icon.getWidth() / 2)) > ((float) this.swipeButton.getWidth()) && this.swipeButton.icon.getX() + ((float) (this.swipeButton.icon.getWidth() / 2)) < ((float) this.swipeButton.getWidth())) {
                    this.swipeButton.icon.setX(((float) this.swipeButton.getWidth()) - ((float) this.swipeButton.icon.getWidth()));
                }
                // Snaps the icon back to x 0 when the finger goes left of half an icon width.
                if (motionEvent.getX() < ((float) (this.swipeButton.icon.getWidth() / 2)) && this.swipeButton.icon.getX() > 0.0f) {
                    this.swipeButton.icon.setX(0.0f);
                }
                return true;
            default:
                return false;
        }
    }
}
