/*
 * Holds process-wide static references to the app's screens, dialogs and shared model objects,
 * plus swipe and visibility flags, so other code can reach whichever UI is alive. Screens assign
 * their own field, and every callback below checks that field for null and does nothing when the
 * screen is absent. The current activity is kept behind a WeakReference, and getCurrentActivity
 * falls back to it only when the main activity cannot be used. As a UiListener instance it turns
 * tracking events into refreshes of the registered screens. The short-named methods c, a and f
 * just forward to showText, updateHistoryNotification and hideAll.
 */
package com.galvivo;

import android.app.Activity;

import com.galvivo.adapters.TrackerAdapter;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Goal;
import com.galvivo.model.TimeSlot;
import com.galvivo.display.TimeslotSave;
import com.galvivo.tracking.UiListener;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.MapFragment2;
import com.galvivo.ui.SheetView;
import com.galvivo.ui.activitypicker.PlaceDialog;
import com.galvivo.ui.activitypicker.RoomPickerDialog;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CoachFragment;
import com.galvivo.ui.LockScreenActivity;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.MyDevicesActivity;
import com.galvivo.ui.PhoneTimeLockScreenActivity;
import com.galvivo.ui.PlaceVisitActivity;
import com.galvivo.ui.SecondaryActivity;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.TodayFragment;
import com.galvivo.ui.debug.CalculationMeasureActivity;
import com.galvivo.ui.debug.LocationPlaceActivity;
import com.galvivo.ui.debug.LocationRoomActivity;
import com.galvivo.ui.debug.LocationViewGlobalActivity;
import com.galvivo.ui.debug.SensorActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.tutorial.TutorialActivity;

import java.lang.ref.WeakReference;

public final class ActivityRegistry implements UiListener {
    public static CalendarDate currentDate;
    public static LoginActivity loginActivity;
    public static boolean loginPending;
    public static boolean lockScreenShown;
    public static LockScreenActivity lockScreenActivity;
    public static PhoneTimeLockScreenActivity phoneTimeLockScreenActivity;
    /**
     * Starts true. Only disableSwipe and enableSwipe change it, and isDragging reports its
     * inverse.
     */
    private static boolean swipeEnabled = true;
    /**
     * Both bounds start at the int extremes, and resetRange restores them.
     */
    private static int minOffset = Integer.MIN_VALUE;
    private static int maxOffset = Integer.MAX_VALUE;
    /**
     * Held weakly so that registering an activity here does not keep it alive after it is
     * destroyed. Once it is collected, get() returns null and getCurrentActivity skips it.
     */
    private static WeakReference<Activity> currentActivity;
    public static TrackerAdapter adapter;
    public static TimeSlot settingsHolder;
    public static Goal dataModel;
    public static MainActivity mainActivity;
    public static TutorialActivity tutorialActivity;
    public static SensorActivity sensorActivity;
    public static boolean mainActivityVisible;
    public static TodayFragment todayFragment;
    public static AssistantFragment assistantFragment;
    public static AnalyticsFragment analyticsFragment;
    public static CoachFragment coachFragment;
    public static LocationPlaceActivity locationPlaceActivity;
    public static LocationRoomActivity locationRoomActivity;
    public static CalculationMeasureActivity calculationMeasureActivity;
    public static PlaceVisitActivity placeVisitActivity;
    public static StatsFragment statsFragment;
    public static boolean placeVisitOpen;
    public static LocationViewGlobalActivity locationViewGlobalActivity;
    public static ActivityPickerDialog activityPickerDialog;
    public static MyDevicesActivity myDevicesActivity;
    public static SecondaryActivity secondaryActivity;
    public static CurrentFragment popupPanel;
    public static MapFragment2 bannerView;
    public static PlaceDialog navFragment;
    public static RoomPickerDialog navHelper;
    public static ActivityPickerDialog picker;
    public static ActivityPickerDialog navPresenter;
    public static SheetView sheetView;
    public static boolean swipeDisabledFlag;
    public static boolean paused;
    public static boolean crashMessageShown;
    public static boolean displayReloadPending;
    public static boolean secondaryFlag;

    /**
     * Also makes the activity the weakly held current one, so getCurrentActivity finds it through
     * either path.
     */
    public static void registerActivity(MainActivity activity) {
        mainActivity = activity;
        setCurrentActivity(activity);
    }

    /**
     * True only when a main activity is registered and its visibility flag is also set. The flag
     * alone is not enough.
     */
    public static boolean isMainActivityVisible() {
        return mainActivity != null && mainActivityVisible;
    }

    /**
     * A timeslot is being dragged while swiping is turned off.
     */
    public static boolean isDragging() {
        return !swipeEnabled;
    }

    public static void hideKeyboard(Activity activity) {
        SystemUtils.hideKeyboard(activity);
    }

    public final void c(String text) {
        showText(text);
    }

    public final void a(boolean onlyTimer) {
        updateHistoryNotification(onlyTimer);
    }

    public final void f() {
        hideAll();
    }

    /**
     * Each call appends the reason to the navigation log before flipping the flag, so the log
     * shows which caller turned swiping off.
     */
    public static void disableSwipe(String reason) {
        LogCategories.navigationLog.add("setSwipeDisabled : " + reason);
        swipeEnabled = false;
    }

    public static void enableSwipe(String reason) {
        LogCategories.navigationLog.add("setSwipeEnabled : " + reason);
        swipeEnabled = true;
    }

    /**
     * Restores the widest possible bounds, so the offsets impose no limit.
     */
    public static void resetRange() {
        minOffset = Integer.MIN_VALUE;
        maxOffset = Integer.MAX_VALUE;
    }

    public static boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public static int getMinOffset() {
        return minOffset;
    }

    public static int getMaxOffset() {
        return maxOffset;
    }

    @Override
    public final void showText(final String hundredthsString) {
        // Messages are dropped while TimeslotSave.savedDay is 0 or no main activity is registered.
        if (TimeslotSave.savedDay != 0 && mainActivity != null) {
            mainActivity.showBottomMessage(hundredthsString);
        }

    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Prefers the main activity when it is not finishing and has a window. Otherwise it returns
     * the weakly held activity if it passes the same two checks. It returns null if neither
     * qualifies, including when setCurrentActivity was never called.
     */
    public static Activity getCurrentActivity() {
        if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getWindow() != null)
            return mainActivity;
        if (currentActivity != null &&
                currentActivity.get() != null &&
                !currentActivity.get().isFinishing() &&
                currentActivity.get().getWindow() != null) {
            return currentActivity.get();
        } else {
            return null;
        }
    }

    @Override
    public final void updateHistoryNotification(boolean onlyTimer) {
        // With onlyTimer true, the two main-menu updates are skipped, but the location, room,
        // global-location and place-visit screens below are still refreshed.
        if (ActivityRegistry.mainActivity != null && !onlyTimer) {
            ActivityRegistry.mainActivity.updateLocationMenuItem();
            ActivityRegistry.mainActivity.updateTrackingMenuItem();
        }

        if (ActivityRegistry.locationPlaceActivity != null) {
            ActivityRegistry.locationPlaceActivity.updateViews();
        }

        if (ActivityRegistry.locationRoomActivity != null) {
            ActivityRegistry.locationRoomActivity.updateViews();
        }

        if (ActivityRegistry.locationViewGlobalActivity != null) {
            ActivityRegistry.locationViewGlobalActivity.refreshStatus();
        }

        if (ActivityRegistry.placeVisitActivity != null) {
            ActivityRegistry.placeVisitActivity.updateStatus();
        }
    }

    @Override
    public final void hideAll() {
        // The only effect is refreshing the sensor screen's moving state, and only while that
        // screen is registered.
        if (sensorActivity != null) {
            sensorActivity.updateMovingState();
        }
    }

    @Override
    public final void clearAll() {
        // Shows the version dialog on the main activity. Nothing happens when none is registered.
        if (mainActivity != null) {
            mainActivity.showVersionDialog();
        }

    }

    public static void refreshMainActivity() {
        if (ActivityRegistry.mainActivity != null) {
            ActivityRegistry.mainActivity.updateLoginHeader();
        }
    }

    @Override
    public final void startTimer() {
        // Refreshes the sensor screen's list. No timer is started here.
        if (sensorActivity != null) {
            sensorActivity.refreshList();
        }
    }

    @Override
    public final void stopTimer() {
        // Has the same effect as refreshMainActivity: only the main activity's login header is
        // updated.
        if (ActivityRegistry.mainActivity != null) {
            ActivityRegistry.mainActivity.updateLoginHeader();
        }
    }

}
