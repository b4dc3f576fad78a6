/*
 * Builds the drag shadow for a dragged row: the row itself plus a stroked border drawn with the
 * static Paint held in StatsAdapter. onProvideShadowMetrics makes the shadow 4 pixels wider and
 * taller than the view and puts the touch point at its centre, and onDrawShadow then draws the
 * view followed by the border rectangle.
 */
package com.galvivo.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

final class ItemDragShadowBuilder extends View.DragShadowBuilder {
    private static Drawable blackBackground;
    private static Drawable transparentBackground;
    private View view;

    public ItemDragShadowBuilder(View v) {
        super(v);
        this.view = v;
        blackBackground = new ColorDrawable(-16777216);
        transparentBackground = new ColorDrawable(0);
    }

    /**
     * For example, a 100 by 50 view gives a 104 by 54 shadow, touched at (52, 27).
     */
    public final void onProvideShadowMetrics(Point size, Point touch) {
        int width = getView().getWidth() + 4;
        int height = getView().getHeight() + 4;
        transparentBackground.setBounds(0, 0, width, height);
        blackBackground.setBounds(2, 2, width + 2, height + 2);
        size.set(width, height);
        touch.set(width / 2, height / 2);
    }

    public final void onDrawShadow(Canvas canvas) {
        this.view.draw(canvas);
        // The Paint is created lazily and stored on StatsAdapter. It is configured here only when
        // it does not exist yet, so a Paint that StatsAdapter created first keeps its own
        // settings.
        if (StatsAdapter.paint == null) {
            StatsAdapter.paint = new Paint();
            StatsAdapter.paint.setStrokeWidth(2.0f);
            StatsAdapter.paint.setStyle(Paint.Style.STROKE);
            StatsAdapter.paint.setColor(-16777216);
        }
        canvas.drawRect(-2.0f, -2.0f, (float) (getView().getWidth() + 3), (float) (getView().getHeight() + 3), StatsAdapter.paint);
    }
}
