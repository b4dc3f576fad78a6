package com.galvivo.data;

import com.galvivo.data.squidb.maintenance.DefaultFlagsTask;
import com.galvivo.data.squidb.maintenance.EnableFlagTask;
import com.galvivo.data.squidb.maintenance.MigrateFlagsTask;
import com.galvivo.data.squidb.maintenance.ResetFlagsTask;
import com.galvivo.data.squidb.maintenance.SetFlagTask;
import com.galvivo.logging2.VersionInfo;

/**
 * The preference fix-ups of the maintenance package, run at start right after the preferences are
 * loaded, on the first start of a new app version (AppInitializer resets that mark at the end of
 * the start).
 */
public final class DataUpgrade {

    private DataUpgrade() {
    }

    public static void run() {
        if (!VersionInfo.isNewVersion()) {
            return;
        }
        new MigrateFlagsTask().run();
        new DefaultFlagsTask().run();
        new EnableFlagTask().run();
        new SetFlagTask().run();
        new ResetFlagsTask().run();
    }
}
