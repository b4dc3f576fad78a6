/*
 * A LinearLayoutManager whose smooth scroll gives a CurrentFragmentSmoothScroller an estimated
 * pixel distance and scrollOffset, which keeps its default of 0.
 */
package com.galvivo.ui.customUI;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
 * Scroll speed is computed from the distance to the target position,
 * estimated from the height of the first visible child.
 */
public class ScrollingLinearLayoutManagerCurrentFragment extends LinearLayoutManager {

	private int scrollOffset;
	
	protected ScrollingLinearLayoutManagerCurrentFragment() {
		super(null);
	}

	@Override
	 public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
		        final int position) {
	 
		        // Needs at least one attached child; the first one's height is used for every row.
		        View child = recyclerView.getChildAt(0);
		        int childHeight = child.getHeight();
		        // Example: a first child at position 3, a target of 8 and a height of 120 give |(3
		        // - 8) * 120| = 600.
		        int distance = Math.abs((recyclerView.getChildPosition(child) - position) * childHeight);
		        if (distance == 0) {
		            // When the target is the first child itself, the distance is how far that
		            // child sits from the top.
		            distance = (int) Math.abs(child.getY());
		        }
		        CurrentFragmentSmoothScroller smoothScroller =
		                new CurrentFragmentSmoothScroller(this,
		        		recyclerView.getContext(), distance, scrollOffset);
		        smoothScroller.setTargetPosition(position);
		        startSmoothScroll(smoothScroller);
	 
		    }
}
