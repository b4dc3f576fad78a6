package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Parent of a widget that takes touches. It passes scroll requests to the view above it,
 * a StoppableScrollViewContainterLayout.
 */
public class StoppableScrollViewWidgetWrapperLayout extends LinearLayout {

	private boolean intercepting = false;

	public StoppableScrollViewWidgetWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StoppableScrollViewWidgetWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoppableScrollViewWidgetWrapperLayout(Context context) {
		super(context);
	}
	
	public final void lockTouches(boolean lock) {
		intercepting = lock;
	}
	
    /**
     * On touch down asks the container to disable scrolling, on touch up to enable it again.
     */
	
	@Override
	// ev is short for "event" 
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // The direct parent must be a StoppableScrollViewContainterLayout.
	    if (intercepting) {
	        switch(ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            ((StoppableScrollViewContainterLayout)this.getParent()).requestScrollEnabled(false);
	            break;
	        case MotionEvent.ACTION_UP:
	            ((StoppableScrollViewContainterLayout)this.getParent()).requestScrollEnabled(true);
	            break;
	        }
	        // Never intercepts, so the touched child still receives every event.
	        return (false);
	    }
	    else {
	        return super.onInterceptTouchEvent(ev);
	    }
	}
}
