/*
 * Supplies the five tutorial pages in a fixed order: intro, benefits, timeline sample, review time
 * and timeline tutorial. getItem and instantiateItem fill the same cache fields. Once the pager
 * has instantiated a page, TutorialPageListener's direct getItem calls reach the instance on
 * screen.
 */
package com.galvivo.ui.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Holds one cached instance of each page, so the listener's getItem calls act on the same fragment
 * every time; after the activity is recreated, the pages the pager restores are the ones kept.
 */
final class TutorialPagerAdapter extends FragmentPagerAdapter
{
    private TextIntroFragment introFragment;
    private BenefitsFragment benefitsFragment;
    private TimelineFragment timelineFragment;
    private ReviewFragment reviewFragment;
    private TimelineTutorialFragment statusFragment;

    /**
     * The activity argument is not stored.
     */
    public TutorialPagerAdapter(TutorialActivity activity, FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return 5;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Each fragment is created once, lazily. Any position other than 0 to 3 returns the
        // timeline tutorial fragment.
        if (position == 0)
        {
            if (introFragment == null) introFragment = new TextIntroFragment();
            return introFragment;
        }
        else if (position == 1)
        {
            if (benefitsFragment == null) benefitsFragment = new BenefitsFragment();
            return benefitsFragment;
        }
        else if (position == 2)
        {
            if (timelineFragment == null) timelineFragment = new TimelineFragment();
            return timelineFragment;
        }
        else if (position == 3)
        {
            if (reviewFragment == null) reviewFragment = new ReviewFragment();
            return reviewFragment;
        }
        else
        {
            if (statusFragment == null) statusFragment = new TimelineTutorialFragment();
            return statusFragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The casts rely on each position holding the same fragment type that getItem creates for
        // it. A restored fragment replaces the cached one, so later getItem calls return it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) introFragment = (TextIntroFragment) fragment;
        else if (position == 1) benefitsFragment = (BenefitsFragment) fragment;
        else if (position == 2) timelineFragment = (TimelineFragment) fragment;
        else if (position == 3) reviewFragment = (ReviewFragment) fragment;
        else statusFragment = (TimelineTutorialFragment) fragment;
        return fragment;
    }
}
