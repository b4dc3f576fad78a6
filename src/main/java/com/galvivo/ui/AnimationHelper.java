/*
 * Static helpers that move, resize, recolor and animate Android views, plus two that size a
 * ListView or GridView to fit all adapter rows. Height animations go through createHeightAnimator,
 * which rewrites the view's layout height on every frame and hides the view once the target height
 * is zero. blinkBackground keeps the blinking view's original background in the static
 * savedBackground. While that field is non-null it also acts as a lock, so further blink calls do
 * nothing until the restore runnable clears it.
 */
package com.galvivo.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvivo.R;

public final class AnimationHelper {
    /**
     * Moves the view vertically by pixels relative to its current Y through its
     * ViewPropertyAnimator, so positive values move it down. With a duration of 0, the move lands
     * on the next frame.
     */
    public static void slideDownBy(View view, float pixels, long startTime) {
        view.animate().yBy(pixels).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * Adds pixels to the current bottom margin and truncates the sum to int, so 10 plus 4.7 gives
     * 14, and a negative value shrinks the margin. The cast needs the parent to supply
     * MarginLayoutParams, otherwise it throws ClassCastException. The params object is edited in
     * place, so requestLayout is what makes the new margin take effect.
     */
    public static void addBottomMargin(View view, float pixels) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = (int) (layoutParams.bottomMargin + pixels);
        view.requestLayout();
    }

    /**
     * Blends two packed ARGB ints with ArgbEvaluator, so alpha and each color channel move
     * separately. Each frame's color is written as the background, and no duration is set, so the
     * ValueAnimator default applies.
     */
    public static void animateBackgroundColor(final View view, int fromColor, int toColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

    /**
     * Makes the view visible and grows its layout height from 0 to toHeight pixels over duration
     * ms. Visibility is set first because a GONE view would not be drawn while it grows.
     */
    public static void expandHeight(View view, int duration, boolean preventBounce, int toHeight) {
        view.setVisibility(View.VISIBLE);

        ValueAnimator anim = createHeightAnimator(view, 0, toHeight, false);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Shrinks the view from its current laid-out height to 0, and the end listener then sets it
     * GONE. Before the first layout, getHeight is 0, so the animation runs from 0 to 0 and the
     * view is simply hidden.
     */
    public static void collapseHeight(View view, int duration, boolean preventBounce) {
        view.setVisibility(View.VISIBLE);

        ValueAnimator anim = createHeightAnimator(view, view.getHeight(), 0, false);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Builds an int animator from start to end without starting it, so the caller must set the
     * duration and call start. Each frame assigns the current value to layoutParams.height and
     * passes the params back through setLayoutParams, which triggers a new layout pass.
     */
    private static ValueAnimator createHeightAnimator(final View view, int start, final int end, final boolean preventBounce) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With preventBounce, the fixed final height is swapped for WRAP_CONTENT, so the
                // view can follow later changes in its content size.
                if (preventBounce)
                    wrapHeight(view);
                // A collapse to 0 ends as GONE and leaves no empty gap, while any other end height
                // keeps the view visible. ValueAnimator also calls onAnimationEnd after a cancel,
                // so this still runs when the animation is cancelled.
                if (end == 0)
                    view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return animator;
    }

    /**
     * Switches the height to WRAP_CONTENT so the view measures itself from its content again.
     */
    public static void wrapHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Takes a height in pixels or one of the LayoutParams constants such as MATCH_PARENT.
     * Re-setting the params is what triggers a new layout.
     */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Blinks the view using the galvivo_blue color resource.
     */
    public static void highlight(final View view) {
        blinkBackground(view, R.color.galvivo_blue);
    }

    /**
     * Background of the view that is currently blinking, and null when no blink is in progress.
     * Being static, it is shared across all views, so a second view's blink is ignored while one
     * is running. If the view had no background, the field stays null and does not block a second
     * call.
     */
    public static Drawable savedBackground = null;

    /**
     * color is a resource id, not an ARGB value, because it goes to setBackgroundResource.
     */
    public static void blinkBackground(final View view, int color) {
        if (savedBackground == null) {
            savedBackground = view.getBackground();
            view.setBackgroundResource(color);

            // Alpha runs from 0 to 1 over 350 ms and then reverses, repeating without end. The
            // runnable passed with 550 stops it and restores the original background.
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(350);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(animation);
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    view.clearAnimation();
                    // The saved drawable is put back before the field is cleared, because the
                    // field is the only reference this class keeps to it.
                    view.setBackground(savedBackground);
                    savedBackground = null;
                }
            }, 550);
        }
    }

    /**
     * Runs a single 350 ms linear fade from transparent to opaque. With a repeat count of 0, the
     * REVERSE mode has no effect.
     */
    public static void fadeIn(final ImageView image) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(350);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        image.startAnimation(animation);
    }

    /**
     * Plays the R.anim.shake_horizontal view animation once on the view.
     */
    public static void shake(View view) {
        // Load the animation like this
        Animation animation = AnimationUtils.loadAnimation(com.facebook.s.f(), R.anim.shake_horizontal);
        view.startAnimation(animation);
    }

    /**
     * Returns an unstarted 1000 ms animator, so the caller must call start. Scale drops to 0.9 for
     * the first fifth of the run, holds at 1.1 from 30% to 90%, and ends at 1.
     */
    public static ObjectAnimator createWobbleAnimator(View view, float rotationFactor) {
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));

        // Rotation swings by 3 degrees times rotationFactor and flips sign every tenth after the
        // first 20%, ending back at 0. For example, a factor of 2 gives swings between -6 and +6
        // degrees.
        PropertyValuesHolder rotateHolderX = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f * rotationFactor),
                Keyframe.ofFloat(.2f, -3f * rotationFactor),
                Keyframe.ofFloat(.3f, 3f * rotationFactor),
                Keyframe.ofFloat(.4f, -3f * rotationFactor),
                Keyframe.ofFloat(.5f, 3f * rotationFactor),
                Keyframe.ofFloat(.6f, -3f * rotationFactor),
                Keyframe.ofFloat(.7f, 3f * rotationFactor),
                Keyframe.ofFloat(.8f, -3f * rotationFactor),
                Keyframe.ofFloat(.9f, 3f * rotationFactor),
                Keyframe.ofFloat(1f, 0f));

        return ObjectAnimator.ofPropertyValuesHolder(view, scaleHolderX, scaleHolderY, rotateHolderX).setDuration(1000);
    }

    /**
     * Sets the ListView's layout height to the sum of its visible rows plus dividers, so every row
     * shows without the list scrolling itself. Nothing changes when no adapter is set.
     */
    public static void fitListViewHeight(ListView listView, int widthMeasureSpec) {
        // Stop if adapter is not set yet
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // Measure the list with unspecified size
        listView.measure(0, 0);

        // A widthMeasureSpec of 0 means UNSPECIFIED with size 0, so it is replaced by an AT_MOST
        // spec of the list's current width and rows wrap as they would on screen. Before layout,
        // getWidth is 0.
        if (widthMeasureSpec == 0) {
            // Use current view width
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        }

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row is passed as convertView, so the adapter may recycle one view for
            // every row. This works because only its measured height is read before the next call.
            view = adapter.getView(i, view, listView);

            if (view.getVisibility() == View.VISIBLE) {
                // A height spec of 0 is UNSPECIFIED, so each row reports its natural height.
                // INVISIBLE and GONE rows add nothing to the total.
                view.measure(widthMeasureSpec, 0);
                // Each visible row counts at least one 48dp list row.
                totalHeight += Math.max(ActivityIconManager.dp48, view.getMeasuredHeight());
            }
        }

        // Set list view height
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers are counted for every adapter item. For example, 5 visible rows of 200 px each
        // (above the 48dp floor) with 2 px dividers give 1000 + 4 × 2 = 1008.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    /**
     * Sets the GridView height from the number of visible children taken in pairs, times half of
     * what ActivityIconManager.getScreenWidth returns. Nothing changes when no adapter is set.
     */
    public static void fitGridViewHeight(GridView view, int columns) {
        // Stop if adapter is not set yet
        ListAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }

        View childView = null;
        int totalHeight = 0;
        int c = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            childView = adapter.getView(i, childView, view);

            if (childView.getVisibility() == View.VISIBLE) {
                // c counts visible children, and a row is added on the 1st, 3rd, 5th child and so
                // on, which rounds up. For example, 5 visible children give 3, and if
                // getScreenWidth returns 1080 the height is 3 × 540 = 1620.
                if (c % 2 == 0) {
                    totalHeight++;
                }
                c++;
            }
        }

        // Set grid view height
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = totalHeight * (ActivityIconManager.getScreenWidth((Activity) null) / 2);
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }
}
