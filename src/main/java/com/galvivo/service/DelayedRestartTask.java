package com.galvivo.service;

/**
 * Réentrée de la classe principale depuis le timer.
 * Réarme le détecteur de mouvement "significatif"
 * si l'accéléromètre n'a pas été relancé entre-temps.
 */

final class DelayedRestartTask implements Runnable
{
	private MotionSensorListener listener;

	DelayedRestartTask(MotionSensorListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		// Zero means the accelerometer stayed off during the delay.
		if (MotionSensorListener.lastStartTime == 0)
		{
			listener.requestTrigger();
		}
	}
}
