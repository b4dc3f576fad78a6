/*
 * Listens for screen, unlock, phone-call and alarm broadcasts and opens or closes a full-screen
 * lock activity in response. A receiver registered in onCreate routes each broadcast: screen on
 * and off call showLockScreen, while unlocking, an active call or a listed alarm action calls
 * finishLockScreens. showLockScreen checks stored preferences and today's usage, then launches one
 * of two activities depending on a_2.isFullTracker(). Static state, the call flag and the
 * screen-off time of the last launch, stops the receiver from launching twice for one screen-off
 * and keeps it quiet during calls.
 */
package com.galvivo.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import android.support.design.b.a_2;
import com.galvivo.ActivityRegistry;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.logging2.Tutorial;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.List;

public class LockScreenOverlayService extends Service {
    /**
     * A screen-on within three TimeFormat.SECOND units after this time does not launch the lock
     * screen.
     */
    public static long lastEventTime = 0;
    /**
     * Holds the DeviceState.screenOffTime value at the last launch; an equal value on screen-on
     * means this screen-off already has a lock screen.
     */
    public static long lastLaunchTime = 0;
    static final String TAG = "LockScreenOverlayService";
    /**
     * True while the phone rings or is off-hook; while set, screen on and off events neither show
     * nor refresh the lock screen.
     */
    static boolean inPhoneCall = false;
    /**
     * Each action is added to the receiver's filter and, when received, closes any open lock
     * screen.
     */
    static ArrayList<String> alarmActions = new ArrayList<>();
    /**
     * When one of these packages is in the foreground, showLockScreen closes the lock screens
     * instead of launching one.
     */
    private static ArrayList<String> clockPackages = new ArrayList<>();
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new StringBuilder("[onReceive]").append(action).append(" (").append(System.currentTimeMillis()).append(")");

            try {
                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (!LockScreenOverlayService.inPhoneCall) {
                        long grace_period = TimeFormat.SECOND * 3;
                        if (System.currentTimeMillis() > LockScreenOverlayService.this.lastEventTime + grace_period) {
                            // Example: if screen-off at time S already launched and set
                            // lastLaunchTime to S, and screenOffTime is still S, this screen-on
                            // does not launch again.
                            if (DeviceState.screenOffTime != LockScreenOverlayService.this.lastLaunchTime) {
                                LockScreenOverlayService.this.showLockScreen();
                            }
                        }
                        // Refresh starts outside a call even when the launch above was skipped.
                        if (ActivityRegistry.lockScreenActivity != null) {
                            ActivityRegistry.lockScreenActivity.startRefresh();
                        }
                    }
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    LockScreenOverlayService.finishLockScreens();
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    if (!LockScreenOverlayService.inPhoneCall) {
                        LockScreenOverlayService.this.showLockScreen();
                        if (ActivityRegistry.lockScreenActivity != null) {
                            // Pairs with startRefresh on screen-on, so an existing lock screen
                            // does not refresh while the screen is dark.
                            ActivityRegistry.lockScreenActivity.stopRefresh();
                        }
                    }
                } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    String phonestate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // A null state or EXTRA_STATE_IDLE counts as no call; any other state sets the
                    // flag and closes the lock screens.
                    LockScreenOverlayService.inPhoneCall = phonestate != null && !(phonestate.equals(TelephonyManager.EXTRA_STATE_IDLE));

                    if (LockScreenOverlayService.inPhoneCall) {
                        LockScreenOverlayService.finishLockScreens();
                    }
                }

                // Runs for every action, but the standard actions above never equal these strings,
                // so only alarm broadcasts match.
                for (String alarmAction : alarmActions) {
                    if (action.equals(alarmAction)) {
                        LockScreenOverlayService.finishLockScreens();
                    }
                }
            } catch (Exception e) {
                new StringBuilder().append(e);
            }
        }
    };

    static {
        clockPackages.add("com.htc.android.worldclock");
        clockPackages.add("com.lge.alarm");
        clockPackages.add("com.lge.alarm.alarmclocknew");
        clockPackages.add("com.lge.clock");
        clockPackages.add("com.motorola.blur.alarmclock");
        clockPackages.add("com.google.android.deskclock");
        clockPackages.add("com.sec.android.app.clockpackage");
        clockPackages.add("com.samsung.sec.android.clockpackage");
        clockPackages.add("com.sonyericsson.alarm");
        clockPackages.add("com.android.alarmclock");
        clockPackages.add("com.android.deskclock");
        clockPackages.add("zte.com.cn.alarmclock");
        clockPackages.add("com.mobitobi.android.gentlealarm");
        clockPackages.add("com.urbandroid.sleep.alarmclock");
        clockPackages.add("com.splunchy.android.alarmclock");

        alarmActions.add("com.htc.android.worldclock.ALARM_ALERT");
        alarmActions.add("com.htc.android.ALARM_ALERT");
        alarmActions.add("com.motorola.blur.alarmclock.AlarmAlert");
        alarmActions.add("com.motorola.blur.alarmclock.AlarmTimerAlert");
        alarmActions.add("com.sec.android.app.clockpackage.alarm.AlarmAlert");
        alarmActions.add("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        alarmActions.add("com.sonyericsson.alarm.ALARM_ALERT");
        alarmActions.add("com.android.deskclock.ALARM_ALERT");
        alarmActions.add("com.android.deskclock.ALARM_SNOOZE");
        alarmActions.add("com.android.deskclock.ALARM_DISMISS");
        alarmActions.add("com.android.deskclock.ALARM_DONE");
        alarmActions.add("zte.com.cn.alarmclock.ALARM_ALERT");

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // This literal is the action string of TelephonyManager.ACTION_PHONE_STATE_CHANGED,
            // which the receiver compares against.
            filter.addAction("android.intent.action.PHONE_STATE");
            for(String action:alarmActions){
                filter.addAction(action);
            }
            // Screen on and off broadcasts reach only receivers registered at runtime, so this
            // registration is what delivers them; if it fails, the service runs without events.
            registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            new StringBuilder().append(e);
            e.printStackTrace();
        }
        // No SCREEN_OFF will arrive for a screen that is already off, so the lock screen is shown
        // at once.
        if (!DeviceState.screenOn) {
            showLockScreen();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    final void showLockScreen() {
        boolean showMainFlag = false;
        // The limit stored under key 319 applies only when a_2.isFullTracker() is false and the
        // value is positive.
        if (a_2.isFullTracker() || AppPreferences.getLong(319) <= 0) {
            showMainFlag = true;
        } else {
            List<AssistantItem> list = AssistantViewModel.getInstance().getItems();
            // only the first item of type 14 decides
            for (AssistantItem item : list) {
                // Example: with a limit of 60 and a usage of 75 the flag is set, while a usage of
                // 40 leaves it false. With no type-14 item the flag stays false.
                if (item.getType() == 14) {
                    if (UsageTracker.getTodayUsage() > AppPreferences.getLong(319)) {
                        showMainFlag = true;
                    }
                    break;
                }
            }
        }

        // If any of the three conditions fails, the open lock screens are closed.
        if (AppPreferences.getBoolean(335) && (Tutorial.isStatusOver()) && showMainFlag) {


            String packagefg = a_2.deviceProvider.getForegroundPackage();
            new StringBuilder("Foreground is: ").append(packagefg);
            // Only a null foreground package leads to a launch; a known package can at most close
            // the lock screens.
            if (packagefg == null) {
                if (a_2.isFullTracker()) {
                    if (ActivityRegistry.lockScreenActivity == null) {
                        Intent lockscreenIntent = new Intent(a_2.appContext, LockScreenActivity.class);
                        // With no live instance, CLEAR_TASK together with NEW_TASK starts the
                        // activity in a cleared task. Otherwise SINGLE_TOP, without CLEAR_TASK,
                        // lets the existing top instance take the intent.
                        lockscreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        lastLaunchTime = DeviceState.screenOffTime;
                        startActivity(lockscreenIntent);
                    } else {
                        Intent lockscreenIntent = new Intent(a_2.appContext, LockScreenActivity.class);
                        lockscreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        lastLaunchTime = DeviceState.screenOffTime;
                        startActivity(lockscreenIntent);
                    }
                } else {
                    if (ActivityRegistry.phoneTimeLockScreenActivity == null) {
                        Intent lockscreenIntent = new Intent(a_2.appContext, PhoneTimeLockScreenActivity.class);
                        lockscreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        lastLaunchTime = DeviceState.screenOffTime;
                        startActivity(lockscreenIntent);
                    } else {
                        Intent lockscreenIntent = new Intent(a_2.appContext, PhoneTimeLockScreenActivity.class);
                        lockscreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        lastLaunchTime = DeviceState.screenOffTime;
                        startActivity(lockscreenIntent);
                    }
                }
            } else {
                // Otherwise the open lock screens are left as they are.
                if (DeviceState.isTracking() || clockPackages.contains(packagefg)) {
                    finishLockScreens();
                }
            }
        } else {
            finishLockScreens();
        }
    }

    /**
     * Finishes whichever of the two registered activities exists and skips a null one.
     */
    static void finishLockScreens() {
        if (ActivityRegistry.lockScreenActivity != null) {
            ActivityRegistry.lockScreenActivity.finish();
        }
        if (ActivityRegistry.phoneTimeLockScreenActivity != null) {
            ActivityRegistry.phoneTimeLockScreenActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            finishLockScreens();
            // unregisterReceiver throws if the registration in onCreate failed; the catch keeps
            // super.onDestroy reachable.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            new StringBuilder().append(e);
        }
        super.onDestroy();
    }
}
