/*
 * Fills one goal row: the title, target label and ratio text, an icon chosen by goal type, and a
 * two-part progress bar whose filled and striped segments share the parent's contentWidth. Where
 * the split falls and which colours are used depend on goal.more and on whether currentRatio is
 * above 1. The parent supplies the width and the context; a contentWidth of 0 gives both segments
 * a width of 0.
 */
package com.galvivo.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.b.a_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.model.Goal;
import com.galvivo.ui.ActivityIconManager;

final class GoalHolder {
    private AssistantListHolderGoal parent;
    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private TextView valueText;
    private View filledBar;
    private View stripeBar;

    public GoalHolder(AssistantListHolderGoal parent, ImageView icon, TextView title, TextView subtitle, TextView valueText, View filledBar, View stripeBar) {
        this.parent = parent;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.valueText = valueText;
        this.filledBar = filledBar;
        this.stripeBar = stripeBar;
    }

    /**
     * Pressed and default states map to the same colour, so this list is a constant tint in the
     * ColorStateList form that setBackgroundTintList requires.
     */
    private static ColorStateList pressedTintList(int color) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{}
                },
                new int[]{
                        color, // pressed
                        color
                }
        );
    }

    final void bind(final Goal goal) {
        String title1 = goal.name;
        String txt1 = goal.getTargetLabel();
        String txt2 = goal.getRatioText();

        // A disabled goal loses its target label and leaves bar visibility untouched. An enabled
        // goal makes the filled bar visible, and the stripe as well when the goal is achieved.
        if (!goal.enabled)
            txt1 = "";
        else {
            if (goal.achieved) {
                filledBar.setVisibility(View.VISIBLE);
                stripeBar.setVisibility(View.VISIBLE);
            } else
                filledBar.setVisibility(View.VISIBLE);
        }

        // Type 2 shows the activity's own icon and type 3 shows a label icon tinted with the
        // category colour. Both types fill the bar with the category colour.
        if (goal.type == 2) {
            subtitle.setVisibility(View.VISIBLE);
            ActivityIconManager.bindIcon(icon, goal.activityId, null, true, false, 1, 0);
            icon.setBackgroundResource(R.color.transparent);
            valueText.setVisibility(View.VISIBLE);
            filledBar.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));

        } else if (goal.type == 3) {
            subtitle.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_label_grey600_36dp);
            ActivityIconManager.setIconTint(icon, a_2.getCategoryColor(goal.categoryId));
            valueText.setVisibility(View.VISIBLE);
            filledBar.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));
        }
        icon.setPadding(ActivityIconManager.dp8, ActivityIconManager.dp12, ActivityIconManager.dp8, ActivityIconManager.dp8);

        // Default split, used when the ratio is 1 or less: contentWidth 300 and ratio 0.4 give 120
        // filled and 180 striped. A ratio above 1 would make widthEmpty negative, so both branches
        // for a ratio above 1 recompute the split.
        int widthFull = Math.round(parent.contentWidth * goal.currentRatio);
        int widthEmpty = parent.contentWidth - widthFull;

        // Context.getDrawable(int) exists only from Lollipop, so older releases go through
        // Resources.getDrawable.
        final Drawable stripeDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                (parent.context.getDrawable(R.drawable.goal_stripe))
                : parent.context.getResources().getDrawable(R.drawable.goal_stripe);
        stripeBar.setBackground(stripeDrawable);
        stripeBar.invalidate();

        ColorStateList tint = null;
        // There are four cases of more and ratio. The more-above-1 and not-more-at-or-below-1
        // cases paint the stripe a solid colour, which replaces the stripe drawable set above.
        // Both cases with a ratio above 1 divide by the ratio, so 300 / 2.5 gives 120 filled and
        // 180 striped.
        if (            goal.more &&         goal.currentRatio > 1) {
            widthFull = Math.round(parent.contentWidth / goal.currentRatio);
            widthEmpty = parent.contentWidth - widthFull;

            filledBar.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));

            tint = pressedTintList(a_2.getCategoryColor(goal.categoryId));
            stripeBar.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));

        } else if (
            !goal.more &&     goal.currentRatio <= 1) {
            // ok < 1 = < 1 goal complete
            tint = pressedTintList(ActivityIconManager.greenColor);
            stripeBar.setBackgroundColor(ActivityIconManager.greenColor);

        } else if ( goal.more &&      goal.currentRatio <= 1) {
            // ok < 1 = < 1 goal not complete
            filledBar.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));

            tint = pressedTintList(ActivityIconManager.greenColor);

        } else {
            // This branch is reached only by not-more goals whose ratio is above 1, so the divisor
            // exceeds 1 and the filled width stays below contentWidth.
            widthFull = Math.round(parent.contentWidth / goal.currentRatio);
            widthEmpty = parent.contentWidth - widthFull;

            tint = pressedTintList(a_2.getCategoryColor(goal.categoryId));
        }

        // Background tint lists exist only from Lollipop, so older releases never apply the tint
        // computed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stripeBar.setBackgroundTintList(tint);
        }
        stripeBar.setAlpha(0.6f);

        // The widths are written into the existing layout params, so both bars must already have
        // params from their layout.
        filledBar.getLayoutParams().width = widthFull;
        stripeBar.getLayoutParams().width = widthEmpty;

        title.setText(title1);
        subtitle.setText(txt1);
        valueText.setText(txt2);

        // The value text becomes 16 above ratio 10 and 13 above ratio 100. At 10 or below, the
        // size is left as it was.
        if (goal.currentRatio > 10) {
            float size = goal.currentRatio > 100 ? 13 : 16;
            valueText.setTextSize(size);
        }

        if (goal.achieved) {
            valueText.setTextColor(ActivityIconManager.redColor);
        } else {
            valueText.setTextColor(ActivityIconManager.fontDefaultColor);
        }
    }
}
