/*
 * Drawable that wraps a copy of another drawable and draws it as a square of
 * ActivityIconManager.dp24 pixels at the origin, reporting that size as its intrinsic width and
 * height.
 */
package com.galvivo.ui.customUI;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.galvivo.ui.ActivityIconManager;

public final class IconDrawable extends Drawable {
  private Paint paint;
  private final Drawable drawable;
  private static final int size = ActivityIconManager.dp24;

  public IconDrawable(final Drawable toDraw) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(-1);
    // The source must have a constant state, or this throws NullPointerException; mutate gives the
    // copy its own state, so changes to it don't reach other drawables sharing that state.
    drawable = toDraw.getConstantState().newDrawable().mutate();
    drawable.setBounds(0, 0, size, size);
  }

  @Override
  public final void draw(final Canvas canvas) {
    drawable.draw(canvas);
  }

  @Override
  public final int getOpacity() {
    return paint.getAlpha();
  }

  @Override
  public final int getIntrinsicWidth() {
    return size;
  }

  @Override
  public final int getIntrinsicHeight() {
    return size;
  }

  @Override
  public final void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(final ColorFilter cf) {
    paint.setColorFilter(cf);
  }
}
