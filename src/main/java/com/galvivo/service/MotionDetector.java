/*
 * Accumulates accelerometer samples and, on each check, classifies the past interval as moving or
 * still. addSample records how far each sample's squared magnitude is from gravity squared.
 * evaluate, run through MotionCheckTask, turns the interval's average and spread into the moving
 * and still flags, counts consecutive intervals and logs starts or stops through SensorController.
 * It then hands checkTask on or stops the activity monitor. All state is static, and start, stop
 * and each evaluation reset the sums.
 */
package com.galvivo.service;

import com.galvivo.data.AppPreferences;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.MoveTracker;

public final class MotionDetector
{
    private static final Runnable checkTask = new MotionCheckTask();

    private static int maxDelta;
    private static int minDelta;
    private static int sumDelta;
    /**
     * Number of check slots merged into the current interval. It starts at 1 and grows to at most
     * 6 while too few samples arrive.
     */
    private static int intervalCount;
    private static int checkCount;
    private static boolean idle;
    private static int consecutiveMove;
    private static int consecutiveStill;

    public static int sampleCount;

    public static boolean moving;
    public static boolean still;
    public static int averageMagnitude;
    public static int magnitudeRange;
    static long stillUntil;

	public static void addSample(float x, float y, float z)
    {
        // écart entre le carré de la norme et le carré de la gravité (9,81²)
        int sum = (int) (x * x + y * y + z * z - 96.2361F);
        // Example: a sample (0, 0, 10.5) gives 110.25 - 96.24, truncated to 14. A device at rest
        // stays near 0.
        int delta = Math.abs(sum);
        sumDelta += delta;
        sampleCount++;
        if (delta > maxDelta) maxDelta = delta;
        if (delta < minDelta) minDelta = delta;
    }

    private static void reset()
    {
		sumDelta = 0;
		sampleCount = 0;
		maxDelta = 0;
		minDelta = Integer.MAX_VALUE;
		averageMagnitude = 0;
        magnitudeRange = 0;
		intervalCount = 1;
    }

    public static void start()
    {
        // With idle set, the next evaluate only logs "force stop" and returns without handing
        // checkTask on.
        idle = true;
        android.support.design.b.a_2.mainHandler.removeCallbacks(checkTask);
        reset();
    }

    public static void stop()
    {
        reset();
		android.support.design.b.a_2.mainHandler.removeCallbacks(checkTask);
    }

    public static void startChecking()
    {
        idle = false;

		stillUntil = System.currentTimeMillis() + 10000;

        checkCount = 0;
        consecutiveMove = 0;
        consecutiveStill = 0;
        android.support.design.b.a_2.deviceProvider.a(checkTask, 1000L);
		android.support.design.b.a_2.activityRegistry.f();
	}

    public static void evaluate()
    {
        if (idle)
        {
            idle = false;
            SensorController.logSensorStop("force stop");
            android.support.design.b.a_2.activityRegistry.f();
            return;
        }

        // With 2 or fewer samples, the check waits through up to five more slots, merging them.
        // After that it classifies with whatever it has.
        if (sampleCount <= 2 && intervalCount <= 5)
        {
            intervalCount++;
            android.support.design.b.a_2.deviceProvider.a(checkTask, 1000L);
			android.support.design.b.a_2.activityRegistry.f();
            return;
        }

        checkCount++;

        if (sampleCount != 0)
        {
            // Stays 0 when no samples arrived, because reset clears it.
            averageMagnitude = sumDelta / sampleCount;
        }
		magnitudeRange = maxDelta - minDelta;

        // Moving needs a large average or peak, plus a range of at least 12 unless there were too
        // few samples to measure one. An average of 15 with max 40 and min 20 over 10 samples has
        // range 20, so it is moving; with min 35 the range is 5, so it is still.
        moving = (averageMagnitude >= 10 || maxDelta >= 100) && (sampleCount <= 2 || magnitudeRange >= 12);
        still = !moving && (averageMagnitude <= 10 || (sampleCount > 2 && magnitudeRange < 12));

        if (moving)
        {
            // Merged slots count fully toward movement but one less, at least 1, toward stillness.
            consecutiveMove += intervalCount;
        }
        else
        {
            consecutiveMove = 0;
        }

        if (still)
        {
            consecutiveStill += Math.max(1, intervalCount - 1);
        }
        else
        {
            consecutiveStill = 0;
        }

        if (MoveTracker.isMoving())
        {
            // Track mode 3 halves the thresholds: 4 still units to log a stop instead of 8, and 2
            // move units to log a start instead of 4.
            int stillCount = AppPreferences.trackMode == 3 ? 4 : 8;
            if (consecutiveStill >= stillCount)
            {
                SensorController.logSensorStop("consecutiveStill " + consecutiveStill);
            }
        }
        else
        {
            int moveCount = AppPreferences.trackMode == 3 ? 2 : 4;
            if (consecutiveMove >= moveCount)
            {
                SensorController.logSensorStart("consecutiveMove " + consecutiveMove);
            }
        }

		if (MoveTracker.isMoving()) MotionDetector.stillUntil = System.currentTimeMillis() + 10000;

		// After 10 checks with movement ongoing, the monitor stops with 10000 ms, and a
		// StillCheckTask is handed over with 20000 ms if the Kalman filter runs. When not moving
		// past stillUntil, it stops with 0. Otherwise checkTask is handed on.
		if (MoveTracker.isMoving() && consecutiveMove >= 3 && checkCount >= 10)
		{
			SensorController.stopActivityMonitor(10000L);
			if (GeolocStatus.kalmanFilter.isRunning())
			{
				android.support.design.b.a_2.deviceProvider.a(new StillCheckTask(), 20000L);
			}
		}
		else if (!MoveTracker.isMoving() && System.currentTimeMillis() > stillUntil)
		{
			SensorController.stopActivityMonitor(0L);
		}
		else
        {
            android.support.design.b.a_2.deviceProvider.a(checkTask, 1000L);
        }

		android.support.design.b.a_2.activityRegistry.f();
		// Each interval starts from empty sums, with intervalCount back at 1.
		reset();
    }
}
