package com.galvivo.config;

import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;

/**
 * Build-wide switches read by the adapters: detailed logs while debugging, and whether the user
 * holds the premium entitlement.
 */
public final class AppConfig {
    public static boolean loggingEnabled = AppPreferences.debug;

    private AppConfig() {
    }

    /**
     * The recorded entitlement (the saved premium flag), not a setting of this build.
     */
    public static boolean isPremium() {
        return Subscription.isPremiumFlag();
    }
}
