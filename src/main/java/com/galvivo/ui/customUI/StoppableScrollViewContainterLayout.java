package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StoppableScrollViewContainterLayout extends LinearLayout {

	private static final String TAG = "StoppableScrollViewContainterLayout";

	/**
	 * 
	 * Child of the StoppableScrollView and parent of the widget that takes the touch event. This is responsible for propagating the request from the widget up to the ScrollView.
	 * 
	 * We don't need onInterceptTouchEvent here, as this is not responsible for disabling it.
	*
	 */
	public StoppableScrollViewContainterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StoppableScrollViewContainterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public StoppableScrollViewContainterLayout(Context context) {
		super(context);
	}
	
	/**
	 * The direct parent must be a StoppableScrollView. Any other parent throws ClassCastException,
	 * and a detached view throws NullPointerException.
	 */
	public final void requestScrollEnabled(boolean enabled) {
		new StringBuilder("Request enable scroll: ").append(enabled);
		((StoppableScrollView)this.getParent()).setScrollEnabled(enabled);
	}

}
