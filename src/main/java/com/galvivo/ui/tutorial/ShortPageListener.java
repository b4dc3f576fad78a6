/*
 * Reacts when a page is selected in the two-page short tutorial: page 0 runs the intro fragment's
 * splash logic and page 1 completes the timeline tutorial step. Fragments are read through the
 * activity's adapter, which caches them so these calls reach the instances on screen.
 */
package com.galvivo.ui.tutorial;

import android.support.v4.view.ViewPager;

final class ShortPageListener implements ViewPager.OnPageChangeListener
{

    private TutorialActivityShort activity;

    ShortPageListener(TutorialActivityShort activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int position)
    {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // The casts follow ShortPagerAdapter's order. Positions above 1 do nothing.
        if (position == 0)
        {
            ((TextIntroFragment)activity.pagerAdapter.getItem(position)).showSplash();
        }
        else if (position == 1)
        {
        	TimelineTutorialFragment fragment = (TimelineTutorialFragment) activity.pagerAdapter.getItem(position);
            fragment.completeStep();
        }
    }
}
