/*
 * Holds release-note texts keyed by version number and compares the keys with the last seen
 * version kept in AppPreferences slot 84 to decide whether, and which, notes are unseen; neither
 * method writes that slot.
 */
package com.galvivo.data;

import com.galvivo.location.Subscription;

import java.util.HashMap;

public final class ReleaseNotes {
    private static HashMap<Integer, String> notesByVersion = new HashMap<>();

    static {
        notesByVersion.put(144, "A new weekly report will help you making sense of your time ! Available each Monday from notifications or stats menu.\n\nLocation correction should be much more responsive, to avoid recurrent location errors.\n\nWe worked on battery consumption and should have fixed most edge cases. Let us know if you have issues !");
        notesByVersion.put(1098, "You can now chose to display times using the AM/PM format from the Settings > Advanced tab.\n\nWe also fixed tons of little things you pointed out. \n\nThanks all for your feedback, keep it coming!");
    }

    public static boolean hasUnseenReleaseNotes() {
        // No notes are reported until loginCount is positive; getUnseenReleaseNotes does not check
        // this.
        if (Subscription.loginCount <= 0) {
            return false;
        }
        int lastSeenVersion = AppPreferences.getInt(84);
        for (Integer version : notesByVersion.keySet()) {
            if (version.intValue() > lastSeenVersion) {
                return true;
            }
        }
        return false;
    }

    public static String getUnseenReleaseNotes() {
        int lastSeenVersion = AppPreferences.getInt(84);
        String notes = null;
        for (Integer version : notesByVersion.keySet()) {
            int intValue = version.intValue();
            if (intValue > lastSeenVersion) {
                // Texts newer than the stored version are joined with a blank line in HashMap key
                // order; with 144 stored only the 1098 text is returned, and null when none is
                // newer.
                notes = (notes == null ? "" : notes + "\n\n") + notesByVersion.get(Integer.valueOf(intValue));
            }
        }
        return notes;
    }
}
