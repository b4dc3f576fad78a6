package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 24-hour dial with two handles, a start time and an end time. Dragging a handle moves its time
 * in 5-minute steps; the listener gets the new start time through onAnimationStart and the new
 * end time through onAnimationEnd, as (hour, minute).
 */
public class CircleAlarmTimerView extends View {
	private static final int MINUTES_PER_DAY = 24 * 60;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();

	private SizeListener listener;
	private int startMinutes;
	private int endMinutes;
	// 0 none, 1 start handle, 2 end handle
	private int dragging;

	public CircleAlarmTimerView(Context context) {
		this(context, null);
	}

	public CircleAlarmTimerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleAlarmTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(12 * density);
		ringPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(12 * density);
		arcPaint.setColor(Color.rgb(0x5e, 0x35, 0xb1));
		handlePaint.setColor(Color.rgb(0x5e, 0x35, 0xb1));
	}

	public void setListener(SizeListener listener) {
		this.listener = listener;
	}

	public void setStartTime(int hour, int minute) {
		startMinutes = (hour * 60 + minute) % MINUTES_PER_DAY;
		if (listener != null) {
			listener.onAnimationStart(hour, minute);
		}
		invalidate();
	}

	public void setEndTime(int hour, int minute) {
		endMinutes = (hour * 60 + minute) % MINUTES_PER_DAY;
		if (listener != null) {
			listener.onAnimationEnd(hour, minute);
		}
		invalidate();
	}

	private float radius() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - ringPaint.getStrokeWidth();
	}

	// Midnight at the top, clockwise.
	private static float angleOf(int minutes) {
		return minutes * 360f / MINUTES_PER_DAY - 90f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		if (r <= 0) {
			return;
		}
		ring.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawOval(ring, ringPaint);
		float sweep = ((endMinutes - startMinutes + MINUTES_PER_DAY) % MINUTES_PER_DAY) * 360f / MINUTES_PER_DAY;
		canvas.drawArc(ring, angleOf(startMinutes), sweep, false, arcPaint);
		float handle = ringPaint.getStrokeWidth();
		for (int minutes : new int[]{startMinutes, endMinutes}) {
			double a = Math.toRadians(angleOf(minutes));
			canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), handle, handlePaint);
		}
	}

	private int minutesAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
		if (angle < 0) {
			angle += 360;
		}
		int minutes = (int) Math.round(angle * MINUTES_PER_DAY / 360 / 5) * 5;
		return minutes % MINUTES_PER_DAY;
	}

	private static int distance(int a, int b) {
		int d = Math.abs(a - b) % MINUTES_PER_DAY;
		return Math.min(d, MINUTES_PER_DAY - d);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int minutes = minutesAt(event.getX(), event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = distance(minutes, startMinutes) <= distance(minutes, endMinutes) ? 1 : 2;
				return true;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (dragging == 1 && minutes != startMinutes) {
					setStartTime(minutes / 60, minutes % 60);
				} else if (dragging == 2 && minutes != endMinutes) {
					setEndTime(minutes / 60, minutes % 60);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dragging = 0;
				}
				return true;
			default:
				dragging = 0;
				return super.onTouchEvent(event);
		}
	}
}
