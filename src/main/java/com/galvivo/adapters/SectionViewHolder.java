/*
 * Switches a category section header between a display form and an edit form by toggling which
 * views are visible, tinting both forms with the color field, which must be set before either
 * call.
 */
package com.galvivo.adapters;

import android.support.design.b.a_2;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SectionViewHolder {
    RelativeLayout container;
    TextView headerText;
    EditText editText;

    ImageView headerIconLeft;
    ImageView headerIconRight;
    ImageView headerIconTop;
    ImageView headerIconBottom;

    View divider;
    View actionLeft;
    View actionRight;

    int color;

    /**
     * Shows the category name uppercased. headerIconRight is hidden here yet still tinted, so it
     * already carries the current color when showEdit reveals it.
     */
    void showHeader(long groupId) {
        headerIconTop.setVisibility(View.GONE); headerIconBottom.setVisibility(View.GONE); headerIconRight.setVisibility(View.GONE); editText.setVisibility(View.GONE); actionRight.setVisibility(View.GONE); actionLeft.setVisibility(View.GONE);

        headerText.setVisibility(View.VISIBLE); headerIconLeft.setVisibility(View.VISIBLE); divider.setVisibility(View.VISIBLE);

        headerText.setText(a_2.getCategoryName(groupId).toUpperCase());
        headerText.setTextColor(color); divider.setBackgroundColor(color);
        headerIconLeft.setColorFilter(color);
        headerIconRight.setColorFilter(color);
    }

    /**
     * The edit field gets the name as it is, and headerIconLeft is tinted while hidden, mirroring
     * showHeader so both icons keep the same color.
     */
    void showEdit(long groupId) {
        headerText.setVisibility(View.GONE); headerIconLeft.setVisibility(View.GONE); divider.setVisibility(View.GONE);

        headerIconTop.setVisibility(View.VISIBLE); headerIconBottom.setVisibility(View.VISIBLE); headerIconRight.setVisibility(View.VISIBLE); editText.setVisibility(View.VISIBLE); actionRight.setVisibility(View.VISIBLE); actionLeft.setVisibility(View.VISIBLE);

        editText.setText(a_2.getCategoryName(groupId)); editText.setTextColor(color);

        headerIconLeft.setColorFilter(color);
        headerIconRight.setColorFilter(color);
    }
}
