/*
 * Decides, in short sampling windows, whether the surroundings are dark, and flips
 * GeolocSettings.enabled when the verdict changes. startSampling registers the light sensor and
 * resets the window. onSensorChanged accumulates readings and calls evaluateSamples after 3
 * samples or once the 2000 ms window has passed; LightSensorTimeoutTask also calls it.
 * evaluateSamples unregisters, averages, adds a LightOnEvent or LightOffEvent to TimeslotHistory
 * on a change, and sets settled when the state already agrees. Most of the window state is static
 * and shared.
 */
package com.galvivo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.place.event.LightOffEvent;
import com.galvivo.place.event.LightOnEvent;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.location.GeolocSettings;
import com.galvivo.logging2.MinuteBatch;

/** Classe pour gérer le capteur de luminosité. Il n'est pas toujours actif.
 * Chaque échantillonnage dure une courte fenêtre et sert à décider
 * si la pièce est dans le noir. */

public final class LightSensorMonitor implements SensorEventListener
{

    /**
     * End of the current window, 2000 ms after startSampling. It is only checked when a reading
     * arrives.
     */
    private static long windowEnd;
	/**
	 * While true, the next startSampling skips its window and clears the flag. So while the state
	 * stays unchanged, only every second call samples.
	 */
	private boolean settled;
    /**
     * True from startSampling until evaluateSamples consumes the window. evaluateSamples only
     * unregisters while this is false.
     */
    private static boolean sampling;
    private static int sampleCount;
    private static int sampleSum;
    /**
     * Despite its name, this is set at the end of every evaluation. The dark path stores this
     * previous value plus 60000 ms under preference 118.
     */
    private static long lastChangeTime = System.currentTimeMillis();
    private static int maxValue;
    private static int minValue;
    /**
     * The previous window's verdict, starting as dark.
     */
    private static boolean lastResult = true;
    /**
     * Set by stopSampling, so a reading that arrives after unregistering makes onSensorChanged
     * unregister again and return.
     */
    private static boolean sensorDisabled;
    private boolean firstWindow;
    private SensorManager sensorManager;
    private Sensor lightSensor;
    private Runnable windowTimeout = new LightSensorTimeoutTask(this);

    @SuppressLint("InlinedApi")
    public LightSensorMonitor()
    {
        sensorManager = (SensorManager) android.support.design.b.a_2.appContext.getSystemService(Context.SENSOR_SERVICE);

        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // Starts unregistered, with sensorDisabled true.
        stopSampling();
    }

	public final void startSampling()
	{
		// An open window is evaluated first, so its readings count before the counters are reset.
		if (sampling) evaluateSamples();

		if (!settled)
		{
            sampling = true;
            // firstWindow is true only when the previous window collected no readings. Only then
            // is the 4000 ms LightSensorTimeoutTask handed over; otherwise a window closes only
            // through a later reading.
            firstWindow = sampleCount == 0;
            sampleSum = 0;
            sampleCount = 0;
            maxValue = 0;
            minValue = Integer.MAX_VALUE;
            windowEnd = System.currentTimeMillis() + 2000;
            sensorDisabled = false;

            if (lightSensor != null)
            {
                // Sampling period and maximum report latency are both 10000 µs.
                sensorManager.registerListener(this,
                        lightSensor,
                        10000,
                        10000);
            }

			android.support.design.b.a_2.mainHandler.removeCallbacks(windowTimeout);
			if (firstWindow)
			{
				android.support.design.b.a_2.deviceProvider.a(windowTimeout, 4000L);
			}
		}
		else
		{
			settled = false;
		}
	}

	public final void evaluateSamples()
	{
		stopSampling();

		if (sampling)
		{
			int meanValue = 0;

            // The mean is an integer: readings 3, 4 and 8 give a sum of 15 and a mean of 5.
            if (sampleCount > 0) meanValue = Math.round(sampleSum / sampleCount);

			// Not dark only if the mean exceeds the stored minimum and either exceeds 10 or the
			// window spread by more than 5. With minimum 2, readings 6 to 12 (mean 8) are light;
			// three readings of 8 are dark.
			boolean isDark = true;
			if (meanValue > AppPreferences.minLightValue
					&& (meanValue > 10 || minValue < maxValue - 5))
			{
				isDark = false;
			}


			// A single contrary window does not switch unless a gap was detected. The first one
			// only updates lastResult, and the next matching window flips the setting and records
			// the event.
			if (GeolocSettings.enabled && !isDark && (!lastResult || MinuteBatch.gapDetected))
			{
				GeolocSettings.enabled = false;
				GeolocSettings.lastUpdate = System.currentTimeMillis();
                TimeslotHistory.addEvent(new LightOnEvent(meanValue), true);
			}
			else if (!GeolocSettings.enabled && isDark && (lastResult || MinuteBatch.gapDetected))
			{
				GeolocSettings.enabled = true;
				GeolocSettings.lastUpdate = System.currentTimeMillis();
                AppPreferences.setLong(118, lastChangeTime + 60000);
                TimeslotHistory.addEvent(new LightOffEvent(meanValue), true);
			}
			else
			{
				// With no switch, settled is set only when the stored state already matches the
				// verdict.
				if (GeolocSettings.enabled == isDark)
				{
					settled = true;
				}
			}

			sampling = false;
            lastResult = isDark;
			lastChangeTime = System.currentTimeMillis();
		}
	}

    private void stopSampling()
    {
        // Unregisters from the light sensor and then from every sensor of this listener, and
        // removes the timeout.
        sensorDisabled = true;

        if (this.lightSensor != null)
        {
			sensorManager.unregisterListener(this, lightSensor);
        }

        sensorManager.unregisterListener(this);

        android.support.design.b.a_2.mainHandler.removeCallbacks(windowTimeout);
    }

    public final void cancel()
    {
		stopSampling();
    }

    @Override
    public final void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        // Counters are bumped for every delivery, including ones discarded below.
        GalviVoService.otherCount++;
		GalviVoService.lastStopTime++;

        if (sensorDisabled)
        {
            stopSampling();
            return;
        }

        // 5 is Sensor.TYPE_LIGHT.
        if (event.sensor.getType() == 5)
        {
            float lightValue = event.values[0];

            if (sampling)
            {
                // The reading, truncated to an int, is held in GeolocSettings.updateCount and used
                // for all the sums below.
                GeolocSettings.updateCount = (int) (lightValue);

                // Each darker reading lowers the persisted minimum (preference 93), so in this
                // class the threshold only moves down.
                if (GeolocSettings.updateCount < AppPreferences.minLightValue)
                {
                    AppPreferences.minLightValue = GeolocSettings.updateCount;
					AppPreferences.setInt(93, GeolocSettings.updateCount);
                }

                sampleSum += GeolocSettings.updateCount;
                sampleCount++;
                if (lightValue > maxValue) maxValue = GeolocSettings.updateCount;
                if (lightValue < minValue) minValue = GeolocSettings.updateCount;
            }

            // This also runs when sampling is false, in which case evaluateSamples only
            // unregisters.
            if (sampleCount >= 3 || System.currentTimeMillis() >= windowEnd)
            {
                evaluateSamples();
            }

            if (AppPreferences.debug && ActivityRegistry.paused) ActivityRegistry.sensorActivity.updateLight(event.values[0]);
        }
    }
}
