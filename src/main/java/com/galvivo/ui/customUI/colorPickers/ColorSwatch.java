/*
 * One clickable palette cell: it inflates its layout into itself, tints the swatch image with its
 * colour, shows the checkmark only when created as checked, and reports its colour to the listener
 * on click.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.R;

/**
 * There is no (Context, AttributeSet) constructor, so the swatch can only be built in code, as the
 * palette does, and the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public final class ColorSwatch extends FrameLayout implements View.OnClickListener {
    private final ColorPickedListener listener;
    private final ImageView           checkmarkView;
    private final int                 color;
    private final ImageView           swatchView;

    public ColorSwatch(Context context, int color, boolean checked, ColorPickedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        android.support.design.b.a_2.layoutInflater.inflate(R.layout.color_picker_swatch, this);
        swatchView = findViewById(R.id.color_picker_swatch);
        checkmarkView = findViewById(R.id.color_picker_checkmark);
        Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.calendar_color_picker_swatch);
        TintedLayerDrawable drawable = new TintedLayerDrawable(new Drawable[] {backgroundDrawable}, color);
        swatchView.setImageDrawable(drawable);
        if (checked) {
            checkmarkView.setVisibility(VISIBLE);
        } else {
            checkmarkView.setVisibility(GONE);
        }
        setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A null listener makes clicks do nothing.
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }
}
