/*
 * Layer drawable that tints its layers with one colour using SRC_ATOP, darkening that colour while
 * pressed or focused.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

final class TintedLayerDrawable extends LayerDrawable {
    private final int color;

    public TintedLayerDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }


    /**
     * Scans the state set for pressed or focused; if either is found the HSV value is scaled by
     * 0.7, so a colour with value 1.0 is drawn at 0.7, otherwise the base colour is used as is.
     */
    @Override
    protected final boolean onStateChange(int[] state) {
        boolean pressedOrFocused = false;

        for (int stateListAnimator : state) {
            if (stateListAnimator == android.R.attr.state_pressed || stateListAnimator == android
                    .R.attr.state_focused) {
                pressedOrFocused = true;
                break;
            }
        }

        if (pressedOrFocused) {
            int baseColor = color;
            float[] hsv = new float[3];
            Color.colorToHSV(baseColor, hsv);
            hsv[2] *= 0.7F;
            int highlightColor = Color.HSVToColor(hsv);
            super.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onStateChange(state);
    }

    /**
     * Returning true makes hosting views pass state changes in, and onStateChange is the only
     * place this class sets the tint.
     */
    @Override
    public final boolean isStateful() {
        return true;
    }
}
