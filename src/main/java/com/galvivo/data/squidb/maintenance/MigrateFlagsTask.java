/*
 * Moves a true value from boolean preference 316 onto preference 23, then clears 316 so the move
 * happens only once.
 */
package com.galvivo.data.squidb.maintenance;

import com.galvivo.data.AppPreferences;

public final class MigrateFlagsTask implements Runnable {
    @Override
    public final void run() {
        if (AppPreferences.getBoolean(316)) {
            AppPreferences.setBoolean(23, true);
            AppPreferences.setBoolean(316, false);
        }

        if (!AppPreferences.getBoolean(241) && AppPreferences.getInt(207) >= 20180628)
            AppPreferences.setBoolean(241, false);
    }
}
