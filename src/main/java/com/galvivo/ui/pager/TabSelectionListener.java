package com.galvivo.ui.pager;

import android.os.BadParcelableException;
import android.support.design.widget.TabLayout;

import com.galvivo.ActivityRegistry;
import com.galvivo.logging2.ErrorLogger;

/**
 * Moves the pager when a tab is picked, and does so only while the main activity is visible.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    private static ErrorLogger log = android.support.design.b.a_2.crashLogger.a(TabSelectionListener.class.getSimpleName());

    private MainViewPager pager;
    private TabPagerAdapter adapter;

    public TabSelectionListener(MainViewPager pager, TabPagerAdapter adapter, CustomTabLayout mainTabLayout) {
        this.pager = pager;
        this.adapter = adapter;
    }


    @Override
    public final void onTabSelected(TabLayout.Tab tab) {

        if (ActivityRegistry.isMainActivityVisible()) {
            try {
                // The value of tab.getPosition() goes through getPositionByTab to a pager position.
                // IllegalStateException and BadParcelableException from the switch are printed and
                // dropped.
                pager.setCurrentItem(adapter.getPositionByTab(tab.getPosition()));
            }catch (IllegalStateException | BadParcelableException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Only acts on the type 1 tab when isSelected() is true. If visible, it returns to that page and
     * scrolls the static popupPanel; if not, it refreshes the panel's adapter. Either way a null
     * panel is skipped.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab){
        if (ActivityRegistry.isMainActivityVisible()) {
            if (tab.getPosition() == adapter.getPositionByType(1) && tab.isSelected()) {

                if (pager.getCurrentItem() != adapter.getTabByType(1)) {
                    pager.setCurrentItem(adapter.getTabByType(1));
                }
                if (ActivityRegistry.popupPanel != null) {
                    ActivityRegistry.popupPanel.scrollToCurrent();
                }
            }
        } else {
            if (tab.getPosition() == adapter.getPositionByType(1) && tab.isSelected()) {

                if (ActivityRegistry.popupPanel != null) {
                    ActivityRegistry.popupPanel.refreshAdapter();
                }
            }
        }
    }
}
