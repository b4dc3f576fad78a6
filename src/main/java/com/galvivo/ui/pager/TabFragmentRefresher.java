/*
 * Keeps the tab strip in step with the pager. As the pager moves, a(position, offset) slides the
 * CustomTabLayout indicator, but only for pages after adapter.lastHistoryPosition. When a page is
 * selected, onPageSelected compares it with the page of each tab type from adapter.getTabByType.
 * For the matching type it logs an APP_NAV event, stores the type and selects that type's tab,
 * found with getPositionByType. For most types it then hands deviceProvider.a a Runnable that
 * fetches the fragment again and, if the main activity is visible, calls that fragment's
 * refresh-style method.
 */
package com.galvivo.ui.pager;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ab;

import com.galvivo.ActivityRegistry;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CoachFragment;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.MapFragment2;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.TodayFragment;

public class TabFragmentRefresher implements ab {

	/**
	 * Only passed to adapter.getFragmentAt together with a page number.
	 */
	MainViewPager pager;
	/**
	 * Turns a tab type into a pager page (getTabByType) or a tab index (getPositionByType);
	 * lastHistoryPosition marks the last page that moves no indicator.
	 */
	TabPagerAdapter adapter;

	/**
	 * Static, so all instances share it; it is written to only from the catch blocks of the posted
	 * Runnables.
	 */
	private static ErrorLogger log = android.support.design.b.a_2.crashLogger.a(TabFragmentRefresher.class.getSimpleName());
	/**
	 * May be null; onPageSelected checks it before each use.
	 */
	private CustomTabLayout tabLayout;

	/**
	 * Only stores the three references; nothing is read until a callback runs.
	 */
	public TabFragmentRefresher(MainViewPager pager, TabPagerAdapter adapter, CustomTabLayout mainTabLayout) {
		this.pager = pager;
		this.adapter = adapter;
		this.tabLayout = mainTabLayout;
	}

	@Override
	public final void a(int position, float offset) {
		// Only pages after the history pages have a tab
		if (position > adapter.lastHistoryPosition) {
			// Example: with lastHistoryPosition 2, page 3 maps to tab 0 and page 5 to tab 2, while
			// pages 0 to 2 leave the indicator alone.
			int tabPosition = position - adapter.lastHistoryPosition - 1;
			// offset goes to TabLayout as its position offset, so the indicator can rest between
			// two tabs; true also updates which tab is drawn as selected.
			tabLayout.setScrollPosition(tabPosition, offset, true);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
		// Not used
	}

	/**
	 * The first tab type whose page equals nextPage wins. Its branch stores the type under
	 * preference 362 and calls select() on its tab. For types with a fragment class, it also posts a
	 * refresh of the fragment. A page matching no type falls to the last branch.
	 */
	@Override
	public final void onPageSelected(int nextPage) {
		// Each branch calls getTabByType again, so the tests run in the order 1, 2, 3, 5, 6, 7, 8,
		// 9. No branch tests type 4, so a page that equals none of these eight values goes to the
		// final else.
		if (nextPage == adapter.getTabByType(1)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "CurrentFragment" );
			AppPreferences.setInt(362, 1);
            if (tabLayout != null) {
                // getTabAt returns null for an index outside the tab list, so a type with no
                // matching tab is skipped instead of throwing.
                TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(1));
                if(tab != null) {
                    tab.select();
                    // The final else passes "HISTORY" to updateTab for this same tab. So the type
                    // 1 tab gets "TIMELINE" on its own page and "HISTORY" on a page that matches
                    // no type.
                    CustomTabLayout.updateTab(tab, "TIMELINE", -1);
                }
            }
			// frag is used only for the instanceof test, so a null lookup or a fragment of another
			// class means nothing is posted.
			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof CurrentFragment) {
                // The Runnable captures nextPage, not frag, and calls getFragmentAt again itself.
                // The 0L goes to deviceProvider.a along with it.
                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Only IllegalStateException is caught and logged here, as for types
                            // 2, 8 and 9; any other exception leaves run().
                            CurrentFragment currentFragment = (CurrentFragment) adapter.getFragmentAt(pager, nextPage);
                            // The fragment is only refreshed while the main activity is
                            // visible; otherwise the run does nothing.
                            if (ActivityRegistry.isMainActivityVisible()) {
                                currentFragment.refresh();
                            }
                        }catch (IllegalStateException e){
                            log.d("Failed to load CurrentFragment");
                        }
                    }}, 0L);
			}
		} else if (nextPage == adapter.getTabByType(2)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "AssistantFragment" );
			AppPreferences.setInt(362, 2);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(2));
				if(tab != null) tab.select();
			}
			// Runs before the fragment check, so it happens even when no AssistantFragment is
			// found; the type 7 branch makes the same call.
			AssistantViewModel.getInstance().markFirstDisplay();
			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof AssistantFragment) {

                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            AssistantFragment assistantFragment = (AssistantFragment) adapter.getFragmentAt(pager, nextPage);
                            if (ActivityRegistry.isMainActivityVisible()) {
                                assistantFragment.refresh();
                            }
                        }catch (IllegalStateException e){
                            log.d("Failed to load AssistantFragment");
                        }
                    }}, 0L);
			}
		} else if (nextPage == adapter.getTabByType(3)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "StatsFragment" );
			AppPreferences.setInt(362, 3);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(3));
				if(tab != null) tab.select();
			}

			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof StatsFragment) {

                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Unlike types 1 and 2, this catch also takes NullPointerException, as
                            // do the type 6 and type 7 branches.
                            StatsFragment statsFragment = (StatsFragment) adapter.getFragmentAt(pager, nextPage);
                            if (ActivityRegistry.isMainActivityVisible()) {
                                statsFragment.scrollToTopAndReload();
                            }
                        }catch (IllegalStateException | NullPointerException e){
                            log.d("Failed to load StatsFragment");
                        }
                    }}, 0L);
			}
		} else if (nextPage == adapter.getTabByType(5)) {
			// No fragment is looked up or posted for type 5; selecting it only logs, stores the
			// type and selects the tab.
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "CalendarFragment" );
			AppPreferences.setInt(362, 5);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(5));
				if(tab != null) tab.select();
			}
		}  else if (nextPage == adapter.getTabByType(6)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "MapFragment" );
			AppPreferences.setInt(362, 6);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(6));
				if (tab != null) tab.select();
			}

			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof MapFragment2) {

                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            MapFragment2 mapFragment = (MapFragment2) adapter.getFragmentAt(pager, nextPage);
                            if (ActivityRegistry.isMainActivityVisible()) {
                                mapFragment.reloadIfAttached();
                            }
                        }catch (IllegalStateException | NullPointerException e){
                            log.d("Failed to load MapFragment");
                        }
                    }}, 0L);
			}
		} else if (nextPage == adapter.getTabByType(7)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "AnalyticsFragment" );
			AppPreferences.setInt(362, 7);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(7));
				if(tab != null) tab.select();
			}

			AssistantViewModel.getInstance().markFirstDisplay();
			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof AnalyticsFragment) {

                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            AnalyticsFragment analyticsFragment = (AnalyticsFragment) adapter.getFragmentAt(pager, nextPage);
                            if (ActivityRegistry.isMainActivityVisible()) {
                                analyticsFragment.maybeShowTutorial();
                            }
                        }catch (IllegalStateException | NullPointerException e){
                            log.d("Failed to load AnalyticsFragment");
                        }
                    }}, 0L);
			}
		} else if (nextPage == adapter.getTabByType(8)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "CoachFragment" );
			AppPreferences.setInt(362, 8);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(8));
				if(tab != null) tab.select();
			}

			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof CoachFragment) {

                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            CoachFragment coachFragment = (CoachFragment) adapter.getFragmentAt(pager, nextPage);
                            if (ActivityRegistry.isMainActivityVisible()) {
                                coachFragment.showCoachTutorial();
                            }
                        }catch (IllegalStateException e){
                            log.d("Failed to load CoachFragment");
                        }
                    }}, 0L);
			}
		} else if (nextPage == adapter.getTabByType(9)) {
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "TodayFragment" );
			AppPreferences.setInt(362, 9);
			if (tabLayout != null) {
				TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(9));
				if(tab != null) tab.select();
			}
			Object frag = adapter.getFragmentAt(pager, nextPage);
			if (frag instanceof TodayFragment) {

                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            TodayFragment todayFragment = (TodayFragment) adapter.getFragmentAt(pager, nextPage);
                            if (ActivityRegistry.isMainActivityVisible()) {
                                todayFragment.refreshContent();
                            }
                        }catch (IllegalStateException e) {
                            log.d("Failed to load TodayFragment");
                        }
                    }}, 0L);
			}
		} else {
			// No preference is written here, so the value stored under 362 stays the last matched
			// type.
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "TimelineFragment" );
			if (tabLayout != null) {
                // Only the type 1 tab is touched, and select() is not called, so the selected tab
                // is left as it was.
                TabLayout.Tab tab = tabLayout.getTabAt(adapter.getPositionByType(1));
                if(tab != null) {
                    CustomTabLayout.updateTab(tab, "HISTORY", -1);
                }
            }
		}
	}
}
