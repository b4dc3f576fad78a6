/*
 * Premium is decided by two sources, the isPremium field and saved key 107, and isPremium()
 * accepts either one. setPremium and setNotPremium log, send an analytics event, write both
 * sources and switch the FeatureFlags defaults. Credentials live under keys 57 (user id) and 58
 * (token), and hasCredentials needs both to be non-empty. setSyncSession stores a full login from
 * sync credentials, while the backup getters share keys 264 and 265 with the sync time setters.
 */
package com.galvivo.location;

import android.support.design.b.a_2;
import com.galvivo.ActivityRegistry;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;
import com.galvivo.logging2.StringMathUtil;

/**
 * Premium status, login credentials, nsync and backup timestamps kept in AppPreferences.
 */
public class Subscription {
    /**
     * TAG only names the logger requested in the static block.
     */
    private static final String TAG = "t";
    /**
     * The recorded entitlement in memory: loaded from the saved flag 107 at the app's start
     * (ProfileHelper.loadAppInfo) and changed with it by setPremium/setNotPremium.
     */
    public static boolean isPremium;
    /** Maker's-device switches set by ProfileHelper.loadAppInfo (see ServiceKeys). */
    public static boolean isSyncing, isVerified, isNotified, isSignedIn, isUpgradePending;
    /** The app's version code and name, read by ProfileHelper.loadAppInfo. */
    public static int loginCount;
    public static String versionName;
    /** 14 days: the grace BillingStatus.isTrialExpired gives after the last check that found the subscription running. */
    public static final long MILLIS_14_DAYS = 14L * 24 * 60 * 60 * 1000;

    static {
        a_2.crashLogger.getLogger(TAG);
    }

    /**
     * @return the premium
     */
    public synchronized static boolean isPremium() {
        // A saved true flag counts as premium even while the field is false.
        return isPremium || isPremiumFlag();
    }

    public static boolean premiumCached, liteDown;

    /**
     * The analytics label is SET_LITE_DOWN for a downgrade and SET_LITE otherwise. On a downgrade,
     * clearFlags keeps flag 19.
     */
    public static void setNotPremium(boolean isDowngrade, String sender) {
        LogCategories.billingLog.log("User not premium: " + sender);
        if (isDowngrade) {
            a_2.analyticsEvents.sendEvent("APP_SUB", "SET_LITE_DOWN", sender);
        } else {
            a_2.analyticsEvents.sendEvent("APP_SUB", "SET_LITE", sender);
        }
        AppPreferences.setBoolean(107, false);
        isPremium = false;
        FeatureFlags.clearFlags(isDowngrade);
    }


    public static boolean pendingSync;


    public static void setPremium(String sender) {
        LogCategories.billingLog.log("User premium: " + sender);
        a_2.analyticsEvents.sendEvent("APP_SUB", "SET_PREMIUM", sender);
        AppPreferences.setBoolean(107, true);
        isPremium = true;
        // enableDefaults leaves off any flag the user explicitly turned off. The main activity
        // refresh runs 100 ms later through deviceProvider.
        FeatureFlags.enableDefaults();
        a_2.deviceProvider.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityRegistry.refreshMainActivity();
            }
        }, 100);

    }

    public static boolean isPremiumFlag() {
        return AppPreferences.getBoolean(107);
    }

    public static boolean isPremiumSaved() {
        return isPremiumFlag();
    }

    /**
     * Blanking both keys makes hasCredentials false; the provider, name, email and photo stay
     * stored.
     */
    public static void resetSession(String msg) {
        LogCategories.loginLog.log(String.format("clearing creds: %s", msg));
        AppPreferences.setString(58, "");
        AppPreferences.setString(57, "");
    }

    public static String getName() {
        return AppPreferences.getString(176);
    }

    public static String getEmail() {
        return AppPreferences.getString(178);
    }

    public static String getPhotoUrl() {
        return AppPreferences.getString(179);
    }

    public static LoginProvider getLoginProvider() {
        // An Error from fromCode is caught and reported as NONE.
        try {
            return LoginProvider.fromCode(AppPreferences.getString(177));
        } catch (Error e) {
            e.printStackTrace();
            return LoginProvider.NONE;
        }
    }

    /**
     * Every provider change also refreshes the main activity, so setSyncSession triggers a refresh
     * too.
     */
    public static void setLoginProvider(LoginProvider loginProvider) {
        AppPreferences.setString(177, loginProvider.getCode());
        ActivityRegistry.refreshMainActivity();
    }

    public static boolean hasCredentials() {
        String userId = AppPreferences.getString(57);
        return !Subscription.getToken().isEmpty() && !userId.isEmpty();
    }

    /**
     * GUEST and NONE providers count as not logged in, even with credentials.
     */
    public static boolean isLoggedIn() {
        return hasCredentials() && Subscription.getLoginProvider() != LoginProvider.GUEST &&
                Subscription.getLoginProvider() != LoginProvider.NONE;
    }

    public static Long getNsync() {
        return AppPreferences.getLong(63);
    }

    public static void setNsync(Long t) {
        AppPreferences.setLong(63, t);
    }

    /**
     * Values are written before the checks. When the email is null, or the provider is neither
     * google nor facebook, the Error is thrown with the earlier keys already stored.
     */
    public static void setSyncSession(SyncLoginCreds loginCreds) {

        AppPreferences.setString(57, loginCreds.getUserId());
        AppPreferences.setString(58, loginCreds.getToken());
        Subscription.setNsync(loginCreds.getSyncId());
        SocialLoginData socialLoginData = loginCreds.getProviderData();
        AppPreferences.setString(176, socialLoginData.getUsername());
        Subscription.setLoginProvider(socialLoginData.getProvider());
        AppPreferences.setString(178, socialLoginData.getEmail());
        AppPreferences.setString(179, socialLoginData.getPhotoUrl());

        String provider = socialLoginData.getProviderName();
        String email = socialLoginData.getEmail();

        if (email == null) {
            throw new Error("null email when saving last login, email was null");
        }

        // The match ignores case. Key 96 gets the provider name as given, a space, then the email.
        if (StringMathUtil.equalsIgnoreCaseNullable(provider, "google") ||
                StringMathUtil.equalsIgnoreCaseNullable(provider, "facebook")) {
            String lastId = provider + " " + email;
            AppPreferences.setString(96, lastId);

        } else {
            throw new Error("unrecognized id provider");
        }
    }

    public static String getToken() {
        return AppPreferences.getString(58);
    }

    public static void setToken(String token) {
        AppPreferences.setString(58, token);
    }

    public static void setUserId(String userId) {
        AppPreferences.setString(57, userId);
    }

    /**
     * Increments the stored count under key 245 and stamps key 246 with the current time; the
     * static loginCount field is not touched.
     */
    public static void incrementLoginCount() {
        long loginCount = AppPreferences.getLong(245);
        loginCount++;
        AppPreferences.setLong(245, loginCount);
        AppPreferences.setLong(246, System.currentTimeMillis());
    }

    /**
     * This clears both backup timestamps, the sync flags and nsync.
     */
    public static void onBackupDeleted() {
        AppPreferences.setLong(265, 0l);
        AppPreferences.setLong(264, 0l);
        DataMaintenance.resetSyncFlags();
        AppPreferences.setLong(63, 0l);
        new StringBuilder().append(AppPreferences.nameOf(63)).append(" reset to 0");
    }

    public static long getLastPartialBackupTime() {
        return AppPreferences.getLong(264);
    }

    public static long getLastFullBackupTime() {
        return AppPreferences.getLong(265);
    }

    /**
     * Writes key 264, the same value getLastPartialBackupTime returns.
     */
    public static void setLastSyncTime(long firstCheck) {
        AppPreferences.setLong(264, firstCheck);
    }

    /**
     * Writes key 265, which getLastFullBackupTime reads back.
     */
    public static void setLastSyncEnd(long lastCheck) {
        AppPreferences.setLong(265, lastCheck);
    }

    public static boolean checkedOnce, notified, reserved;
    /** Set from the debug screen's MISC entry (TestNDKActivity). */
    public static String debugCode;

    public static void setDebugCode(String code) {
        debugCode = code;
    }
    public static String userLabel;
    public static int retryCount;

}
