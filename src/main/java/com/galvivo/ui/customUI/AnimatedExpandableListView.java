package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close with a height animation. The adapter set on it
 * must be an AnimatedExpandableListAdapter; it draws the animating children.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	public static int defaultAnimDuration = 300;

	private AnimatedExpandableListAdapter adapter;

	/**
	 * Animation state of one group: expanded while its children are drawn by the animation stack,
	 * animating true when it opens and false when it closes, childPosition the first child the
	 * stack draws.
	 */
	public static class GroupInfo extends ExpandSizeListener {
		public boolean expanded;
		public boolean animating;
		public int childPosition;
	}

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Longer groups take longer, 30 ms a child, but never more than defaultAnimDuration.
	 */
	static long getAnimationDuration(AnimatedExpandableListView listView, int childCount) {
		return Math.min(defaultAnimDuration, Math.max(1, childCount) * 30);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
			this.adapter.listView = this;
		}
	}

	/**
	 * A group whose row already sits at the bottom edge opens at once: its children would be drawn
	 * off screen anyway.
	 */
	public void expandGroupAnimated(int groupPosition) {
		int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));
		if (adapter != null && flatPosition != -1) {
			int index = flatPosition - getFirstVisiblePosition();
			if (index < getChildCount()) {
				View row = getChildAt(index);
				if (row == null || row.getBottom() < getBottom()) {
					adapter.startExpandAnimation(groupPosition, 0);
				}
			}
		}
		expandGroup(groupPosition);
	}

	/**
	 * A group out of sight, or at the bottom edge, closes at once. Otherwise the animation starts
	 * from the first child on screen and the group really closes when it ends.
	 */
	public void collapseGroupAnimated(int groupPosition) {
		int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));
		if (adapter == null || flatPosition == -1) {
			collapseGroup(groupPosition);
			return;
		}
		int index = flatPosition - getFirstVisiblePosition();
		if (index < 0 || index >= getChildCount() || getChildAt(index).getBottom() >= getBottom()) {
			collapseGroup(groupPosition);
			return;
		}
		long firstVisible = getExpandableListPosition(getFirstVisiblePosition());
		int firstChild = getPackedPositionChild(firstVisible);
		if (firstChild == -1 || getPackedPositionGroup(firstVisible) != groupPosition) {
			firstChild = 0;
		}
		adapter.startCollapseAnimation(groupPosition, firstChild);
		adapter.notifyDataSetChanged();
	}
}
