/*
 * A ScrollView whose drag scrolling can be turned off and on at runtime through setScrollEnabled.
 * That method stores the inverse flag, which onInterceptTouchEvent checks on each touch.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoppableScrollView extends ScrollView {
	
	private String tag = "StoppableScrollView";
	/**
	 * Starts false, so scrolling is on until setScrollEnabled(false) is called.
	 */
	private boolean scrollDisabled = false;
	
	public StoppableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StoppableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StoppableScrollView(Context context) {
		super(context);
	}
	
	public final void setScrollEnabled(boolean enabled) {
		new StringBuilder("Scroll Enabled ").append(enabled);
		scrollDisabled = !enabled;
	}
	
	/** 
	 * While scrolling is disabled, touches are not intercepted,
	 * so this view does not scroll.
	 */
	
	@Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
	     if (scrollDisabled) {
	         return (false);
	     }
	     else {
	         // When scrolling is enabled, the normal ScrollView decision on taking the gesture
	         // applies.
	         return super.onInterceptTouchEvent(ev);
	     }
	 }
}
