/*
 * Lays the main pager out over 9999 positions. The fixed tabs, chosen from AppPreferences, sit at
 * the highest positions; each lower position down to 3 shows one past day of the timeline, and
 * positions 0 to 2 are empty fragments. buildTabs fills four lookup maps that link pager position,
 * tab index and tab type. It runs in the constructor and again before every notifyDataSetChanged,
 * and callers such as CustomTabLayout translate between tab index and pager position through the
 * getters. instantiateItem and destroyItem keep a record of live fragments for getFragmentAt.
 */
package com.galvivo.ui.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ad;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galvivo.data.AppPreferences;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CalendarFragment;
import com.galvivo.ui.CoachFragment;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.MapFragment2;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.TimelineFragment;
import com.galvivo.ui.TodayFragment;
import com.galvivo.ui.customUI.EmptyFragment;

import com.galvivo.logging2.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends ad {

  public static final String TAB_ANALYTICS = "ANALYTICS";

  public static final String TAB_COACH = "COACH";

  public static final String TAB_CALENDAR = "CALENDAR";

  public static final String TAB_CURRENT = "TIMELINE";

  public static final String TAB_MAP = "MAP";

  public static final String TAB_ASSISTANT = "ASSISTANT";

  public static final String TAB_STATS = "STATS";

  public static final String TAB_TODAY = "TODAY";

  /**
   * Equal to getCount(); the fixed tabs start at baseline - 1 = 9998 and count downwards.
   */
  public static final int baseline = 9999;

  /**
   * buildTabs assigns positions to eight of these types; TYPE_HISTORY and TYPE_GOALS get none.
   */
  public static final int TYPE_HISTORY = 0;
  public static final int TYPE_CURRENT = TYPE_HISTORY + 1;
  public static final int TYPE_ASSISTANT = TYPE_HISTORY + 2;
  public static final int TYPE_STATS = TYPE_HISTORY + 3;
  public static final int TYPE_GOALS = TYPE_HISTORY + 4;
  public static final int TYPE_CALENDAR = TYPE_HISTORY + 5;
  public static final int TYPE_MAP = TYPE_HISTORY + 6;
  public static final int TYPE_ANALYTICS = TYPE_HISTORY + 7;
  public static final int TYPE_COACH = TYPE_HISTORY + 8;
  public static final int TYPE_TODAY = TYPE_HISTORY + 9;
  private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(TabPagerAdapter.class.getSimpleName());
  /**
   * Pager position to tab type, one entry per fixed tab.
   */
  private HashMap<Integer, Integer> tabToType = new HashMap<>(8);
  /**
   * Tab type to pager position, the reverse of tabToType.
   */
  private HashMap<Integer, Integer> typeToTab = new HashMap<>(8);
  /**
   * Tab index, with 0 at the left, to pager position.
   */
  private HashMap<Integer, Integer> tabToPosition = new HashMap<>(8);
  /**
   * Pager position to tab index, the reverse of tabToPosition.
   */
  private HashMap<Integer, Integer> positionToTab = new HashMap<>(8);
  private int visibleTabs;
  /**
   * The highest pager position that holds a timeline day, always 9998 - visibleTabs; every
   * position above it is a fixed tab.
   */
  public int lastHistoryPosition;
  /** The TIMELINE tab's fragment, made by the last getItem(int) for that page. */
  public CurrentFragment editFragment;
  /** The fragments the pager holds now, by position. */
  private SparseArray<Fragment> pages = new SparseArray<>();

  public TabPagerAdapter(FragmentManager fm) {
    super(fm);

    // The maps must be filled before the pager asks for its first item.
    buildTabs();
  }

  private void buildTabs() {
    tabToType.clear();
    typeToTab.clear();

    tabToPosition.clear();
    positionToTab.clear();

    visibleTabs = 0;
    HashMap<Integer, Integer> positionToType = new HashMap<>(8);

    // The preferences are read again on every build, so a change takes effect at the next
    // notifyDataSetChanged.
    boolean analyticsAndCoach = AppPreferences.getBoolean(296);

    boolean todayScreenSetting = AppPreferences.getBoolean(305);

    // fixed tabs are placed downwards from the last page, timeline history pages fill the rest
    int floatingStartPosition = baseline - 1;

    // With getBoolean(296) set, COACH and ANALYTICS take the top two positions and MAP, CALENDAR,
    // STATS and ASSISTANT are left out. Otherwise each of the first three needs its own
    // preference, and ASSISTANT is always added.
    if (analyticsAndCoach) {
      tabToType.put(floatingStartPosition, TYPE_COACH);
      typeToTab.put(TYPE_COACH, floatingStartPosition);

      // positionToType is keyed by minus the count so far, so the first fixed tab is stored under
      // 0, the next under -1, and so on; the loop below turns these keys into tab indexes.
      positionToType.put(-visibleTabs, floatingStartPosition);
      visibleTabs++;

      floatingStartPosition--;
      tabToType.put(floatingStartPosition, TYPE_ANALYTICS);
      typeToTab.put(TYPE_ANALYTICS, floatingStartPosition);

      positionToType.put(-visibleTabs, floatingStartPosition);
      visibleTabs++;

      floatingStartPosition--;
    } else {
      if (AppPreferences.getBoolean(212)) {
        tabToType.put(floatingStartPosition, TYPE_MAP);
        typeToTab.put(TYPE_MAP, floatingStartPosition);

        positionToType.put(-visibleTabs, floatingStartPosition);
        visibleTabs++;

        floatingStartPosition--;
      }

      if (AppPreferences.getBoolean(213)) {
        tabToType.put(floatingStartPosition, TYPE_CALENDAR);
        typeToTab.put(TYPE_CALENDAR, floatingStartPosition);

        positionToType.put(-visibleTabs, floatingStartPosition);
        visibleTabs++;

        floatingStartPosition--;
      }

      if (AppPreferences.getBoolean(214)) {
        tabToType.put(floatingStartPosition, TYPE_STATS);
        typeToTab.put(TYPE_STATS, floatingStartPosition);

        positionToType.put(-visibleTabs, floatingStartPosition);
        visibleTabs++;

        floatingStartPosition--;
      }

      tabToType.put(floatingStartPosition, TYPE_ASSISTANT);
      typeToTab.put(TYPE_ASSISTANT, floatingStartPosition);

      positionToType.put(-visibleTabs, floatingStartPosition);
      visibleTabs++;

      floatingStartPosition--;
    }
    
    if (todayScreenSetting) {
      tabToType.put(floatingStartPosition, TYPE_TODAY);
      typeToTab.put(TYPE_TODAY, floatingStartPosition);

      positionToType.put(-visibleTabs, floatingStartPosition);
      visibleTabs++;

      floatingStartPosition--;
    }

    // TIMELINE is always added, and it always sits directly above the history pages.
    tabToType.put(floatingStartPosition, TYPE_CURRENT);
    typeToTab.put(TYPE_CURRENT, floatingStartPosition);

    positionToType.put(-visibleTabs, floatingStartPosition);
    visibleTabs++;

    floatingStartPosition--;

    // Worked example with 296 and 305 off and 212 to 214 on: MAP is at 9998, CALENDAR 9997, STATS
    // 9996, ASSISTANT 9995 and TIMELINE 9994, giving visibleTabs 5 and lastHistoryPosition 9993.
    lastHistoryPosition = floatingStartPosition;

    new StringBuilder("pagerUpdate build, visibleTabs = ").append(visibleTabs).append(", lastHistoryPosition = ").append(lastHistoryPosition);
    for (Map.Entry<Integer, Integer> entry : positionToType.entrySet()) {
      // Key 0 becomes visibleTabs - 1 and the last key becomes 0, so tab index grows with pager
      // position. In the five-tab example TIMELINE, key -4, is tab 0, and MAP, key 0, is tab 4.
      Integer newTabPosition = visibleTabs + entry.getKey() - 1;
      Integer newCurrentPosition = entry.getValue();
      tabToPosition.put(newTabPosition, newCurrentPosition);
      positionToTab.put(newCurrentPosition, newTabPosition);
      new StringBuilder("-").append(typeName(tabToType.get(newCurrentPosition))).append(", tab ").append(newTabPosition).append(", position ").append(newCurrentPosition);
    }
  }

  @Override
  public final Fragment getItem(int position) {
    // Positions 0 to 2 get an EmptyFragment; positions 3 to lastHistoryPosition each get a
    // timeline day.
    if (position <= 2) {
      return new EmptyFragment();
    } else if (position <= lastHistoryPosition) {
      return getTimelineFragment(position);
    } else {
      // Every position from lastHistoryPosition + 1 up to 9998 has an entry, so the unboxing finds
      // a type for any position below getCount().
      int type = tabToType.get(position);

      if (type == TYPE_CURRENT) {
        CurrentFragment cf = new CurrentFragment();
        cf.setRetainInstance(false);
        editFragment = cf;
        return cf;
      } else if (type == TYPE_ASSISTANT) {
        AssistantFragment af = new AssistantFragment();
        af.setRetainInstance(false);
        return af;
      } else if (type == TYPE_ANALYTICS) {
        AnalyticsFragment af = new AnalyticsFragment();
        af.setRetainInstance(false);
        return af;
      } else if (type == TYPE_COACH) {
        CoachFragment cf = new CoachFragment();
        cf.setRetainInstance(false);
        return cf;
      } else if (type == TYPE_STATS) {
        StatsFragment sFragment = new StatsFragment();
        Bundle bundle = new Bundle();
        // Only the STATS fragment gets arguments here, with INTENT_USE_TAB_SHARED_LIST set to
        // true.
        bundle.putBoolean("INTENT_USE_TAB_SHARED_LIST", true);
        sFragment.setArguments(bundle);
        sFragment.setRetainInstance(false);
        return sFragment;
      } else if (type == TYPE_CALENDAR) {
        CalendarFragment cFragment = new CalendarFragment();
        cFragment.setRetainInstance(false);
        return cFragment;
      } else if (type == TYPE_MAP) {
        MapFragment2 cFragment = new MapFragment2();
        cFragment.setRetainInstance(false);
        return cFragment;
      } else if (type == TYPE_TODAY) {
        TodayFragment cFragment = new TodayFragment();
        cFragment.setRetainInstance(false);
        return cFragment;
      } else {
        new StringBuilder("getItem incorrect position ").append(position);
        return getTimelineFragment(position);
      }
    }
  }

  /**
   * Takes a tab index and returns its pager position, or -1 when the index is not a visible tab;
   * in the five-tab example, tab 0 gives 9994.
   */
  public final int getPositionByTab(int tab) {
    Integer result = tabToPosition.get(tab);
    if (result != null) {
      return result;
    } else {
      new StringBuilder("getPositionByTab no position for tab ").append(tab);
      return -1;
    }
  }

  /**
   * Returns the tab index, not the pager position, by going from type to position to index. In the
   * five-tab example TYPE_MAP gives 4; a type with no tab gives -1.
   */
  public final int getPositionByType(int type) {
    Integer tab = typeToTab.get(type);
    if (tab != null) {
      Integer result = positionToTab.get(tab);
      if (result != null) {
        return result;
      } else {
        new StringBuilder("no tab for position ").append(tab);
        return -1;
      }
    } else {
      new StringBuilder("getTabByType no position for type ").append(typeName(type));
      return -1;
    }
  }

  /**
   * Takes a tab index. "?1" means the index has no position, "?2" means that position has no type,
   * and "?3" means a type with no name listed; TYPE_CURRENT's name is "TIMELINE".
   */
  public final String getTabName(int tab) {
    Integer position = tabToPosition.get(tab);
    if (position != null) {
      Integer type = tabToType.get(position);
      if (type != null) {
        if (type == TYPE_CURRENT) {
          return TAB_CURRENT;
        } else if (type == TYPE_ASSISTANT) {
          return TAB_ASSISTANT;
        } else if (type == TYPE_ANALYTICS) {
          return TAB_ANALYTICS;
        } else if (type == TYPE_COACH) {
          return TAB_COACH;
        } else if (type == TYPE_STATS) {
          return TAB_STATS;
        } else if (type == TYPE_CALENDAR) {
          return TAB_CALENDAR;
        } else if (type == TYPE_MAP) {
          return TAB_MAP;
        } else if (type == TYPE_TODAY) {
          return TAB_TODAY;
        } else {
          return "?3";
        }
      } else {
        return "?2";
      }
    } else {
      return "?1";
    }
  }

  /**
   * Returns the pager position for a type, or -1 when that type has no tab; in the five-tab
   * example, TYPE_CURRENT gives 9994.
   */
  public final int getTabByType(int type) {
    Integer position = typeToTab.get(type);
    if (position != null) {
      return position;
    } else {
      new StringBuilder("getPositionByType no position for type ").append(typeName(type));
      return -1;
    }
  }

  public final int getVisibleTabs() {
    return visibleTabs;
  }

  /**
   * The count is always baseline, whatever buildTabs decides; only which positions are fixed tabs
   * and which are days changes.
   */
  @Override
  public final int getCount() {
    return baseline;
  }

  @Override
  public final int c() {
    return -2;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Object fragment = super.instantiateItem(container, position);
    // Every fragment returned here is recorded by position, so getFragmentAt can find it.
    pages.put(position, (Fragment) fragment);
    return fragment;
  }

  /**
   * The fragment this adapter holds at the pager position, or null when that page is not
   * instantiated.
   */
  public final Fragment getFragmentAt(MainViewPager pager, int position) {
    // A pager that uses another adapter gets null, because pages holds only this adapter's
    // positions.
    return pager.getAdapter() == this ? pages.get(position) : null;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    // The record is dropped before super is called, so it goes even when super throws the
    // IllegalStateException that is printed and swallowed below.
    pages.remove(position);
    try {
      super.destroyItem(container, position, object);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void notifyDataSetChanged() {
    // The maps are rebuilt first, so the refresh in super reads the new tab layout.
    buildTabs();
    super.notifyDataSetChanged();
  }

  private Fragment getTimelineFragment(final int timelinePageIndex) {
    new StringBuilder("getTimeline ").append(timelinePageIndex);
    // Days back = 9999 - visibleTabs - index. Because lastHistoryPosition is 9998 - visibleTabs,
    // that page is always 1 day back; with 5 tabs, index 9993 gives 1 and 9990 gives 4.
    int day = android.support.design.b.a_2.today.minusDays(9999 - visibleTabs - timelinePageIndex).toInt();
    Bundle bundle = new Bundle();
    // The day reaches the fragment under the "dayInt" argument key.
    bundle.putInt("dayInt", day);
    TimelineFragment fragment = new TimelineFragment();
    fragment.setRetainInstance(false);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Gives the constant's name for log text, and "?" for any other value.
   */
  private static String typeName(int type) {
    if (type == TYPE_HISTORY) {
      return "TYPE_HISTORY";
    } else if (type == TYPE_CURRENT) {
      return "TYPE_CURRENT";
    } else if (type == TYPE_ASSISTANT) {
      return "TYPE_ASSISTANT";
    } else if (type == TYPE_ANALYTICS) {
      return "TYPE_ANALYTICS";
    } else if (type == TYPE_COACH) {
      return "TYPE_COACH";
    } else if (type == TYPE_STATS) {
      return "TYPE_STATS";
    } else if (type == TYPE_GOALS) {
      return "TYPE_GOALS";
    } else if (type == TYPE_CALENDAR) {
      return "TYPE_CALENDAR";
    } else if (type == TYPE_MAP) {
      return "TYPE_MAP";
    } else if (type == TYPE_TODAY) {
      return "TYPE_TODAY";
    } else {
      return "?";
    }
  }

}
