package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that logs and drops the exceptions a list throws when its adapter changes between a
 * data change and the next layout, instead of bringing the app down.
 */
public class NoCrashListView extends ListView {

	public NoCrashListView(Context context) {
		super(context);
	}

	public NoCrashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoCrashListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
