/*
 * StatsList that starts on today in period mode 0, reads its data and display modes from
 * AppPreferences keys 14 and 21, and writes each accepted mode change back to the same key.
 */
package com.galvivo.display;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;

public final class DefaultStatsList extends StatsList {
    public DefaultStatsList() {
        super(0, AppPreferences.getInt(14),
                AppPreferences.getInt(21), a_2.today, a_2.today);
    }

    @Override
    public final boolean setDataMode(int dm) {
        boolean result = super.setDataMode(dm);
        // Saved only when the superclass reports a change, and an out-of-range mode throws there
        // before anything is written.
        if (result) AppPreferences.setInt(14, dm);
        return result;
    }

    @Override
    public final boolean setDisplayMode(int dm) {
        boolean result = super.setDisplayMode(dm);
        if (result) AppPreferences.setInt(21, dm);
        return result;
    }
}
