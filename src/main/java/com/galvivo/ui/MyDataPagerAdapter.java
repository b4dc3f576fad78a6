/*
 * Supplies the three pages of a swipeable screen: position 1 builds the places fragment, 2 the
 * export fragment, and any other position the activities sheet, with titles following the same
 * mapping. While the host activity's openOnClassifications flag is set, the sheet built next gets
 * an INTENT_CLASSIFICATIONS argument.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class MyDataPagerAdapter extends FragmentPagerAdapter {
    private MyDataActivity activity;

    MyDataPagerAdapter(MyDataActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return MyPlacesFragment.newInstance();

            case 2:
                return ExportDataFragment.newInstance();

            default:
                Fragment sheetView = SheetView.createInstance();
                if (activity.openOnClassifications){
                    Bundle args = new Bundle();
                    args.putBoolean("INTENT_CLASSIFICATIONS", true);
                    sheetView.setArguments(args);

                    // Clearing the flag makes the classifications request one-time, so a sheet
                    // built later by getItem opens without that argument.
                    activity.openOnClassifications = false;
                }

                return sheetView;
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch cases above: positions 0, 1 and 2 are the only pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return "Places";
            case 2:
                return "Export Data";
            default:
                return "Activities";
        }
    }
}
