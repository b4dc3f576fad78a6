/*
 * Draws a ring with a cross inside it at the bottom centre of the view, sized by the service's
 * snappedToCorner flag: the radius field (90 unless changed) when not snapped, and a fixed 150
 * when snapped. Each ring is stroked twice, first a thick pass 3 px inside the radius and then a
 * thinner pass at the radius. Because the centre sits one radius above the bottom, the outer ring
 * touches the view's bottom edge.
 */
package com.galvivo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

final class CircleOverlayView extends View {
  private WatchlistOverlayService service;
  private Paint paint = new Paint();
  int radius;
  
  public CircleOverlayView(WatchlistOverlayService service, Context context, int size) {
    super(context);
    this.service = service;
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(5.0F);
    this.radius = 90;
  }
  
  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    int centerX = width / 2;
    float x;
    float y;
    if (!this.service.snappedToCorner) {
      this.paint.setColor(-7829368);
      this.paint.setStrokeWidth(8.0F);
      x = centerX;
      y = height - this.radius;
      canvas.drawCircle(x, y, this.radius - 3, this.paint);
      this.paint.setColor(-1);
      this.paint.setStrokeWidth(5.0F);
      canvas.drawCircle(x, y, this.radius, this.paint);
    } else {
      this.paint.setColor(-7829368);
      this.paint.setStrokeWidth(8.0F);
      x = centerX;
      y = height - 150;
      canvas.drawCircle(x, y, 147.0F, this.paint);
      this.paint.setColor(-1);
      this.paint.setStrokeWidth(5.0F);
      canvas.drawCircle(x, y, 150.0F, this.paint);
    }
    // the cross: a white pass slightly raised, then a gray pass
    this.paint.setColor(-1);
    // For a 400x1000 view the cross runs from (170, 850) to (230, 925) and back, with the first
    // pass 5 px higher. Both passes use the stroke width left by the last ring.
    float left = centerX - 30;
    float top = height - 150;
    int right = 30 + centerX;
    int bottom = height - 75;
    canvas.drawLine(left, top - 5.0F, right, bottom - 5.0F, this.paint);
    canvas.drawLine(right, top - 5.0F, left, bottom - 5.0F, this.paint);
    this.paint.setColor(-7829368);
    canvas.drawLine(left, top, right, bottom, this.paint);
    canvas.drawLine(right, top, left, bottom, this.paint);
  }
}
