/*
 * Holds process-wide device state in static fields, updated from screen, tracking, time-zone,
 * airplane-mode and mobile-data callbacks. Screen transitions persist the flag and timestamps
 * through AppPreferences, log, and refresh a_2.appNotifier. They may add TimeslotHistory events
 * while AppPreferences.trackMode is non-zero. firstScreenEvent lets the first screen callback run
 * its full path even when screenOn already matches. startTracking sets trackingActive and every
 * screen-off clears it.
 */
package com.galvivo.location;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.place.event.PerformanceEvent;
import com.galvivo.place.event.TimezoneChangeEvent;
import com.galvivo.service2.ActivityPrediction;
import com.galvivo.service2.TimeslotHistory;

import java.util.TimeZone;

public final class DeviceState {
    public static String currentAppKey = "1234567890";
    public static int eventCount;
    public static boolean screenOn;
    public static long screenOnTime;
    public static long screenOffTime;
    public static long lastTrackTime;
    public static boolean airplaneMode;
    public static boolean mobileDataOn;
    public static boolean shutdown;
    public static boolean shuttingDown;
    public static String ownPackage;
    static {
        ownPackage = "";
    }
    public static boolean highPriority;
    public static int currentPlaceId;
    static {
        currentPlaceId = -1;
    }
    public static boolean profilingEnabled;
    private static boolean firstScreenEvent;
    private static boolean trackingActive;
    private static String focusedPackage;
    static {
        firstScreenEvent = true;
    }

    /**
     * The PerformanceEvent is added before trackMode is zeroed; both checks read trackMode, so
     * swapping the blocks would skip the event.
     */
    public static void shutdown() {
        shutdown = true;
        LogCategories.startStopLog.log("Shutting down");
        if(AppPreferences.trackMode != 0) {
            TimeslotHistory.addEvent(new PerformanceEvent(), true);
        }

        if(AppPreferences.trackMode != 0) {
            AppPreferences.trackMode = 0;
            LogCategories.startStopLog.log("Track off temp");
        }

        a_2.serviceStateListener.onStateChanged(false);
    }

    public static void onScreenOn() {
        boolean wasOff;
        if(!screenOn) {
            wasOff = true;
        } else {
            wasOff = false;
        }

        screenOn = true;
        // Persisted on every call, even when the screen was already on.
        AppPreferences.setBoolean(206, screenOn);
        if(wasOff || firstScreenEvent) {
            firstScreenEvent = false;
            a_2.appNotifier.updateHistoryNotification(false);
            LogCategories.startStopLog.log("Screen on");
            LogCategories.phoneAppsLog.log("Screen on");
            screenOnTime = System.currentTimeMillis();
            // Stores the previous screen-off time, not the new on time, under key 358.
            AppPreferences.setLong(358, screenOffTime);
            DetailedStats.saveSession(System.currentTimeMillis());
        }
    }

    public static void onScreenOff() {
        boolean wasOn;
        if(screenOn) {
            wasOn = true;
        } else {
            wasOn = false;
        }

        screenOn = false;
        AppPreferences.setBoolean(206, screenOn);
        // Writes under key 211, the key startTracking also writes, only when tracking ran and the
        // screen was on.
        if(trackingActive && wasOn) {
            AppPreferences.setLong(211, System.currentTimeMillis());
        }

        trackingActive = false;
        currentAppKey = "";
        if(wasOn || firstScreenEvent) {
            firstScreenEvent = false;
            // The device-off event needs tracking on, mobile data off and a current slot marked
            // isPhone.
            if(AppPreferences.trackMode != 0 && !mobileDataOn && TimeslotHistory.current != null && TimeslotHistory.current.isPhone) {
                TimeslotHistory.addEvent(new DeviceOffEvent(), true);
            }

            a_2.appNotifier.updateHistoryNotification(false);
            LogCategories.startStopLog.log("Screen off");
            LogCategories.phoneAppsLog.log("Screen off");
            screenOffTime = System.currentTimeMillis();
            AppPreferences.setLong(121, screenOffTime);
        }
    }

    public static boolean isTracking() {
        return trackingActive;
    }

    public static void startTracking(boolean quiet, String source) {
        // Tracking implies the screen is on, so a missed screen-on callback is replayed first.
        if(!screenOn) {
            onScreenOn();
        }

        trackingActive = true;
        lastTrackTime = System.currentTimeMillis();
        AppPreferences.setLong(211, System.currentTimeMillis());
        SleepDetector.onUserPresent(source);
        if(!quiet) {
            a_2.appNotifier.updateHistoryNotification(false);
        }

    }

    public static void enableHighPriority() {
        highPriority = true;
    }

    public static void disableHighPriority() {
        highPriority = false;
    }

    public static void onTimeZoneChanged(long time) {
        // The offset is read for the given time, so daylight-saving shifts count as changes too.
        long newOffset = TimeZone.getDefault().getOffset(time);
        if(newOffset != a_2.zoneOffset) {
            long offset = a_2.zoneOffset;
            new StringBuilder("Changed offset : ").append(offset).append(" > ").append(newOffset);
            CalendarDate.resetCalendar();
            TimeFormat.setTimeZone(TimeZone.getDefault());
            // The delta is taken before zoneOffset is overwritten: moving from 3600000 to 7200000
            // ms records 3600000.
            offset = newOffset - a_2.zoneOffset;
            a_2.zoneOffset = newOffset;
            TimeslotHistory.addEvent(new TimezoneChangeEvent(offset), true);
        }

        // Runs whether or not the offset changed.
        ActivityPrediction.onNewDay();
    }

    public static void setAirplaneMode(boolean enabled) {
        // Turning airplane mode off triggers a_2.calculatePlaceNow. Turning it on sets MoveTracker
        // status 0 only when preference 34 is true. The flag is stored after either branch.
        if(!enabled) {
            a_2.calculatePlaceNow();
        } else if(AppPreferences.getBoolean(34)) {
            MoveTracker.setStatus(0, System.currentTimeMillis(), true, "Airplane mode");
        }

        airplaneMode = enabled;
    }

    public static void setMobileData(boolean enabled) {
        TimeSlot current = TimeslotHistory.current;
        boolean needsDeviceOff;
        // && binds tighter than ||, so this is true when data goes from on to off, or whenever the
        // current slot is a phone slot.
        if((mobileDataOn && !enabled || current != null && current.isPhone)) {
            needsDeviceOff = true;
        } else {
            needsDeviceOff = false;
        }

        mobileDataOn = enabled;
        // The device-off event is added only with tracking on and the screen off.
        if(AppPreferences.trackMode != 0 && !screenOn && needsDeviceOff) {
            TimeslotHistory.addEvent(new DeviceOffEvent(), true);
        }

    }

    /**
     * Case-insensitive match against ownPackage and four fixed system and service package names.
     */
    public static boolean isExcludedApp(String packageName) {
        return StringMathUtil.equalsIgnoreCaseNullable(packageName, ownPackage) || StringMathUtil.equalsIgnoreCaseNullable(packageName, "com.android.systemui") || StringMathUtil.equalsIgnoreCaseNullable(packageName, "android") || StringMathUtil.equalsIgnoreCaseNullable(packageName, "com.google.android.gms") || StringMathUtil.equalsIgnoreCaseNullable(packageName, "com.urbandroid.lux");
    }

    public static String getFocusedPackage() {
        return focusedPackage;
    }

    public static void setFocusedPackage(String packageName) {
        focusedPackage = packageName;
    }

}
