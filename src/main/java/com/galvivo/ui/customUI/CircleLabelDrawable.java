/*
 * Draws a rounded tile in the given color with an optional icon and a white label of up to five
 * characters near the bottom, plus a white inset outline when bordered. The constructor fixes the
 * paints and icon bounds once, in pixels converted from dp, and draw reuses them; the icon and
 * outline use fixed coordinates from the origin, so they line up only with bounds of (0, 0, size,
 * size).
 */
package com.galvivo.ui.customUI;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.galvivo.ui.ActivityIconManager;

public final class CircleLabelDrawable extends Drawable {
  private Paint strokePaint;
  private Paint textPaint;
  private Paint fillPaint;
  private final Drawable icon;
  private CharSequence label;
  private final int size;

  public CircleLabelDrawable(final Drawable icon, final CharSequence label, final int color, final boolean bordered) {
    // Longer labels keep their first five characters, e.g. "Running" becomes "Runni".
    if (label.length() > 5) this.label = label.subSequence(0, 5);
    else this.label = label;
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // fillPaint draws the label text; bordered only makes it bold, and the color is white either
    // way.
    if (bordered) {
      fillPaint.setColor(-1);
      fillPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    } else fillPaint.setColor(-1);
    fillPaint.setTextAlign(Paint.Align.CENTER);
    fillPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, android.support.design.b.a_2.appContext.getResources().getDisplayMetrics()));
    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setColor(color);
    if (bordered) {
      // Only bordered tiles get this outline paint; draw's null check on it decides whether the
      // frame is drawn.
      textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setStyle(Paint.Style.STROKE);
      textPaint.setStrokeWidth(ActivityIconManager.dp1);
      textPaint.setColor(-1);
    }
    size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, android.support.design.b.a_2.appContext.getResources().getDisplayMetrics());
    int adjust = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, android.support.design.b.a_2.appContext.getResources().getDisplayMetrics());
    this.icon = icon;
    if (this.icon != null) {
      // At density 1 this is (7, dp2, 41, 34 + dp2): the tile width less 7 px on each side, ending
      // above the label.
      this.icon.setBounds(adjust, ActivityIconManager.dp2, size - adjust, size + ActivityIconManager.dp2 - 2 * adjust);
    }
  }

  @Override
  public final void draw(final Canvas canvas) {
    final Rect bounds = getBounds();
    final RectF dest = new RectF();
    dest.set(bounds);
    if (textPaint != null) {
      final RectF dest1 = new RectF();
      dest1.set(ActivityIconManager.dp2, ActivityIconManager.dp2, size - ActivityIconManager.dp2, size - ActivityIconManager.dp2);
      canvas.drawRoundRect(dest, ActivityIconManager.dp3, ActivityIconManager.dp3, strokePaint);
      canvas.drawRoundRect(dest1, ActivityIconManager.dp3, ActivityIconManager.dp3, textPaint);
    } else canvas.drawRoundRect(dest, ActivityIconManager.dp3, ActivityIconManager.dp3, strokePaint);
    if (icon != null) icon.draw(canvas);
    canvas.drawText(label, 0, label.length(), bounds.centerX(), bounds.bottom - ActivityIconManager.dp4, fillPaint);
  }

  @Override
  public final int getOpacity() {
    return fillPaint.getAlpha();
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
    // Alpha and color filter reach only the label paint, not the tile, outline or icon.
    fillPaint.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(final ColorFilter cf) {
    fillPaint.setColorFilter(cf);
  }
}
