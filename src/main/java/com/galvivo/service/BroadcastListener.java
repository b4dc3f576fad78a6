package com.galvivo.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.v;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.design.b.a_2;
import android.telephony.TelephonyManager;

import com.galvivo.ActivityRegistry;
import com.galvivo.apptracking.AndroidDevice;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.TimeslotShortcuts;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.DeviceState;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.GeolocStatus;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.MinuteBatch;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Activity2;
import com.galvivo.place.event.ContactEvent;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.place.event.UserPresentEvent;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.debug.ContactsActivity;

/**
 * Receives system broadcasts (screen, power, time, wifi, calls, idle modes) and the app's own
 * notification actions on one shared receiver instance, then feeds them to the tracking state.
 */
public final class BroadcastListener {

    /**
     * Set on RINGING or OFFHOOK and reset to 0 once a call is recorded; 0 means no call is in
     * progress.
     */
    static long callStartTime;
    /**
     * Set on IDLE; a call is recorded only when both times are non-zero and the end is later than
     * the start.
     */
    static long callEndTime;

    BroadcastListenerReceiver receiver = new BroadcastListenerReceiver();

    /**
     * Every filter registers the same receiver, so one onReceive switch handles all actions.
     * Registration goes through the context held in a_2.appContext, so these broadcasts arrive only while
     * that context's receiver stays registered.
     */
    public BroadcastListener() {
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.BOOT_COMPLETED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.ACTION_SHUTDOWN"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_ON"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.USER_PRESENT"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.DATE_CHANGED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.TIME_TICK"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.TIME_SET"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.TIMEZONE_CHANGED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.net.wifi.supplicant.CONNECTION_CHANGE"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.BATTERY_LOW"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.BATTERY_OKAY"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        registerAppActionReceiver("com.galvivo.activity.click");
        registerAppActionReceiver("com.galvivo.engagement");
        registerAppActionReceiver("com.galvivo.goal.dismiss");
        registerAppActionReceiver("com.galvivo.shortcuts.dismiss");
        registerAppActionReceiver("com.galvivo.activate.click");
        registerAppActionReceiver("com.galvivo.activate.dismiss");
        registerAppActionReceiver("com.galvivo.weeklyreport.dismiss");
        registerAppActionReceiver("com.galvivo.questions.confirm");
        registerAppActionReceiver("com.galvivo.notification.phone.max.time.dismiss");
        registerAppActionReceiver("com.galvivo.notification.phone.review.dismiss");
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.location.MODE_CHANGED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // DEVICE_IDLE_MODE_CHANGED is only registered from API 23, matching the guard inside its
        // handler.
        if (Build.VERSION.SDK_INT >= 23) {
            a_2.appContext.registerReceiver(receiver, new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
        }
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED"));
        a_2.appContext.registerReceiver(receiver, new IntentFilter("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED"));
        // On API 26+ calendar changes reach the app through a content-URI job instead of a
        // PROVIDER_CHANGED broadcast; that action has no filter here.
        if (Build.VERSION.SDK_INT >= 26) {
            CalendarReceiver.scheduleCalendarJob(a_2.appContext);
        }
    }

    /**
     * App-internal actions use RECEIVER_NOT_EXPORTED on API 33+, so other apps cannot send them;
     * older versions have no flag and register normally.
     */
    private void registerAppActionReceiver(String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            a_2.appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            a_2.appContext.registerReceiver(receiver, filter);
        }
    }

    public static class BroadcastListenerReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint({"NewApi"})
        public void onReceive(Context context, Intent intent) {
            // getAction() may return null, and a switch on a null String throws
            // NullPointerException, so every intent delivered here must carry an action.
            String action = intent.getAction();
            switch (action) {
                case "android.intent.action.AIRPLANE_MODE":
                    DeviceState.setAirplaneMode(intent.getBooleanExtra("state", false));
                    break;
                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    DeviceState.disableHighPriority();
                    break;
                case "android.intent.action.ACTION_POWER_CONNECTED":
                    // Flush pending minute work before switching priority, so it runs under the
                    // state that held when the minute started.
                    MinuteBatch.runIfDue();
                    DeviceState.enableHighPriority();
                    a_2.checkNewDay(System.currentTimeMillis());
                    break;
                case "android.intent.action.BATTERY_LOW":
                    DeviceState.shuttingDown = true;
                    // Records when the battery went low alongside the shuttingDown flag.
                    AppPreferences.setLong(248, System.currentTimeMillis());
                    break;
                case "android.intent.action.BATTERY_OKAY":
                    DeviceState.shuttingDown = false;
                    break;
                // Date, time-zone and manual clock changes all go to the same recompute, given the
                // new wall-clock time.
                case "android.intent.action.DATE_CHANGED":
                    DeviceState.onTimeZoneChanged(System.currentTimeMillis());
                    break;
                case "android.intent.action.ACTION_SHUTDOWN":
                    // On shutdown, pending batch work runs first and open usage periods are closed
                    // last, so nothing stays open past power-off.
                    MinuteBatch.runIfDue();
                    DeviceState.shutdown();
                    UsageTracker.closePeriods();
                    break;
                case "android.intent.action.TIMEZONE_CHANGED":
                    DeviceState.onTimeZoneChanged(System.currentTimeMillis());
                    break;
                case "android.intent.action.TIME_SET":
                    DeviceState.onTimeZoneChanged(System.currentTimeMillis());
                    break;
                case "android.intent.action.TIME_TICK":
                    // TIME_TICK comes once a minute and drives the batch with the current time.
                    MinuteBatch.runBatch(System.currentTimeMillis());
                    break;
                case "android.intent.action.USER_PRESENT":
                    DeviceState.startTracking(false, "ACTION_USER_PRESENT");
                    Activity2 activity = ActivityCache.getActivity(ActivityCache.getIdByCode(64));
                    // The unlock event is only logged when activity code 64 exists and is not
                    // ignored.
                    if (FeatureFlags.isFlag25() && !TaskGate.canRun() && activity != null && !activity.ignored) {
                        // Waits 10 seconds, then checks the conditions again; if the main activity
                        // opened in the meantime, no unlock event is added.
                        a_2.deviceProvider.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (FeatureFlags.isFlag25() && !TaskGate.canRun() && ActivityRegistry.mainActivity == null) {
                                    long unlockId = v.getOrCreateDevice(a_2.deviceProvider.getDeviceId(), a_2.deviceProvider.getUniqueId(), 0);
                                    TimeslotHistory.addEvent(new UserPresentEvent(unlockId), true);
                                }
                            }
                        }, 10000L);
                    }
                    break;
                case "android.intent.action.SCREEN_OFF":
                    // Screen on and off both start with the same TaskGate call before the device
                    // state is updated.
                    TaskGate.runWhenReady(true, null);
                    DeviceState.onScreenOff();
                    UsageTracker.closePeriods();
                    // The device-off event is only logged while tracking is active, so a screen
                    // going off with no tracking adds nothing.
                    if (FeatureFlags.isFlag25() && !TaskGate.canRun() && DeviceState.isTracking()) {
                        TimeslotHistory.addEvent(new DeviceOffEvent(), true);
                        if (Build.VERSION.SDK_INT < 21) {
                            a_2.setForegroundApp(null);
                        }
                    }
                    break;
                case "android.intent.action.SCREEN_ON":
                    TaskGate.runWhenReady(true, null);
                    DeviceState.onScreenOn();
                    MinuteBatch.runIfDue();
                    // From API 22 isDeviceLocked is checked; older versions fall back to
                    // isKeyguardLocked. Tracking only starts when the screen comes on already
                    // unlocked, and otherwise waits for USER_PRESENT.
                    if (Build.VERSION.SDK_INT >= 22) {
                        if (!a_2.keyguardManager.isDeviceLocked()) {
                            DeviceState.startTracking(true, "screen on unlocked 22+");
                        }
                    } else if (!a_2.keyguardManager.isKeyguardLocked()) {
                        DeviceState.startTracking(true, "screen on unlocked");
                    }
                    break;
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    if (ActivityRegistry.loginActivity != null) {
                        ActivityRegistry.loginActivity.updateInternetState();
                    }
                    break;
                case "android.net.wifi.supplicant.CONNECTION_CHANGE":
                case "android.net.wifi.STATE_CHANGE":
                case "android.net.wifi.WIFI_STATE_CHANGED":
                    a_2.deviceProvider.updateWifiState();
                    AndroidDevice.updateWifiInfo();
                    a_2.activityRegistry.updateHistoryNotification(false);
                    break;
                case "android.location.MODE_CHANGED":
                    GeolocStatus.pauseGeolocation();
                    if (GalviVoService.locationTracker != null) {
                        GalviVoService.locationTracker.applyActivityLevel(false);
                    }
                    break;
                case "android.intent.action.PHONE_STATE":
                    String state = intent.getStringExtra("state");
                    if (state != null) {
                        LogCategories.callLog.log("BroadcastListener callState " + state);
                        // Any state other than IDLE (RINGING or OFFHOOK) counts as the phone being
                        // busy.
                        DeviceState.setMobileData(!StringMathUtil.equalsIgnoreCaseNullable(state, TelephonyManager.EXTRA_STATE_IDLE));
                        // A call that rings and is then answered gives RINGING and then OFFHOOK,
                        // so the start time ends up as the OFFHOOK moment.
                        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            callStartTime = System.currentTimeMillis();
                        }
                        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            String callPhone;
                            String callName;
                            callEndTime = System.currentTimeMillis();
                            // getExtras() is not null-checked here; the number can be absent or
                            // null, and it then falls through as the call name.
                            callPhone = intent.getExtras().getString("incoming_number");
                            LogCategories.callLog.log("BroadcastListener number = " + callPhone);
                            // firstContactActivity becomes 3 once contacts permission is granted;
                            // without permission it is raised from 0 to 1 only, never lowered.
                            if (PermissionUtils.contactsPermissionState((Activity) null) == 1) {
                                callName = a_2.deviceProvider.resolveContactName(callPhone);
                                if (AppPreferences.firstContactActivity != 3) {
                                    AppPreferences.firstContactActivity = 3;
                                    AppPreferences.setInt(120, AppPreferences.firstContactActivity);
                                }
                            } else {
                                if (AppPreferences.firstContactActivity == 0) {
                                    AppPreferences.firstContactActivity = 1;
                                    AppPreferences.setInt(120, AppPreferences.firstContactActivity);
                                }
                                callName = null;
                            }
                            // If the contact name cannot be resolved, the raw number is used as
                            // the name.
                            if (callName == null || callName.isEmpty()) {
                                callName = callPhone;
                            } else {
                                LogCategories.callLog.log("BroadcastListener contact = " + callName);
                            }
                            if (!(callStartTime == 0 || callEndTime == 0)) {
                                // Needs a non-zero end later than the start; otherwise both times
                                // are kept until a later IDLE. Example: start 1000 and end 61000
                                // record a 60-second call event.
                                if (callEndTime > callStartTime) {
                                    long callIdLong = ActivityCache.getOrSaveIdByPhoneNumber(callName, callPhone);
                                    long unlockID = v.getOrCreateDevice(a_2.deviceProvider.getDeviceId(), a_2.deviceProvider.getUniqueId(), 0);
                                    if (callIdLong != 0) {
                                        TimeslotHistory.addEvent(new ContactEvent(callIdLong, callStartTime, callEndTime, unlockID), true);
                                    }
                                    // This is start minus end, so it is negative for a real call;
                                    // for the example above it is -60000.
                                    ContactsActivity.lastCallTime = callStartTime - callEndTime;
                                    callEndTime = 0;
                                    callStartTime = 0;
                                }
                            }
                        }
                    }
                    break;
                case "android.intent.action.PROVIDER_CHANGED":
                    CalendarStatus.refresh(TimeslotHistory.current, true, true, true, "broadcast");
                    break;
                case "com.galvivo.activate.click":
                    a_2.setTrackingOn();
                    break;
                case "com.galvivo.activate.dismiss":
                    AppPreferences.setLong(80, 0L);
                    break;
                case "com.galvivo.activity.click":
                    a_2.analyticsEvents.logEvent("APP_NAV", "LockScreenShortcut");
                    TimeslotShortcuts.onSelectionChanged(intent.getLongExtra("activity_id", -1L), intent.getIntExtra("position", -1));
                    break;
                case "com.galvivo.engagement":
                    int ngStepId = intent.getIntExtra("NOTIFICATION_STEP_ID", -1);
                    // Only positive step ids are handled; a missing extra gives -1 and is skipped.
                    if (ngStepId > 0) {
                        EngagementStep engagementStep = new EngagementStep(ngStepId, System.currentTimeMillis());
                        new StringBuilder("User swiped step notification : ").append(engagementStep);
                    }
                    break;
                case "com.galvivo.notification.phone.max.time.dismiss":
                    AppPreferences.setLong(324, System.currentTimeMillis());
                    AppPreferences.setBoolean(331, false);
                    break;
                case "com.galvivo.notification.phone.review.dismiss":
                    a_2.markDailyReviewDone();
                    break;
                case "com.galvivo.questions.confirm":
                    // 1 means yes, 0 means no, and any other value, including a missing extra
                    // (-1), goes to the unknown handler.
                    int confirmState = intent.getIntExtra("confirm", -1);
                    if (confirmState == 1) {
                        a_2.questionManager.answerYes();
                    } else if (confirmState == 0) {
                        a_2.questionManager.answerNo();
                    } else {
                        a_2.questionManager.ignoreCurrent();
                    }
                    boolean displayed = a_2.questionManager.showNext();
                    new StringBuilder("displayed q = ").append(displayed);
                    break;
                case "com.galvivo.weeklyreport.dismiss":
                    AppPreferences.setBoolean(82, false);
                    break;
                case "android.os.action.DEVICE_IDLE_MODE_CHANGED":
                    if (Build.VERSION.SDK_INT >= 23) {
                        LogCategories.startStopLog.log("Idle " + a_2.powerManager.isDeviceIdleMode());
                    }
                    a_2.writeLogs(StorageUtils.getLogsDir() + "/");
                    break;
                case "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED":
                    if (Build.VERSION.SDK_INT >= 24) {
                        LogCategories.startStopLog.log("Light idle start or stop");
                    }
                    a_2.writeLogs(StorageUtils.getLogsDir() + "/");
                    break;
                case "android.os.action.POWER_SAVE_MODE_CHANGED":
                    LogCategories.startStopLog.log("Save " + a_2.powerManager.isPowerSaveMode());
                    a_2.writeLogs(StorageUtils.getLogsDir() + "/");
                    break;
            }
            // Runs after every action, so MinuteBatch.runIfDue must be cheap when nothing is due.
            MinuteBatch.runIfDue();
        }
    }
}
