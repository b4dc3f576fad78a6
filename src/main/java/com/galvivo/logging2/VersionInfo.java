package com.galvivo.logging2;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;

/**
 * The running app version, compared with the one seen last (preference 42).
 */
public final class VersionInfo {
    private VersionInfo() {
    }

    public static String getVersion() {
        return a_2.deviceProvider.getVersionName();
    }

    public static boolean isNewVersion() {
        return a_2.deviceProvider.q() != AppPreferences.getInt(42);
    }

    public static void resetVersion() {
        AppPreferences.setInt(42, a_2.deviceProvider.q());
    }
}
