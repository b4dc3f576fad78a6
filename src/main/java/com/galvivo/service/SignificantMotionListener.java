/*
 * Handles the one-shot significant-motion trigger. It logs the trigger, clears
 * MotionSensorListener.triggerRequested so the trigger can be requested again, calls
 * SensorController.ensureMotionTracking and clears PlaceGuesser's forced place.
 */
package com.galvivo.service;

import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.galvivo.history.PlaceGuesser;
import com.galvivo.logging.PairLog;

/**
 * Receveur pour l'évenement de détection de
 * mouvement "significatif"...
 */
final class SignificantMotionListener extends TriggerEventListener
{
    SignificantMotionListener(MotionSensorListener s) {}

    @Override
    public final void onTrigger(TriggerEvent event)
    {
		PairLog.addPair("SENSOR", "Significant motion");

        MotionSensorListener.triggerRequested = false;
		SensorController.ensureMotionTracking();

        PlaceGuesser.clearForcedPlace();
    }
}
