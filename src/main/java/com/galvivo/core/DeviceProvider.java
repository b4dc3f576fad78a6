package com.galvivo.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.b.a_2;

import com.galvivo.location.PlacesListener;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Place;

import java.util.ArrayList;

/**
 * What the app asks of the device it runs on: threads and timers, location mode, wifi, calendars,
 * contacts, places, ids and the periodic service work. AndroidDevice is the phone's version; the
 * short names are the ones most callers use.
 */
public interface DeviceProvider {
    int getLocationMode();

    boolean isMainThread();

    void postDelayed(Runnable runnable, long delayMillis);

    void post(Runnable runnable);

    void startThread(Runnable runnable);

    /**
     * Reads the device state once at start and returns the provider to keep.
     */
    DeviceProvider start2();

    void scanWifi();

    void updateWifiState();

    void refreshService();

    ArrayList<String> getCalendarNames();

    ArrayList<CalendarEventInstance> getCalendarEvents(long min, long max);

    ArrayList<Place> findPlaces(double latitude, double longitude, int maxCount);

    void saveLocation(PlacesListener listener, double latitude, double longitude);

    void saveRecord(PlacesListener listener);

    String getAddress(double latitude, double longitude);

    ArrayList<String> getContactPhones(String name);

    void startTracking();

    void stopTracking();

    void scheduleTask();

    String resolveContactName(String toNumber);

    void refreshData();

    void updateBilling();

    String getDeviceId();

    String getUniqueId();

    int getLicenseTier();

    int getPlatform();

    void startMonitoring();

    void stopMonitoring();

    String getForegroundPackage();

    void requestSync();

    default void a(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    default void a(Runnable runnable) {
        post(runnable);
    }

    default int a() {
        return getLocationMode();
    }

    default String a(String phoneNumber) {
        return resolveContactName(phoneNumber);
    }

    default String a(double latitude, double longitude) {
        return getAddress(latitude, longitude);
    }

    default ArrayList<Place> a(double latitude, double longitude, int maxCount) {
        return findPlaces(latitude, longitude, maxCount);
    }

    default void a(PlacesListener listener, double latitude, double longitude) {
        saveLocation(listener, latitude, longitude);
    }

    default void a(PlacesListener listener) {
        saveRecord(listener);
    }

    default boolean b() {
        return isMainThread();
    }

    default void b(Runnable runnable) {
        startThread(runnable);
    }

    default ArrayList<String> b(String name) {
        return getContactPhones(name);
    }

    default void execute(Runnable runnable) {
        startThread(runnable);
    }

    default void i() {
        startTracking();
    }

    default void j() {
        stopTracking();
    }

    /**
     * The device model as the system names it.
     */
    default String n() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The name the user gave the device, or its model when there is none.
     */
    default String o() {
        String name = Settings.Global.getString(a_2.appContext.getContentResolver(), Settings.Global.DEVICE_NAME);
        return (name == null || name.isEmpty()) ? Build.MODEL : name;
    }

    /**
     * The app's version code, 0 when the package cannot be read.
     */
    default int q() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    default String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    default PackageInfo packageInfo() {
        try {
            return a_2.appContext.getPackageManager().getPackageInfo(a_2.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
