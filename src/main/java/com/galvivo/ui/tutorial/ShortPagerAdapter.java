/*
 * Supplies the short tutorial's fragments: the text intro at position 0, and the timeline tutorial
 * at any other position. The activity and ShortPageListener fetch pages by calling getItem
 * directly, so getItem has to return the instance the pager actually shows.
 */
package com.galvivo.ui.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Caches both pages so that the listener and the activity reach the same fragment instances, also
 * the ones the pager restores after the activity is recreated.
 */
final class ShortPagerAdapter extends FragmentPagerAdapter
{
    private TextIntroFragment introFragment;
    private TimelineTutorialFragment statusFragment;

    /**
     * The activity argument is not stored.
     */
    public ShortPagerAdapter(TutorialActivityShort activity, FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (position == 0)
        {
            // The instance is created lazily. If the listener asks before the pager has added the
            // page, this instance is the one FragmentPagerAdapter adds later, because it falls
            // back to getItem.
            if (introFragment == null) introFragment = new TextIntroFragment();
            return introFragment;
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
        // super returns the fragment the FragmentManager already holds under this position's tag,
        // or the getItem result otherwise. Overwriting the cache keeps getItem pointing at the
        // live instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) introFragment = (TextIntroFragment) fragment;
        else statusFragment = (TimelineTutorialFragment) fragment;
        return fragment;
    }
}
