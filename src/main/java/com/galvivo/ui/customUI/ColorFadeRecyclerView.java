/*
 * A RecyclerView with a scroll switch and sticky headers for TimelineAdapter. While scrollEnabled
 * is false, the programmatic scroll calls do nothing and the vertical scroll range reads 0.
 * setAdapter ties the header decoration, its data observer and a touch listener to one adapter. It
 * builds them once for a TimelineAdapter that uses item ids and removes them when another adapter
 * replaces it. The layout manager must be a LinearLayoutManager, since several methods cast to it.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.galvivo.R;
import com.galvivo.adapters.TimelineAdapter;

public class ColorFadeRecyclerView extends RecyclerView {
	
	private StickyRecyclerHeadersTouchListener headerTouchListener;
	private StickyRecyclerHeadersDecoration headerDecoration;
	private AdapterDataObserver dataObserver;
	private boolean scrollEnabled;
	private OnScrollListener scrollListener;
	/**
	 * Read once, when the class loads, from the application context held in
	 * android.support.design.b.a_2.
	 */
	private static int fadeColor = android.support.design.b.a_2.appContext.getResources().getColor(R.color.fade_grey);
	
	public ColorFadeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		android.support.design.b.a_2.crashLogger.a(ColorFadeRecyclerView.class.getSimpleName());
		scrollEnabled = true;
		
		// The fading edge is drawn in the color that getSolidColor returns.
		setVerticalFadingEdgeEnabled(true);
		setHasFixedSize(true);
		setPreserveFocusAfterLayout(false);
	}

	public ColorFadeRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public int getSolidColor() {
		return fadeColor;
	}
	
	/**
	 * Ignored, whatever scrollEnabled says.
	 */
	@Override
	public void scrollTo(int x, int y) {
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		Adapter oldAdapter = getAdapter();
		if (oldAdapter == null) {
			super.setAdapter(adapter);
		} else {
			// After the first adapter, swapAdapter with false keeps the current views so the new
			// adapter can reuse them.
			super.swapAdapter(adapter, false);
		}
		// The header decoration, its observer and touch listener belong to the adapter they were
		// made for, so another adapter drops them.
		if (dataObserver != null && oldAdapter != adapter) {
			oldAdapter.unregisterAdapterDataObserver(dataObserver);
			removeItemDecoration(headerDecoration);
			removeOnItemTouchListener(headerTouchListener);
			dataObserver = null;
			headerTouchListener = null;
		}
		if (adapter instanceof TimelineAdapter) {
			final TimelineAdapter timelineAdapter = (TimelineAdapter) adapter;
			// The adapter gets a reference back to this view, and the layout fills from the bottom
			// only when newestFirst and showDates are both set.
			timelineAdapter.setRecyclerView(this);
			((LinearLayoutManager)getLayoutManager()).setStackFromEnd(timelineAdapter.newestFirst && timelineAdapter.showDates);
			// The header decoration and observer are created once per adapter; setting the same
			// adapter again keeps them.
			if (timelineAdapter.useItemIds && dataObserver == null) {
				final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(timelineAdapter);
				headerDecoration = decoration;
				addItemDecoration(decoration);
				// Only a full onChanged invalidates the cached headers; range notifications fall
				// to AdapterDataObserver's empty default methods.
				dataObserver = new AdapterDataObserver() {
					@Override
					public void onChanged() {
						decoration.invalidateHeaders();
					}
				};
				timelineAdapter.registerAdapterDataObserver(dataObserver);
				// The touch listener is built here but not added; callers get it from
				// getHeaderTouchListener, and setAdapter removes it when the adapter changes.
				headerTouchListener = new StickyRecyclerHeadersTouchListener(this, decoration);
			}
		}
	}
	public final StickyRecyclerHeadersTouchListener getHeaderTouchListener() {
		return headerTouchListener;
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
	}
	
	@Override
	public void stopScroll() {
		// A NullPointerException from the superclass is printed and dropped rather than passed up.
		try { super.stopScroll(); } catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public final void scrollToEnd() {
		if (scrollEnabled) {
			// With an empty adapter this asks for position -1.
			scrollToPosition(getAdapter().getItemCount() - 1);
		}
	}
	@Override
	public void scrollToPosition(int position) {
		if (scrollEnabled) {
			super.scrollToPosition(position);
		}
	}
	
	public final void scrollToPositionOffset(int position, int offset) {
		if (scrollEnabled) {
			((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
		}
	}
	@Override
	public void smoothScrollToPosition(int position) {
		if (scrollEnabled) {
			super.smoothScrollToPosition(position);
		}
	}
	public final int getFirstVisiblePosition() {
		// Returns RecyclerView.NO_POSITION (-1) when no item is laid out.
		return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
	}
	public final int getLastVisiblePosition() {
		return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
	}
	
	public final void disableScrolling() {
		scrollEnabled = false;
	}
	public final void enableScrolling() {
		scrollEnabled = true;
	}
	
	@Override
	public int computeVerticalScrollRange() {
		if (scrollEnabled) {
			return super.computeVerticalScrollRange();
		} else {
			// Reports no scroll range while scrolling is off.
			return 0;
		}
	}
	
	@Override
	public void scrollBy(int x, int y) {
		if (scrollEnabled) {
			super.scrollBy(x, y);
		}
	}
	
	@Override
	public void smoothScrollBy(int x, int y) {
		if (scrollEnabled) {
			super.smoothScrollBy(x, y);
		}
	}
	
	@Override
	public void smoothScrollBy(int x, int y, Interpolator interpolator) {
		if (scrollEnabled) {
			super.smoothScrollBy(x, y, interpolator);
		}
	}
	
	@Override
	public void onScrollStateChanged(int state) {
		// The single listener from setScrollListener hears the state change before the superclass
		// handles it; it is separate from the listeners added with addOnScrollListener.
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(this, state);
		}
		super.onScrollStateChanged(state);
	}
	
	public final void setScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}
}
