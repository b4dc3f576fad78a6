/*
 * A Runnable that calls SensorController.updateSensors when movement continues 10000 ms past
 * MotionDetector.stillUntil; otherwise it only queries MoveTracker.isMoving.
 */
package com.galvivo.service;

import com.galvivo.location.MoveTracker;

final class StillCheckTask implements java.lang.Runnable
{
    @Override
    public final void run()
	{
		if (MoveTracker.isMoving() && System.currentTimeMillis() >= MotionDetector.stillUntil + 10000)
		{
			SensorController.updateSensors();
		}
		else
		{
			MoveTracker.isMoving();
		}
    }
}
