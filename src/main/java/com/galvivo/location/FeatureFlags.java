/*
 * Reads and writes numbered AppPreferences settings as named switches, plus contact strings under
 * keys 279 to 281. Flags 19, 205 and 273 each have a shadow key (267, 268 and 274) that remembers
 * an explicit off. An explicit set (check true) stores the value and its opposite in the shadow
 * key. An automatic set (check false) may turn the flag on only while the shadow key is false.
 * enableDefaults and clearFlags apply automatic sets to all three flags, and Subscription calls
 * them when premium is granted or removed.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.model.ContactInfo;
import com.galvivo.logging2.ErrorLogger;

public class FeatureFlags {
    //region logger
    private static ErrorLogger log = a_2.crashLogger.getLogger(FeatureFlags.class.getSimpleName());
    //endregion

    public static boolean isFlag22() {
        return AppPreferences.getBoolean(22);
    }

    /**
     * Takes a boxed Boolean, unlike the other setters.
     */
    public static void setFlag22(Boolean flag) {
        AppPreferences.setBoolean(22, flag);
    }

    public static boolean isFlag19() {
        return AppPreferences.getBoolean(19);
    }

    /**
     * Example: setFlag19(false, true) stores 19=false and 267=true, so a later setFlag19(true,
     * false) leaves 19 off. An automatic off clears 19 but leaves 267 as it was.
     */
    public static void setFlag19(boolean val, boolean check) {
        if (check) {
            AppPreferences.setBoolean(19, val);
            if (val) {
                AppPreferences.setBoolean(267, false);
            } else {
                AppPreferences.setBoolean(267, true);
            }
        } else {
            if (val) {
                if (!AppPreferences.getBoolean(267)) {
                    AppPreferences.setBoolean(19, true);
                }
            } else {
                AppPreferences.setBoolean(19, false);
            }
        }
    }

    public static boolean isFlag205() {
        return AppPreferences.getBoolean(205);
    }

    public static boolean isFlag273() {
        return AppPreferences.getBoolean(273);
    }

    /**
     * Same rule as setFlag19, with shadow key 268.
     */
    public static void setFlag205(boolean val, boolean check) {
        if (check) {
            AppPreferences.setBoolean(205, val);
            if (val) {
                AppPreferences.setBoolean(268, false);
            } else {
                AppPreferences.setBoolean(268, true);
            }
        } else {
            if (val) {
                if (!AppPreferences.getBoolean(268)) {
                    AppPreferences.setBoolean(205, true);
                }
            } else {
                AppPreferences.setBoolean(205, false);
            }
        }
    }

    /**
     * Same rule as setFlag19, with shadow key 274.
     */
    public static void setFlag273(boolean val, boolean check) {
        if (check) {
            AppPreferences.setBoolean(273, val);
            if (val) {
                AppPreferences.setBoolean(274, false);
            } else {
                AppPreferences.setBoolean(274, true);
            }
        } else {
            if (val) {
                if (!AppPreferences.getBoolean(274)) {
                    AppPreferences.setBoolean(273, true);
                }
            } else {
                AppPreferences.setBoolean(273, false);
            }
        }
    }

    public static boolean isFlag86() {
        return AppPreferences.getBoolean(86);
    }

    public static void setFlag86(boolean val) {
        AppPreferences.setBoolean(86, val);
    }

    public static void enableDefaults() {
        setFlag19(true, false);
        setFlag205(true, false);
        setFlag273(true, false);
    }

    /**
     * On a downgrade, flag 19 keeps its value; 205 and 273 are turned off in both cases.
     */
    public static void clearFlags(boolean isDowngrade) {
        if (!isDowngrade) setFlag19(false, false);
        setFlag205(false, false);
        setFlag273(false, false);
    }

    public static boolean isTrackModeTwo() {
        return AppPreferences.trackMode == 2;
    }

    /**
     * Writes both the stored key 261 and the in-memory AppPreferences.amPmSetting, which is the
     * value isAmPmSetting reads.
     */
    public static void setFlag261(boolean amPmSetting) {
        AppPreferences.setBoolean(261, amPmSetting);
        AppPreferences.amPmSetting = amPmSetting;
    }

    public static boolean isAmPmSetting() {
        return AppPreferences.amPmSetting;
    }

    public static void setFlag25(boolean callhistoryToggleVal) {
        AppPreferences.setBoolean(25, callhistoryToggleVal);
    }

    public static boolean isFlag25() {
        return AppPreferences.getBoolean(25);
    }

    public static boolean isFlag277() {
        return AppPreferences.getBoolean(277);
    }

    public static void setFlag277(boolean val) {
        AppPreferences.setBoolean(277, val);
    }

    public static boolean isFlag278() {
        return AppPreferences.getBoolean(278);
    }

    public static void setFlag278(boolean b) {
        AppPreferences.setBoolean(278, b);
    }

    /**
     * Passes the strings under keys 279, 280 and 281 to the constructor, in that order.
     */
    public static ContactInfo getContactInfo() {
        return new ContactInfo(
                AppPreferences.getString(279),
                AppPreferences.getString(280),
                AppPreferences.getString(281)
        );
    }

    /**
     * A null argument keeps the stored 279 value and blanks 280 and 281. Otherwise 279 gets
     * getDeviceId(), 280 gets getToken() and 281 gets getName().
     */
    public static void setContactInfo(ContactInfo contactInfo) {
        String name = AppPreferences.getString(279), title="", phone="";
        if (null != contactInfo) {
            name = contactInfo.getDeviceId();
            title = contactInfo.getName();
            phone = contactInfo.getToken();
        }
        AppPreferences.setString(279, name);
        AppPreferences.setString(280, phone);
        AppPreferences.setString(281, title);
    }

    /**
     * The question notifications setting (158).
     */
    public static boolean isQuestionsEnabled() {
        return AppPreferences.getBoolean(158);
    }

    public static boolean isFlag304() {
        return AppPreferences.getBoolean(304);
    }

    public static void setFlag304(boolean val) {
        AppPreferences.setBoolean(304, val);
    }


}
