/*
 * A FrameLayout that measures itself with the width spec on both axes, so it comes out square.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Example: an exact width of 300 px gives a 300 by 300 layout, whatever height was asked
	    // for.
	    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
