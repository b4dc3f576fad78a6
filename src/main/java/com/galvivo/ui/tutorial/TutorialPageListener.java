/*
 * Drives the five-page tutorial. On each selection it fetches that page's cached fragment from
 * TutorialActivity's adapter, advances the tutorial status and sends the page's analytics event.
 * The positions and casts depend on TutorialPagerAdapter's order. Pages 1 and 2 hand off to the
 * fragment, while page 3's work is done here.
 */
package com.galvivo.ui.tutorial;

import android.support.design.b.a_2;
import android.support.v4.view.ViewPager;

import com.galvivo.logging2.Tutorial;

final class TutorialPageListener implements ViewPager.OnPageChangeListener
{

    private TutorialActivity activity;

    TutorialPageListener(TutorialActivity activity)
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
        if (position == 0)
        {
            ((TextIntroFragment)activity.pagerAdapter.getItem(position)).showSplash();
        }
        else if (position == 1)
        {
            // showImageOne is static, so the fragment reference is only used to reach it.
            BenefitsFragment fragment = (BenefitsFragment) activity.pagerAdapter.getItem(position);
            fragment.showImageOne();
        }
        else if (position == 2)
        {
            TimelineFragment fragment = (TimelineFragment) activity.pagerAdapter.getItem(position);
            fragment.showStatus();
        }
        else if (position == 3)
        {
            ReviewFragment fragment = (ReviewFragment) activity.pagerAdapter.getItem(position);
            Tutorial.advanceStatus(40);
            a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "DISPLAY_IMAGE_3");
        	// getActivity() is null when the fragment is not attached; instanceof is then false
        	// and the indicator is left as it is.
        	if (fragment.getActivity() instanceof TutorialActivity) ((TutorialActivity) fragment.getActivity()).showIndicator();
        }
        else if (position == 4)
        {
            TimelineTutorialFragment fragment = (TimelineTutorialFragment) activity.pagerAdapter.getItem(position);
            // The finished flag is set before completeStep runs, so the step already sees the
            // tutorial as finished.
            TutorialActivity.setFinished(true);
            fragment.completeStep();
        }
    }
}
