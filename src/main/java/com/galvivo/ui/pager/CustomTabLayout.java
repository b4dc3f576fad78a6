/*
 * A TabLayout whose tabs are custom views, one for each visible tab of a TabPagerAdapter, each
 * with an animated TextSwitcher title and a count badge. setupTabs must run before any touch
 * reaches the layout, because onInterceptTouchEvent reads the adapter it stores. Touch handling
 * follows the global swipe state in ActivityRegistry. The static updateTab later changes a tab's
 * title and badge through the Tab objects kept in tabViews.
 */
package com.galvivo.ui.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.widget.FrameLayout;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;

import java.util.HashMap;

public class CustomTabLayout extends android.support.design.widget.TabLayout {


  private TabPagerAdapter pagerAdapter;
  /**
   * Keyed by tab index from 0 up to getVisibleTabs() - 1, and filled by setupTabs.
   */
  private HashMap<Integer, TabLayout.Tab> tabViews = new HashMap<>(8);


  /**
   * Shared by every title TextView that the tab factories create.
   */
  ColorStateList tabTextColors;

  private HashMap<Integer, Boolean> badgeVisible = new HashMap<>(8);


  public CustomTabLayout(Context context) {
    super(context);
  }

  public CustomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(CustomTabLayout.class.getSimpleName());

  @SuppressLint("ResourceType")
  public final void setupTabs(MainViewPager mainViewPager, TabPagerAdapter newPagerAdapter) {
    pagerAdapter = newPagerAdapter;

    // Loaded before the loop because TextSwitcher.setFactory builds its views at once, and the
    // factory reads this field.
    tabTextColors = getResources().getColorStateList(R.drawable.tab_text);

    // Clearing both maps lets a repeated call start the indexes at 0 again.
    tabViews.clear();
    badgeVisible.clear();

    for (int i = 0; i < pagerAdapter.getVisibleTabs(); i++) {
      final Context context = getContext();
      RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
      TextSwitcher tabText = (TextSwitcher) relativeLayout.findViewById(R.id.tabText);
      // A TextSwitcher holds two TextViews and swaps between them on setText; this factory makes
      // both, centred, 14sp and coloured by tabTextColors.
      tabText.setFactory(new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
          TextView textView = new TextView(context);
          textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          textView.setTextColor(tabTextColors);
          textView.setGravity(Gravity.CENTER);
          textView.setTextSize(14);
          return textView;
        }
      });


      Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
      Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
      tabText.setInAnimation(in);
      tabText.setOutAnimation(out);

      String tabTitle = pagerAdapter.getTabName(i);
      // setCurrentText puts the first title in without running the slide animations, which play
      // only on later setText calls from updateTab.
      tabText.setCurrentText(tabTitle);

      final TextView tabCircle = (TextView) relativeLayout.findViewById(R.id.tabCircle);
      // Every badge starts hidden, and badgeVisible records false for it.
      tabCircle.setVisibility(GONE);

      TabLayout.Tab tab = newTab().setCustomView(relativeLayout);
      tabViews.put(i, tab);
      badgeVisible.put(i, false);

      addTab(tab);
      // The view that holds the custom layout inside the tab gets its padding removed.
      Object mTabStrip = relativeLayout.getParent();
      ((View) mTabStrip).setPadding(0, 0, 0, 0);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    new StringBuilder("onTouchEvent ").append(ActivityRegistry.isSwipeEnabled()).append(" ").append(getSelectedTabPosition());

    // While swipe is enabled, every touch on the tab strip is consumed. Otherwise popupPanel, when
    // set, refreshes its adapter and the touch passes on unhandled.
    if (ActivityRegistry.isSwipeEnabled()) {
      return true;
    } else {
      if (ActivityRegistry.popupPanel != null) {
        ActivityRegistry.popupPanel.refreshAdapter();
      }
      return false;
    }
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Both branches return !isSwipeEnabled(): with swipe enabled the layout never intercepts, and
    // with it disabled it always takes the touch from its children.
    if (getSelectedTabPosition() == pagerAdapter.getTabByType(TabPagerAdapter.TYPE_CURRENT) && ActivityRegistry.isSwipeEnabled()) {
      return false;
    } else {
      new StringBuilder("onInterceptTouchEvent intercept ").append(!ActivityRegistry.isSwipeEnabled());
      return !ActivityRegistry.isSwipeEnabled();
    }
  }

  /**
   * A null tab, a tab without a custom view, and a null title are each ignored.
   */
  public static void updateTab(TabLayout.Tab tab, String newTitle, int newCurrentBadge) {
    if (tab != null) {
      RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
      if (relativeLayout != null) {
        TextSwitcher textSwitcher = (TextSwitcher) relativeLayout.findViewById(R.id.tabText);
        if (textSwitcher != null && newTitle != null) {
          TextView currentTextView = (TextView) textSwitcher.getCurrentView();
          // setText, which animates, runs only when equalsIgnoreCaseNullable reports that the
          // shown text and the new title differ.
          if (currentTextView != null && !StringMathUtil.equalsIgnoreCaseNullable(currentTextView.getText().toString(), newTitle)) {
            textSwitcher.setText(newTitle);
          }
        }

        TextView tabCircle = (TextView) relativeLayout.findViewById(R.id.tabCircle);
        if (tabCircle != null) {
          /** check if an update is needed */
          if (newCurrentBadge >= 0) {

            if (newCurrentBadge == 0) {
              tabCircle.setVisibility(GONE);
            } else if (newCurrentBadge <= 99) {
              tabCircle.setVisibility(View.VISIBLE);
              tabCircle.setText(Integer.toString(newCurrentBadge));
            } else {
              tabCircle.setVisibility(View.VISIBLE);
              tabCircle.setText("++");
            }
          }
        }
      }
    }
  }

  /**
   * Returns the map itself, keyed by tab index, so callers can pass its tabs to updateTab.
   */
  public final HashMap<Integer, TabLayout.Tab> getTabViews() {
    return tabViews;
  }

}
