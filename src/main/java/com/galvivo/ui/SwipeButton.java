/*
 * Builds a swipe-to-confirm control. A rounded container with a centred label fills the view, and
 * an icon sits at its left edge for the user to drag. One touch listener on the whole view moves
 * the icon with the finger and fades the label. On release it either slides the icon back and
 * finishes the hosting activity, or resets the icon with animations. The nested animator listeners
 * read and write SwipeButton's fields (animating, targetWidth, icon, label), so touch handling and
 * running animations share that state.
 */
package com.galvivo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.ViewGroup;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class SwipeButton extends RelativeLayout {
    /**
     * When true, a release animates the icon's width back to targetWidth instead of sliding it
     * home. UnlockedEndListener clears it when that animation ends.
     */
    boolean animating;
    /**
     * Holds the icon x captured on a move while this field is still 0. The icon moves only once
     * the finger passes this point plus half the icon width.
     */
    float initialX;
    TextView label;
    ImageView icon;
    Drawable unlockedIcon;
    /**
     * Records the icon width on each release that slides the icon home, and serves as the end
     * value of the width animation.
     */
    int targetWidth;

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout container = new RelativeLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 13 with -1 (TRUE) is
        // CENTER_IN_PARENT.
        LayoutParams containerParams = new LayoutParams(-1, -2);
        containerParams.addRule(13, -1);
        container.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rounded));
        addView(container, containerParams);
        label = new TextView(context);
        LayoutParams textParams = new LayoutParams(-2, -2);
        textParams.addRule(13, -1);
        label.setText("SWIPE TO CONTINUE");
        // -1 is opaque white.
        label.setTextColor(-1);
        label.setPadding(35, 35, 35, 35);
        container.addView(label, textParams);
        icon = new ImageView(context);
        unlockedIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_lock_open_white_24dp);
        ContextCompat.getDrawable(getContext(), R.drawable.ic_lock_white_24dp);
        icon.setImageDrawable(unlockedIcon);
        icon.setPadding(40, 40, 40, 40);
        LayoutParams buttonParams = new LayoutParams(-2, -2);
        // Rules 9 and 15 pin the icon to the parent's left edge and centre it vertically, so
        // dragging starts from x = 0.
        buttonParams.addRule(9, -1);
        buttonParams.addRule(15, -1);
        icon.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
        icon.setImageDrawable(unlockedIcon);
        addView(icon, buttonParams);
        // The listener is set on this view, not on the icon, so event coordinates are relative to
        // the whole button.
        setOnTouchListener(new SwipeTouchListener(this));
    }

    static final class SwipeTouchListener implements View.OnTouchListener {
        private SwipeButton swipeButton;

        SwipeTouchListener(SwipeButton swipeButton) {
            this.swipeButton = swipeButton;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            ValueAnimator valueAnimator;
            ObjectAnimator objectAnimator;
            AnimatorSet animatorSet;
            switch (motionEvent.getAction()) {
                // Consuming ACTION_DOWN (0) is what makes Android deliver the following MOVE and
                // UP events to this listener.
                case 0:
                    return true;
                case 1:
                    // The activity hosting the button is finished once the swipe completes
                    Activity activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
                    // This branch runs when the release is at or past the right edge and an activity hosts the button.
                    if (motionEvent.getX() >= ((float) this.swipeButton.getWidth()) && activity != null) {
                        // The icon slides from its current x back to 0 over 200 ms while the label
                        // returns to full alpha, and the activity is finished right after the set
                        // starts.
                        valueAnimator = ValueAnimator.ofFloat(this.swipeButton.icon.getX(), 0.0f);
                        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        valueAnimator.addUpdateListener(new IconSlideUpdater(this.swipeButton, valueAnimator));
                        // A single-value ObjectAnimator starts from the label's current alpha, so
                        // the fade-in begins wherever the drag left it.
                        objectAnimator = ObjectAnimator.ofFloat(this.swipeButton.label, "alpha", new float[]{1.0f});
                        valueAnimator.setDuration(200);
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(objectAnimator, valueAnimator);
                        animatorSet.start();
                        activity.finish();
                    }
                    // This choice runs on every release, including after the completion branch:
                    // when animating is set the icon width animates, otherwise the icon slides
                    // home.
                    if (this.swipeButton.animating) {
                        // IconWidthUpdater applies each integer step to the icon's layout width,
                        // and UnlockedEndListener restores the unlocked image at the end.
                        valueAnimator = ValueAnimator.ofInt(this.swipeButton.icon.getWidth(), this.swipeButton.targetWidth);
                        valueAnimator.addUpdateListener(new IconWidthUpdater(this.swipeButton, valueAnimator));
                        valueAnimator.addListener(new UnlockedEndListener(this.swipeButton));
                        objectAnimator = ObjectAnimator.ofFloat(this.swipeButton.label, "alpha", new float[]{1.0f});
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(objectAnimator, valueAnimator);
                        animatorSet.start();
                    } else {
                        // Storing the width here gives a later width animation its end value.
                        this.swipeButton.targetWidth = this.swipeButton.icon.getWidth();
                        this.swipeButton.icon.getX();
                        this.swipeButton.icon.getWidth();
                        this.swipeButton.getWidth();
                        valueAnimator = ValueAnimator.ofFloat(this.swipeButton.icon.getX(), 0.0f);
                        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        valueAnimator.addUpdateListener(new IconSlideUpdater(this.swipeButton, valueAnimator));
                        objectAnimator = ObjectAnimator.ofFloat(this.swipeButton.label, "alpha", new float[]{1.0f});
                        valueAnimator.setDuration(200);
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(objectAnimator, valueAnimator);
                        animatorSet.start();
                    }
                    return true;
                case 2:
                    // ACTION_MOVE (2) calls performClick on every move event.
                    view.performClick();
                    if (this.swipeButton.initialX == 0.0f) {
                        this.swipeButton.initialX = this.swipeButton.icon.getX();
                    }
                    // Moves the icon so its centre follows the finger while the icon stays inside
                    // the button; half widths use integer division, so a width of 101 counts as
                    // 50. With button width 1000, icon width 100 and initialX 0, a finger at 500
                    // passes 500 > 50 and 550 < 1000. The icon goes to 450, and the label alpha
                    // becomes 1 - (450 + 100) * 1.3 / 1000 = 0.285. Alpha reaches 0 once the
                    // icon's right edge is near 769.
                    if (motionEvent.getX() > this.swipeButton.initialX + ((float) (this.swipeButton.icon.getWidth() / 2)) && motionEvent.getX() + ((float) (this.swipeButton.icon.getWidth() / 2)) < ((float) this.swipeButton.getWidth())) {
                        float x2 = motionEvent.getX() - ((float) (this.swipeButton.icon.getWidth() / 2));
                        this.swipeButton.icon.setX(x2);
                        this.swipeButton.label.setAlpha(1.0f - ((this.swipeButton.icon.getX() + ((float) this.swipeButton.icon.getWidth())) * 1.3f) / ((float) this.swipeButton.getWidth()));
                    }
                    // When the finger nears the right edge, the icon snaps to button width minus
                    // icon width, 900 in the example, so it never overhangs.
                    if (motionEvent.getX() + ((float) (this.swipeButton.icon.getWidth() / 2)) > ((float) this.swipeButton.getWidth()) && this.swipeButton.icon.getX() + ((float) (this.swipeButton.icon.getWidth() / 2)) < ((float) this.swipeButton.getWidth())) {
                        this.swipeButton.icon.setX(((float) this.swipeButton.getWidth()) - ((float) this.swipeButton.icon.getWidth()));
                    }
                    // At the left edge, a finger within half an icon width of 0 puts the icon back
                    // at 0.
                    if (motionEvent.getX() < ((float) (this.swipeButton.icon.getWidth() / 2)) && this.swipeButton.icon.getX() > 0.0f) {
                        this.swipeButton.icon.setX(0.0f);
                    }
                    return true;
                // Other actions, including ACTION_CANCEL, are not consumed.
                default:
                    return false;
            }
        }
    }

    static final class IconWidthUpdater implements ValueAnimator.AnimatorUpdateListener {
        private ValueAnimator animator;
        private SwipeButton swipeButton;

        IconWidthUpdater(SwipeButton swipeButton, ValueAnimator valueAnimator) {
            this.swipeButton = swipeButton;
            this.animator = valueAnimator;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Writes the animated Integer as the icon's layout width, and setLayoutParams requests
            // a new layout so the change shows.
            ViewGroup.LayoutParams layoutParams = this.swipeButton.icon.getLayoutParams();
            layoutParams.width = ((Integer) this.animator.getAnimatedValue()).intValue();
            this.swipeButton.icon.setLayoutParams(layoutParams);
        }
    }

    static final class UnlockedEndListener extends AnimatorListenerAdapter {
        private SwipeButton swipeButton;

        UnlockedEndListener(SwipeButton swipeButton) {
            this.swipeButton = swipeButton;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // Clearing animating makes the next release slide the icon home instead of resizing
            // it.
            this.swipeButton.animating = false;
            this.swipeButton.icon.setImageDrawable(this.swipeButton.unlockedIcon);
        }
    }

    static final class IconSlideUpdater implements ValueAnimator.AnimatorUpdateListener {
        private ValueAnimator animator;
        private SwipeButton swipeButton;

        IconSlideUpdater(SwipeButton swipeButton, ValueAnimator valueAnimator) {
            this.swipeButton = swipeButton;
            this.animator = valueAnimator;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Applies each animated Float directly as the icon's x, moving it without a new
            // layout.
            float value = ((Float) this.animator.getAnimatedValue()).floatValue();
            this.swipeButton.icon.setX(value);
        }
    }
}
