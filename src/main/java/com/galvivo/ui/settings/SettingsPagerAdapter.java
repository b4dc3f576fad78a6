/*
 * Supplies the four settings pages to a view pager, creating a new fragment each time getItem is
 * asked for a position and naming each tab. Positions 0 to 3 map to the tracking, notification,
 * privacy and advanced pages.
 */
package com.galvivo.ui.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galvivo.ui.SettingsActivity;

public final class SettingsPagerAdapter extends FragmentStatePagerAdapter {
    public SettingsPagerAdapter(SettingsActivity settingsActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int i) {
        // Any position other than 0, 1 or 2 falls through to the advanced page, which is position
        // 3 given the count below.
        if (i == 0) {
            return new TrackingSettingsFragment();
        }
        if (i == 1) {
            return new NotificationSettingsFragment();
        }
        if (i == 2) {
            return new PrivacySettingsFragment();
        }
        return new AdvancedSettingsFragment();
    }

    @Override
    public final int getCount() {
        // Must match the positions handled in getItem and getPageTitle.
        return 4;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        if (i == 0) {
            return "Tracking";
        }
        if (i == 1) {
            return "Notification";
        }
        // Position 3, or any other index outside 0 to 2, gets the advanced title.
        if (i != 2) {
            return "Advanced";
        }
        return "Privacy";
    }
}
