package com.galvivo.service;

/**
 * Réentrée de la classe principale depuis le timer.
 * Arrête l'accéléromètre et réarme le détecteur
 * de mouvement "significatif".
 */
final class MotionResetTask implements Runnable
{
    /**
     * Runs from the 5 s timeout when no accelerometer sample came.
     */
    private MotionSensorListener listener;

    MotionResetTask(MotionSensorListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.stopAfterDelay(0);
    }
}
