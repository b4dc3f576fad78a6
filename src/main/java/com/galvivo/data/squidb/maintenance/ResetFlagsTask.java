/*
 * Restores preferences 211 and 14 to their default values each time it runs.
 */
package com.galvivo.data.squidb.maintenance;

import com.galvivo.data.AppPreferences;

public final class ResetFlagsTask implements Runnable {
    @Override
    public final void run() {
        AppPreferences.resetToDefault(211);
        AppPreferences.resetToDefault(14);
    }
}
