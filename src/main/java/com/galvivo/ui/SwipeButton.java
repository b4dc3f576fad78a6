package com.galvivo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.R;

public class SwipeButton extends RelativeLayout {
    boolean animating;
    float initialX;
    TextView label;
    ImageView icon;
    Drawable unlockedIcon;
    int targetWidth;

    /**
     * Builds the whole view in code: a centered rounded container holding the label, plus a
     * draggable icon on top.
     */
    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout container = new RelativeLayout(context);
        LayoutParams containerParams = new LayoutParams(-1, -2);
        // Rule 13 is CENTER_IN_PARENT; -1 is TRUE.
        containerParams.addRule(13, -1);
        container.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rounded));
        addView(container, containerParams);
        label = new TextView(context);
        LayoutParams textParams = new LayoutParams(-2, -2);
        textParams.addRule(13, -1);
        label.setText("SWIPE TO CONTINUE");
        // -1 is opaque white as an ARGB int.
        label.setTextColor(-1);
        label.setPadding(35, 35, 35, 35);
        container.addView(label, textParams);
        icon = new ImageView(context);
        unlockedIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_lock_open_white_24dp);
        ContextCompat.getDrawable(getContext(), R.drawable.ic_lock_white_24dp);
        icon.setImageDrawable(unlockedIcon);
        icon.setPadding(40, 40, 40, 40);
        LayoutParams buttonParams = new LayoutParams(-2, -2);
        // Rules 9 and 15 pin the icon to the parent's left edge, vertically centered.
        buttonParams.addRule(9, -1);
        buttonParams.addRule(15, -1);
        icon.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
        icon.setImageDrawable(unlockedIcon);
        // The icon is added after the container so it draws above the label.
        addView(icon, buttonParams);
        setOnTouchListener(new SwipeButton$1(this));
    }
}
