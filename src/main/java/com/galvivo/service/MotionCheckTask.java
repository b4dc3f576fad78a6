package com.galvivo.service;

/**
 * Intermédiaire avec MotionDetector pour programmer
 * les tests réguliers des variations de mesures
 * de l'accéléromètre.
 */
final class MotionCheckTask implements java.lang.Runnable
{
    /**
     * Runs one motion evaluation.
     */
    @Override
    public final void run()
	{
		MotionDetector.evaluate();
    }
}
