/*
 * Draws a list of views stacked top to bottom inside a single plain View, with a divider under
 * each one, so that they need not be attached as real children. The adapter clears the stack, sets
 * the divider and then adds views. setDivider must run before the first draw, because dispatchDraw
 * uses the divider without a check.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class ChildViewStack extends View {
	private Drawable divider;
	private int dividerWidth;
	private int dividerHeight;
	private final List<View> childViews = new ArrayList<>(16);

	public ChildViewStack(Context context) {
		super(context);
	}

	public final void setDivider(Drawable drawable, int dividerWidth, int dividerHeight) {
		this.divider = drawable;
		this.dividerWidth = dividerWidth;
		this.dividerHeight = dividerHeight;
		drawable.setBounds(0, 0, dividerWidth, dividerHeight);
	}

	public final void addChildView(View view) {
		view.layout(0, 0, this.getWidth(), this.getHeight());
		this.childViews.add(view);
	}

	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = this.childViews.size();

		for(int i = 0; i < count; ++i) {
			final View child = this.childViews.get(i);
			child.layout(left, top, right, bottom);
		}
	}

	public final void clearChildViews() {
		this.childViews.clear();
	}

	public final void dispatchDraw(Canvas canvas) {
		canvas.save();
		this.divider.setBounds(0, 0, this.dividerWidth, this.dividerHeight);
		int count = this.childViews.size();

		for(int i = 0; i < count; ++i) {
			final View view = this.childViews.get(i);
			view.draw(canvas);
			// Each view's measured height sets where the next one starts. Example: views of 40 and
			// 60 px with a 2 px divider draw at 0 and 42, with dividers at 40 and 102.
			canvas.translate(0.0F, view.getMeasuredHeight());
			this.divider.draw(canvas);
			canvas.translate(0.0F, this.dividerHeight);
		}

		canvas.restore();
	}
}
