package com.galvivo;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.b.a_2;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Small Android helpers: status bar height, app labels, keyboard, network, dialogs, screen width,
 * country and a two-frame animation.
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The label an installed app shows; the package name itself when the app is not installed.
     */
    public static String getAppLabel(String packageName) {
        PackageManager manager = a_2.appContext.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
            CharSequence label = manager.getApplicationLabel(info);
            return label != null ? label.toString() : packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void setDialogTitle(TimePickerDialog dialog, String title) {
        dialog.setTitle(title);
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * Country of the SIM, then of the network, then of the locale; upper case.
     */
    public static String getCountryCode() {
        TelephonyManager telephony = (TelephonyManager) a_2.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    /**
     * Shows first for firstMillis, then second for secondMillis, over and over.
     */
    public static void startFrameAnimation(ImageView view, Drawable first, Drawable second, int firstMillis, int secondMillis) {
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(first, firstMillis);
        animation.addFrame(second, secondMillis);
        animation.setOneShot(false);
        view.setImageDrawable(animation);
        animation.start();
    }
}
