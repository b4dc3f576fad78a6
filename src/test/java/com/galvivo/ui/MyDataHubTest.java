package com.galvivo.ui;

import static com.galvivo.ui.MyDataScreens.fragment;
import static com.galvivo.ui.MyDataScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Data from the drawer, on its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyDataHubTest {

    @Test
    public void theDrawerOpensMyDataOnItsThreeTabs() {
        MyDataActivity myData = MyDataScreens.openMyData(MyDataScreens.mainScreen());
        ViewPager pager = myData.findViewById(R.id.pager_my_data_activity);
        PagerAdapter tabs = pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("Activities", tabs.getPageTitle(0));
        assertEquals("Places", tabs.getPageTitle(1));
        assertEquals("Export Data", tabs.getPageTitle(2));
        assertNotNull(ActivityRegistry.sheetView);

        pager.setCurrentItem(2);
        idle();
        assertNotNull(fragment(myData, ExportDataFragment.class));
        // back steps one tab to the left, and leaves from the first
        myData.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        myData.onBackPressed();
        assertTrue(myData.isFinishing());
    }
}
