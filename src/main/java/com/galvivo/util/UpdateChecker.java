package com.galvivo.util;

import com.galvivo.data.AppPreferences;

/**
 * The latest app version the server announced, and whether the user was already told about it
 * (preference 250 keeps the name last shown).
 */
public final class UpdateChecker {
    private static int latestCode;
    private static int currentCode;
    private static String latestName = "";

    private UpdateChecker() {
    }

    public static void setLatestVersion(int latest, String name, int current) {
        latestCode = latest;
        latestName = name;
        currentCode = current;
    }

    /**
     * A newer version exists and its alert was not shown yet.
     */
    public static boolean isUpdateAvailable() {
        return latestCode > currentCode && !latestName.equals(AppPreferences.getString(250));
    }

    public static String getLatestVersion() {
        return latestName;
    }

    public static void markShown() {
        AppPreferences.setString(250, latestName);
    }
}
