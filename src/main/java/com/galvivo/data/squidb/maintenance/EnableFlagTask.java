/*
 * Sets boolean preference 273 to true whenever preference 205 is true; otherwise leaves it
 * unchanged.
 */
package com.galvivo.data.squidb.maintenance;

import com.galvivo.data.AppPreferences;

public final class EnableFlagTask implements Runnable {
    @Override
    public final void run() {
        if (AppPreferences.getBoolean(205))
            AppPreferences.setBoolean(273, true);
    }
}
