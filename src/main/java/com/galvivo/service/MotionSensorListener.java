/*
 * Manages the accelerometer, the one-shot significant-motion sensor and, when preference 18 is on,
 * the step counter. startMonitoring registers the accelerometer and hands MotionResetTask to
 * deviceProvider with 5000 ms. Each accelerometer sample removes that task and goes to
 * MotionDetector or addAccelerometerSample, or stops the accelerometer if neither applies.
 * stopAfterDelay unregisters the accelerometer, adds the run time to GalviVoService.lastIdleTime
 * and re-requests the trigger, at once or through DelayedRestartTask. Step bursts and significant
 * motion both call SensorController.ensureMotionTracking.
 */
package com.galvivo.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;

import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;

/** Cette classe est utilisée pour gérer les mouvements de l'utilisateur
 * à partir de l'accéléromètre, du détecteur de mouvement "significatif"
 * et du compteur de pas.
 *
 * Le détecteur de mouvements significatif est "à un coup" :
 * une fois déclenché, il doit être redemandé.
 * Il permet, lorsqu'il est présent, de relancer des
 * cycles de surveillance par l'accéléromètre.
 *
 * Les mesures de l'accéléromètre sont analysées par la classe MotionDetector.
 */

public final class MotionSensorListener implements SensorEventListener
{
    /**
     * Static so SignificantMotionListener can clear it when the one-shot sensor fires. It prevents
     * requesting or cancelling twice.
     */
    static boolean triggerRequested;
    /**
     * Start of the current accelerometer run in ms, or 0 when none. DelayedRestartTask re-requests
     * the trigger only while this is 0.
     */
    static long lastStartTime;
    /**
     * Cleared by the constructor. While it is true, the next sensor event calls stopMonitoring.
     */
    public static boolean stopRequested;
    private Runnable timeoutTask = new MotionResetTask(this);
    private SensorManager sensorManager;
    private TriggerEventListener significantMotionListener;
    private Sensor significantMotionSensor;
	private Sensor stepSensor;
	private Sensor accelerometer;

	public MotionSensorListener()
	{
        sensorManager = (SensorManager) android.support.design.b.a_2.appContext.getSystemService(Context.SENSOR_SERVICE);
        // Drops any registration this listener still holds.
        sensorManager.unregisterListener(this);

        stopRequested = false;
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		try
		{
			significantMotionListener = new SignificantMotionListener(this);
		}
		catch (NoClassDefFoundError e)
		{
			// API des capteurs déclencheurs absente : pas de détection de mouvement significatif
		}
        significantMotionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);

        if (significantMotionSensor == null)
        {
            SensorController.hasSignificantMotion = false;
        }
        else if (significantMotionListener == null)
        {
            SensorController.hasSignificantMotion = false;
        }
        else
        {
            SensorController.hasSignificantMotion = true;
            // triggerRequested is static and may be left set by an earlier instance, so it is
            // cleared here.
            cancelTrigger();
        }

		// The step counter is registered at 100000 µs only with preference 18. isSensorPaused is
		// set true exactly when one exists.
		if (AppPreferences.getBoolean(18))
		{
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
			if (stepSensor == null)
			{
				SensorController.isSensorPaused = false;
			}
			else
			{
				SensorController.isSensorPaused = true;
				sensorManager.registerListener(this,
						stepSensor,
						100000);
			}
		}

        // Sets MotionDetector idle, so a pending check only logs a stop.
        MotionDetector.start();
    }

    public final void stopMonitoring()
	{
		// stopAfterDelay(0) re-requests the trigger and cancelTrigger withdraws it right away. The
		// result is no trigger, no listeners and triggerRequested false.
		stopAfterDelay(0);
        cancelTrigger();
        sensorManager.unregisterListener(this);
        MotionDetector.start();
        android.support.design.b.a_2.mainHandler.removeCallbacks(timeoutTask);
    }

    public final void startMonitoring()
	{
		if (accelerometer != null)
		{
			sensorManager.registerListener(this,
					accelerometer,
					100000,
					100000);
		}
		// Set even without an accelerometer. The trigger is cancelled while a run is active, and
		// MotionResetTask calls stopAfterDelay(0) unless a sample removes it first.
		lastStartTime = System.currentTimeMillis();
        cancelTrigger();
        android.support.design.b.a_2.mainHandler.removeCallbacks(timeoutTask);
        android.support.design.b.a_2.deviceProvider.a(timeoutTask, 5000L);
    }

    public final void stopAfterDelay(long delayMillis)
	{
        // Adds the run length to lastIdleTime: a run started at t and stopped at t+4000 adds 4000.
        if (lastStartTime != 0)
        {
            long now = System.currentTimeMillis();
            long elapsedTime = now - lastStartTime;
            GalviVoService.lastIdleTime += elapsedTime;
            lastStartTime = 0;
        }
        if (accelerometer != null) sensorManager.unregisterListener(this, accelerometer);
        if (lastStartTime != 0)
        {
            GalviVoService.lastIdleTime += System.currentTimeMillis() - lastStartTime;
            lastStartTime = 0;
        }

        // A delay of 0 re-arms the one-shot trigger at once. Otherwise DelayedRestartTask re-arms
        // it only if no new run has started in the meantime.
        if (delayMillis == 0)
        {
            requestTrigger();
        }
        else
        {
			android.support.design.b.a_2.deviceProvider.a(new DelayedRestartTask(this), delayMillis);
        }

        android.support.design.b.a_2.mainHandler.removeCallbacks(timeoutTask);
    }

    public final void requestTrigger()
	{
        if (!triggerRequested && significantMotionSensor != null)
        {
			if (significantMotionListener != null)
			{
				sensorManager.requestTriggerSensor(significantMotionListener, significantMotionSensor);
			}
            triggerRequested = true;
        }
    }

    public final void cancelTrigger()
	{
        if (triggerRequested && significantMotionSensor != null)
        {
			if (significantMotionListener != null)
			{
				sensorManager.cancelTriggerSensor(significantMotionListener, significantMotionSensor);
			}
            triggerRequested = false;
        }
    }


    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        // Bumped for every event, including the one that triggers stopMonitoring.
        GalviVoService.lastUpdateTime++;
        GalviVoService.stepCount++;

        if (stopRequested)
        {
            stopMonitoring();
            return;
        }

		int type = event.sensor.getType();

		if (type == Sensor.TYPE_ACCELEROMETER)
		{
			// Tracking takes priority. Otherwise a started activity receives the samples; with
			// neither, the accelerometer is stopped at once.
			if (SensorController.isTracking)
			{
				MotionDetector.addSample(event.values[0], event.values[1], event.values[2]);
			}
			else if (SensorController.isActivityStarted)
			{
				android.support.design.b.a_2.addAccelerometerSample(event.values[0], event.values[1], event.values[2]);
			}
			else
			{
				stopAfterDelay(0);
			}
			if (AppPreferences.debug && ActivityRegistry.paused)
			{
				ActivityRegistry.sensorActivity.updateAccel(event.values[0], event.values[1], event.values[2]);
			}

			// Every accelerometer sample removes MotionResetTask from mainHandler.
			android.support.design.b.a_2.mainHandler.removeCallbacks(timeoutTask);
		}
		else if (type == Sensor.TYPE_STEP_COUNTER)
		{
			// values[0] is the cumulative step count since boot. A burst acts only when an
			// accelerometer exists.
			if (AppPreferences.getBoolean(18) &&
					StepCounter.isStepBurst((int) event.values[0]) &&
					accelerometer != null)
			{
				SensorController.ensureMotionTracking();
			}
		}
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
