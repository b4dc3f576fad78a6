/*
 * Shows one day's timeline as a RecyclerView driven by a TimelineAdapter, with an options-menu
 * item that opens a popup. onCreateView reads the day from the "dayInt" argument, builds the list,
 * its caches and the adapter, and triggers the first refresh. onResume then only asks the adapter
 * to update its item count, relying on the lifecycle having run onCreateView first. The popup
 * attaches to the activity cached in onCreate.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.EventQueue;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPool;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

public final class TimelineFragment extends android.support.v4.app.Fragment {
  private int dayIndex;
  private ColorFadeRecyclerView recyclerView;
  private TimelineAdapter adapter;
  private Activity activity;
  PopupWindow popupWindow;
  
  @Override
  public final String toString() {
    return "TimelineFragment " + this.dayIndex + " " + super.toString();
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = getActivity();
    setHasOptionsMenu(true);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    long startNanos = 0;
    // Timing is taken only when AppPreferences.profilePerformance is set, and the elapsed
    // nanoseconds are recorded under the method name just before returning.
    if (AppPreferences.profilePerformance) {
      startNanos = System.nanoTime();
    }
    View view = inflater.inflate(R.layout.main_timeline, container, false);
    this.recyclerView = ((ColorFadeRecyclerView) view.findViewById(R.id.recyclerViewTimeline));
    this.recyclerView.setVisibility(View.VISIBLE);
    this.recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity()));
    ((LinearLayoutManager) this.recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
    // setRecycleChildrenOnDetach returns rows to this pool when the list is detached, and
    // setItemViewCacheSize keeps up to 12 off-screen rows before they go to the pool.
    this.recyclerView.setRecycledViewPool(new RecyclerPool());
    this.recyclerView.setDrawingCacheBackgroundColor(-1);
    this.recyclerView.setItemViewCacheSize(12);
    // Requires an arguments bundle. A missing "dayInt" key gives day 0, because Bundle.getInt
    // defaults to 0.
    this.dayIndex = getArguments().getInt("dayInt");
    this.adapter = new TimelineAdapter(this.dayIndex, this.dayIndex, "Timeline Adapter " + this.dayIndex, 1, getActivity());
    this.recyclerView.setAdapter(this.adapter);
    this.adapter.onRefresh(false, null);
    if (AppPreferences.profilePerformance) {
      EventQueue.recordTimedEvent("TimelineFragment.onCreateView", System.nanoTime() - startNanos);
    }
    return view;
  }
  
  @Override
  public final void onResume() {
    super.onResume();
    this.adapter.updateItemCount();
  }
  
  @Override
  public final void onPause() {
    super.onPause();
  }
  
  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_timeline_fragment, menu);
    menu.findItem(R.id.item_menu_history_timeline_fragment);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Builds a fresh popup each time the item is chosen and keeps it in popupWindow, so the title
    // bar and icon listeners can reach the current one; both listeners only dismiss it.
    if (item.getItemId() == R.id.item_menu_history_timeline_fragment) {
      android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "history_menu");
      View view = android.support.design.b.a_2.layoutInflater.inflate(R.layout.main_timeline_menu, null);
      RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
      ImageView titleIcon = (ImageView) view.findViewById(R.id.titleIcon);
      titleBar.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View clicked) {
          if (TimelineFragment.this.popupWindow != null)
            TimelineFragment.this.popupWindow.dismiss();
        }
      });
      titleIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View clicked) {
          if (TimelineFragment.this.popupWindow != null)
            TimelineFragment.this.popupWindow.dismiss();
        }
      });
      // The popup is touchable, focusable and outside-touchable. It is placed at the top end, dp6
      // in from the edge and dp6 below the status bar height.
      this.popupWindow = new PopupWindow(this.activity);
      this.popupWindow.setContentView(view);
      // -2 for height and width is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its
      // content.
      this.popupWindow.setHeight(-2);
      this.popupWindow.setWidth(-2);
      this.popupWindow.setTouchable(true);
      this.popupWindow.setFocusable(true);
      this.popupWindow.setOutsideTouchable(true);
      this.popupWindow.setAnimationStyle(R.style.AnimationPopup);
      // 8388661 is Gravity.TOP | Gravity.END
      this.popupWindow.showAtLocation(getView().getRootView(), 8388661, ActivityIconManager.dp6,
          SystemUtils.getStatusBarHeight((Context) this.activity) + ActivityIconManager.dp6);
      return true;
    }
    // Any other item returns false without calling super, so the menu event is not consumed here.
    return false;
  }
}
