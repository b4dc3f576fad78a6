/*
 * Turns on two boolean preferences, each only when its condition holds, so running it again
 * changes nothing further.
 */
package com.galvivo.data.squidb.maintenance;

import com.galvivo.data.AppPreferences;

public final class DefaultFlagsTask implements Runnable {
    @Override
    public final void run() {
        if (!AppPreferences.getBoolean(351))
            AppPreferences.setBoolean(344, true);

        if (!AppPreferences.getBoolean(241) && AppPreferences.getInt(207) >= 20180628)
            AppPreferences.setBoolean(241, true);
    }
}
