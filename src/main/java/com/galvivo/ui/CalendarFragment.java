/*
 * Builds a horizontally scrolling day calendar. onCreateView inflates the layout and binds views
 * through ButterKnife. It then attaches CalendarAdapter2 to the RecyclerView through a
 * ScrollingLinearLayoutManager placed on the last day, and sizes the seven hour labels to fit the
 * adapter's day height. Every touch on the list is also passed to a ScaleGestureDetector, so pinch
 * gestures reach CalendarPinchListener2 without stopping normal scrolling. onResume refreshes the
 * adapter and resizes the labels, and onDestroy releases the view bindings.
 */
package com.galvivo.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.adapters.CalendarAdapter2;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import android.view.MotionEvent;

public class CalendarFragment extends android.support.v4.app.Fragment {
	@BindView
	ColorFadeRecyclerView recyclerViewDays;
	@BindView
	TextView textView3h;
	@BindView
	TextView textView6h;
	@BindView
	TextView textView9h;
	@BindView
	TextView textView12h;
	@BindView
	TextView textView15h;
	@BindView
	TextView textView18h;
	@BindView
	TextView textView21h;

	/**
	 * Created in onCreateView and used again by onResume and adjustDayHeights, so both rely on
	 * onCreateView having run first.
	 */
	private CalendarAdapter2 dayAdapter;
	/**
	 * Returned by ButterKnife.bind; a second unbind would throw IllegalStateException from
	 * CalendarFragment_ViewBinding, so onDestroy unbinds it only once.
	 */
	private Unbinder unbinder;
	/**
	 * PinchTouchListener feeds it every touch event that reaches recyclerViewDays.
	 */
	ScaleGestureDetector scaleGestureDetector;
	long touchTime = 0;

	@Override
	public String toString() {
		return "CalendarFragment " + super.toString();
	}

	@Override
	public final View onCreateView(LayoutInflater f, ViewGroup container, Bundle savedInstanceState) {
		View v = f.inflate(R.layout.calendar, container, false);
		unbinder = ButterKnife.bind(this, v);

		scaleGestureDetector = new ScaleGestureDetector(getActivity(), new CalendarPinchListener2(this, (byte) 0));

		dayAdapter = new CalendarAdapter2(getActivity());
		ScrollingLinearLayoutManager layoutMgr = new ScrollingLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		// Starts on the last adapter position, so the newest day is in view first.
		layoutMgr.scrollToPosition(dayAdapter.dayCount - 1);
		layoutMgr.setCanScrollHorizontally(true);
		recyclerViewDays.setLayoutManager(layoutMgr);
		recyclerViewDays.setAdapter(dayAdapter);
		// Needs dayAdapter, created above, because the label height comes from
		// dayAdapter.computeDayHeight().
		adjustDayHeights();

		recyclerViewDays.setOnTouchListener(new PinchTouchListener(this));

		// setNavigationBarColor exists only from API 21, so older devices skip the recolouring.
		if (Build.VERSION.SDK_INT>=21) getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.galvivo_purple_dark));

		a_2.analyticsEvents.a("APP_NAV", "CalendarActivity");
		return v;
	}

	// Gives each of the seven hour labels an equal share of the day height.
	private void adjustDayHeights() {
		int dayHeight = dayAdapter.computeDayHeight();
		// Takes ActivityIconManager.dp48 off the day height and splits the rest into seven, and
		// integer division drops the remainder. For example, a day height of 1000 with dp48 at 160
		// gives 840 / 7 = 120 per label.
		int inc = (dayHeight - ActivityIconManager.dp48) / 7;

		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) textView3h.getLayoutParams();
		params.height = inc;
		textView3h.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) textView6h.getLayoutParams();
		params.height = inc;
		textView6h.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) textView9h.getLayoutParams();
		params.height = inc;
		textView9h.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) textView12h.getLayoutParams();
		params.height = inc;
		textView12h.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) textView15h.getLayoutParams();
		params.height = inc;
		textView15h.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) textView18h.getLayoutParams();
		params.height = inc;
		textView18h.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) textView21h.getLayoutParams();
		params.height = inc;
		textView21h.setLayoutParams(params);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Redraws all days, then recomputes the label height in case computeDayHeight now returns
		// a different value.
		dayAdapter.notifyDataSetChanged();
		adjustDayHeights();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreateView has bound anything.
		if (unbinder != null) unbinder.unbind();
	}

	static final class PinchTouchListener implements View.OnTouchListener {
	   private CalendarFragment fragment;

	   PinchTouchListener(CalendarFragment fragment) {
		  this.fragment = fragment;
	   }

	   @Override
	   public final boolean onTouch(View view, MotionEvent event) {
		  // Returns false so the touch is not consumed: the RecyclerView still scrolls while the
		  // detector tracks pinches.
		  this.fragment.scaleGestureDetector.onTouchEvent(event);
		  return false;
	   }
	}
}
