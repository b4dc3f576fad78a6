package com.galvivo.adapters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Builds a drag shadow from the row view with a black border drawn around it.
 */
final class ActivityDragShadowBuilder extends View.DragShadowBuilder {
        private static Drawable blackShadow;
        private static Drawable transparentBackground;

        private View view;

        /**
         * The two drawables are static and recreated by every builder, so all instances share the
         * latest ones.
         */
        ActivityDragShadowBuilder(View v) {
            super(v);
            view = v;

            blackShadow = new ColorDrawable(Color.BLACK);
            transparentBackground = new ColorDrawable(Color.TRANSPARENT);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            final int width;
            final int height;

            // Setup Drawable
            width = getView().getWidth() + 4;  // Anchor view width plus room for the border.
            height = getView().getHeight() + 4; // Anchor view height plus room for the border.
            transparentBackground.setBounds(0, 0, width, height);
            // Offset by 2 px so the black drawable sits behind the view as a drop shadow.
            blackShadow.setBounds(2, 2, width + 2, height + 2);

            // Setup Shadow Metrics
            size.set(width, height); // width, height
            // The touch point is the center, e.g. (52, 22) for a 104x44 shadow.
            touch.set(width / 2, height / 2); // touch point
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Simply use the standard view approach
            view.draw(canvas);

            // Create the optional painter for borders
            if (ActivityExpandableAdapter.sPaint == null) {
                ActivityExpandableAdapter.sPaint = new Paint();
                ActivityExpandableAdapter.sPaint.setStrokeWidth(2);
                ActivityExpandableAdapter.sPaint.setStyle(Paint.Style.STROKE);
                ActivityExpandableAdapter.sPaint.setColor(Color.BLACK);
            }

            // Draw a border around our view
            canvas.drawRect(-2, -2, getView().getWidth() + 3, getView().getHeight() + 3, ActivityExpandableAdapter.sPaint);
        }
    }
