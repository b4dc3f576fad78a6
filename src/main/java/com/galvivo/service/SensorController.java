/*
 * Picks which motion-sensing strategy runs, based on track mode, tutorial state, accelerometer
 * presence, stored preferences and how the device is moving. Four strategies are switched on and
 * off through static flags that make each start and stop idempotent: full tracking (trackingActive
 * with ActivityVoting and ActivityRecognizer), the activity monitor (isTracking with
 * MotionSensorListener and MotionDetector), the motion monitor (isActivityStarted with activity
 * recognition) and the transition tracker (transitionsRequested with ActivityTransitionManager).
 * updateSensors runs on the service's rate tick and re-evaluates the choice each time. It
 * escalates to full tracking per shouldTrackActivity and drops it once the device has settled.
 */
package com.galvivo.service;

import android.hardware.SensorManager;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.GeolocStatus;
import com.galvivo.model.util.GeoKalmanFilter;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service2.GeolocHistory;

public final class SensorController {
    /**
     * Restored from preference 76, so full tracking survives a process restart; startTracking and
     * stopSensors keep the stored value in step.
     */
    private static boolean trackingActive = AppPreferences.getBoolean(76);
    /**
     * Despite its name, this marks the activity monitor as running, not full tracking.
     */
    public static boolean isTracking;
    public static boolean isActivityStarted;
    public static boolean isSensorPaused;
    private static boolean transitionsRequested;
    public static boolean hasSignificantMotion;
    public static ActivityTransitionManager motionTracker;
    private static MotionSensorListener activityMonitor;
    public static ActivityRecognizer geoWatcher;

    /**
     * Sets hasSignificantMotion to true only when the sensor service offers a default sensor of
     * type 17; nothing here ever clears it.
     */
    public static void checkSignificantMotionSensor() {
        SensorManager localSensorManager = (SensorManager) a_2.appContext.getSystemService("sensor");
        if (localSensorManager != null)
            if (localSensorManager.getDefaultSensor(17) != null) {
                hasSignificantMotion = true;
            }
    }

    public static void logSensorStart(String paramString) {
        // Moves MoveTracker to status 1 only when full tracking is off and it is not already
        // moving; logSensorStop mirrors this with status 0.
        if ((!trackingActive) && (!MoveTracker.isMoving())) {
            MoveTracker.setStatus(1, System.currentTimeMillis(), true, "Sensor start " + paramString);
        }
    }

    public static void logSensorStop(String paramString) {
        if ((!trackingActive) && (MoveTracker.isMoving())) {
            MoveTracker.setStatus(0, System.currentTimeMillis(), true, "Sensor stop " + paramString);
        }
    }

    public static void updateSensors() {
        // The first case stops every strategy: track mode 0 or 1, an unfinished tutorial, or no
        // accelerometer.
        if ((AppPreferences.trackMode == 1) || (AppPreferences.trackMode == 0) || (!Tutorial.isStatusOver()) || (!a_2.hasAccelerometer())) {
            stopSensors();
            stopActivityMonitor(0L);
            stopMotionMonitor();
            stopMotionTracker();
        } else if ((AppPreferences.getBoolean(344)) && (hasSignificantMotion)) {
            if (motionTracker == null) {
                motionTracker = new ActivityTransitionManager();
            }
            // transitionsRequested guards the request, so repeated ticks do not register again;
            // the other monitors stay stopped meanwhile.
            if (!transitionsRequested) {
                transitionsRequested = true;
                motionTracker.requestTransitions();
            }
            stopSensors();
            stopActivityMonitor(0L);
            stopMotionMonitor();
            if (activityMonitor != null) {
                activityMonitor.cancelTrigger();
            }
        } else {
            if (!trackingActive) {
                // If the activity monitor is already running, escalate to full tracking when
                // shouldTrackActivity allows it, otherwise keep monitoring.
                if (isTracking) {
                    if (shouldTrackActivity()) {
                        startTracking();
                        stopActivityMonitor(0L);
                        stopMotionMonitor();
                    } else {
                        startActivityMonitor();
                        stopMotionMonitor();
                    }
                    stopMotionTracker();
                } else {
                    if (shouldTrackActivity()) {
                        startTracking();
                        stopActivityMonitor(0L);
                        stopMotionMonitor();
                    }
                    else if ((MoveTracker.isMoving()) && (GeoKalmanFilter.isLastStateValid())) {
                        startActivityMonitor();
                        stopMotionMonitor();
                    }
                    else if ((!AppPreferences.getBoolean(55)) && (!MoveTracker.isMoving())) {
                        if (activityMonitor == null) {
                            activityMonitor = new MotionSensorListener();
                        }
                        if (!isActivityStarted) {
                            isActivityStarted = true;
                            a_2.startActivityRecognition();
                            activityMonitor.startMonitoring();
                        }
                    }
                    stopMotionTracker();
                }
            }
            else
            {
                // Full tracking continues unless the device has been still for at least 3 minutes
                // (180000 ms) with a speed under 10 km/h.
                boolean stopTracking = true;
                // Track mode 3 or a negative preference 68 leaves stopTracking true, so full
                // tracking ends at once, while preference 69 keeps it on. Example: stopped 200000
                // ms ago at 4 km/h stops tracking; stopped 100000 ms ago keeps it.
                if ((AppPreferences.trackMode != 3) && (AppPreferences.getInt(68) >= 0)) {
                    if (!AppPreferences.getBoolean(69)) {
                        long l = System.currentTimeMillis() - MoveTracker.stopTime;
                        boolean bool1 = (!MoveTracker.isMoving()) && (l >= 180000L);
                        long l2 = GeolocHistory.estimateSpeedKmh();
                        if (!bool1 || l2 >= 10L) {
                            stopTracking = false;
                        }
                    }
                    else stopTracking = false;
                }
                if (stopTracking) {
                    stopSensors();
                } else {
                    startTracking();
                    stopActivityMonitor(0L);
                    stopMotionMonitor();
                }
                stopMotionTracker();
            }
        }
        a_2.activityRegistry.hideAll();
    }

    public static void ensureMotionTracking()
    {
        if (!trackingActive)
        {
            startActivityMonitor();
            stopMotionMonitor();
        }
    }

    private static void startTracking()
    {
        if (!trackingActive)
        {
            trackingActive = true;
            AppPreferences.setBoolean(76, true);
        }
        ActivityVoting.reset();
        if (geoWatcher == null) {
            geoWatcher = new ActivityRecognizer();
        }
        geoWatcher.checkNoActivity();
    }

    public static void stopSensors()
    {
        if (trackingActive)
        {
            trackingActive = false;
            AppPreferences.setBoolean(76, false);
            ActivityVoting.stop();
        }
        ActivityVoting.reset();
        if (geoWatcher != null) {
            geoWatcher.stopRecognition(false);
        }
    }

    private static void startActivityMonitor() {
        if (activityMonitor == null) {
            activityMonitor = new MotionSensorListener();
        }
        if (!isTracking) {
            isTracking = true;
            MotionDetector.startChecking();
            activityMonitor.startMonitoring();
        }
    }

    /**
     * The delay goes to stopAfterDelay, and MotionDetector is stopped only when a listener exists.
     */
    public static void stopActivityMonitor(long paramLong) {
        if (isTracking) {
            isTracking = false;
            if (activityMonitor != null) {
                activityMonitor.stopAfterDelay(paramLong);
                MotionDetector.stop();
            }
        }
    }

    public static void stopMotionMonitor() {
        if (isActivityStarted) {
            isActivityStarted = false;
            if (activityMonitor != null) {
                activityMonitor.stopAfterDelay(0L);
                a_2.stopActivityRecognition();
            }
        }
    }

    /**
     * Example with preference 68 non-negative and 69 unset: moving for 150000 ms at 3 km/h returns
     * true (over 2 minutes and at least 2 km/h). Moving for 400000 ms returns true at any speed,
     * and 10 km/h or more returns true even when not moving. A moveStart of -1 never counts as a
     * long move.
     */
    private static boolean shouldTrackActivity() {
        if (AppPreferences.trackMode == 3) {
            return false;
        }
        if ((AppPreferences.getBoolean(69)) && (AppPreferences.getInt(68) >= 0)) {
            return true;
        }
        if (AppPreferences.getInt(68) >= 0)
        {
            long l = System.currentTimeMillis() - MoveTracker.moveStart;
            boolean stop2, stop = (MoveTracker.isMoving()) && (l >= 300000L) && (MoveTracker.moveStart != -1L);
            stop2 = (MoveTracker.isMoving()) && (l >= 120000L) && (MoveTracker.moveStart != -1L);
            long l2 = GeolocHistory.estimateSpeedKmh();
            return (stop) || (l2 >= 10L) || ((stop2) && (l2 >= 2L));
        }
        return false;
    }

    public static void destroy() {
        if (activityMonitor != null) {
            // Logging the stop first may set MoveTracker to status 0 when full tracking is off.
            logSensorStop("destroy");
            activityMonitor.stopMonitoring();
            MotionSensorListener.stopRequested = true;
        }
        if (geoWatcher != null) {
            geoWatcher.stopRecognition(false);
        }
    }

    /**
     * Clearing transitionsRequested lets a later updateSensors call request transitions again.
     */
    private static void stopMotionTracker() {
        if ((motionTracker != null) && (transitionsRequested)) {
            transitionsRequested = false;
            motionTracker.removeTransitions();
        }
    }


}
