/*
 * Maps two capability checks and a stored value to a welcome step, and records each new step once
 * the tutorial is over.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.Tutorial;

public class WelcomeStepResolver {
    private static ErrorLogger log =
            a_2.crashLogger.withTag(WelcomeStepResolver.class.getSimpleName());
    public static int getWelcomeStep() {
        boolean canAsk2Fa = MovementMapCard.isMovementEnabled();
        boolean canAsk1Fa = StatsCard.hasDetailedStatsPref();
        int lastWelcome = AppPreferences.getInt(230);
        // Every call also requests a device sync, including the calls made by getWelcomeItemTypes.
        a_2.deviceProvider.requestSync();

        int step;
        // Checked in order: no movement gives step 0, no detailed stats gives 1, and a zero value
        // under key 230 gives 99.
        if (!canAsk2Fa) {
            step = 0;
        } else if (!canAsk1Fa) {
            step = 1;
        } else if (lastWelcome == 0) {
            step = 99;
        } else {
            boolean last = (lastWelcome == 0);
            step = last ? 100 : 101;
        }

        // The step is saved under key 237 and logged as "welcome_step_<n>" only when it differs
        // from the saved value and the tutorial is over, so each change is logged once.
        if (AppPreferences.getInt(237) != step
                && Tutorial.isStatusOver()) {
            AppPreferences.setInt(237, step);
            a_2.analyticsEvents.logEvent("APP_ASSISTANT", String.format("welcome_step_%s", step));
        }
        return step;
    }
}
