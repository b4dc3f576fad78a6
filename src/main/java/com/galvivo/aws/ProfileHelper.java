package com.galvivo.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.design.b.a_2;

import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.ServiceKeys;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.ArrayList;

public final class ProfileHelper {

    private static Bitmap profileBitmap;

    static {
        new ArrayList<>();
    }

    public static void updateUserInfo() {
        // Runs only while key 178 still holds an empty string; once an email has been stored
        // there, later calls do nothing.
        if (AppPreferences.getString(178).equals("")) {
            SharedPreferences mPreferences = a_2.preferences;
            LoginProvider loginType = LoginProvider.NONE;
            String personName = "";
            String personPhotoUrl = "";
            String personEmail = "";
            if (Subscription.isLoggedIn()) {
                // The login type is read only when logged in; otherwise NONE is stored, even if
                // the other user fields hold values.
                loginType = LoginProvider.fromCode(mPreferences.getString("USER_LOG_TYPE", "N"));
            }
            personName = mPreferences.getString("USER_NAME", "");
            personEmail = mPreferences.getString("USER_MAIL", "");
            // Key 97 is filled from the email only when it is empty and the email is non-empty, so
            // an existing value is never overwritten.
            if (AppPreferences.getString(97).isEmpty()) {
                if (personEmail != null && !personEmail.isEmpty()) {
                    AppPreferences.setString(97, personEmail);
                }
            }
            personPhotoUrl = mPreferences.getString("USER_PHOTO_URL", "");
            // These four writes store the values read above; key 178 is written with the email,
            // which is what the guard at the top checks.
            AppPreferences.setString(177, loginType.getCode());
            AppPreferences.setString(178, personEmail);
            AppPreferences.setString(179, personPhotoUrl);
            AppPreferences.setString(176, personName);
            new StringBuilder("\ntransition shows loggedIn = ").append(Subscription.isLoggedIn())
                    .append("\nsaved token = ").append(AppPreferences.getString(58))
                    .append("\nloginType ").append(loginType)
                    .append("\npersonName ").append(personName)
                    .append("\npersonEmail ").append(personEmail)
                    .append("\npersonPhotoUrl ").append(personPhotoUrl);
        }
    }

    public static void loadAppInfo(Context appContext) {
        try {
            PackageInfo info = a_2.packageManager.getPackageInfo(appContext.getPackageName(), 0);
            Subscription.loginCount = info.versionCode;
            // The version code is stored in key 84 only when that key is zero or negative, so the
            // first value recorded is kept.
            if (AppPreferences.getInt(84) <= 0) {
                AppPreferences.setInt(84, Subscription.loginCount);
            }
            Subscription.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Subscription.loginCount = -1;
            Subscription.versionName = "?";
        } catch (Exception e) {
            e.printStackTrace();
            Subscription.loginCount = -1;
            Subscription.versionName = "?";
        }

        Subscription.isPremium = Subscription.isPremiumFlag();
        // Known device ids switch on extra flags
        String secureId = Settings.Secure.getString(a_2.appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null id skips all flag handling. Only the first matching branch applies, so the order
        // of the comparisons decides which flags a device gets.
        if (secureId != null) {
            if (secureId.equals(ServiceKeys.FULL_ACCESS_FIRST_DEVICE_ID)
                    || secureId.equals(ServiceKeys.FULL_ACCESS_SECOND_DEVICE_ID)
                    || secureId.equals(ServiceKeys.FULL_ACCESS_THIRD_DEVICE_ID)
                    || secureId.equals(ServiceKeys.FULL_ACCESS_FOURTH_DEVICE_ID)) {
                Subscription.isPremium = true;
                Subscription.isVerified = true;
                AppPreferences.debug = true;
                if (DatabaseDebugHelper.isDebugBuild) {
                    // Only in a debug build, and only when key 31 differs from this fixed value,
                    // flag 22 is cleared and the login screen is shown.
                    if (AppPreferences.getLong(31) != 1443534951089L) {
                        AppPreferences.setBoolean(22, false);
                        LoginActivity.showLogin();
                    }
                }
            } else if (secureId.equals(ServiceKeys.NOTIFIED_DEVICE_ID)) {
                Subscription.isNotified = true;
            } else if (secureId.equals(ServiceKeys.SYNCING_DEVICE_ID)) {
                Subscription.isSyncing = true;
            } else if (secureId.equals(ServiceKeys.SIGNED_IN_DEVICE_ID)) {
                AppPreferences.debug = true;
                Subscription.isSignedIn = true;
            } else if (secureId.equals(ServiceKeys.UPGRADE_PENDING_DEVICE_ID)) {
                AppPreferences.debug = true;
                Subscription.isUpgradePending = true;
            } else {
                if (DatabaseDebugHelper.isDebugBuild) {
                    new StringBuilder("secureId = ").append(secureId);
                }
            }
        }
    }

    public static String getProfilePhotoPath() {
        return StorageUtils.getSaveDir() + "/profile.jpg";
    }

    public static Bitmap getProfilePhoto() {
        // Lazy cache: the file is decoded once; after that the cached bitmap is returned until
        // setProfilePhoto replaces it.
        if (profileBitmap == null) {
            profileBitmap = BitmapFactory.decodeFile(getProfilePhotoPath());
        }
        return profileBitmap;
    }

    public static void setProfilePhoto(Bitmap profilePhoto) {
        profileBitmap = profilePhoto;
    }


}
