/*
 * Shows a calendar colour as a tinted square: setting the background colour instead swaps in an
 * image drawable built from a fixed shape resource and tinted through TintedLayerDrawable.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import com.galvivo.R;

public class CalendarColorSquare extends QuickContactBadge {

    public CalendarColorSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a fresh drawable, so the previous tint is dropped rather than recoloured.
     */
    @Override
    public void setBackgroundColor(int color) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.calendar_color_square);
        TintedLayerDrawable drawable = new TintedLayerDrawable(new Drawable[] {backgroundDrawable}, color);
        setImageDrawable(drawable);
    }
}
