/*
 * Unconditionally sets boolean preference 276 to true each time it runs.
 */
package com.galvivo.data.squidb.maintenance;

import com.galvivo.data.AppPreferences;

public final class SetFlagTask implements Runnable {
    @Override
    public final void run() {
        AppPreferences.setBoolean(276, true);
    }
}
