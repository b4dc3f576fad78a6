/*
 * Contract for an activity source: reset state, open a named data file, and return the activities
 * proposed for a slot.
 */
package com.galvivo.service2;

import com.galvivo.model.TimeSlot;

import java.io.BufferedReader;
import java.util.ArrayList;

public interface Predictor {

	public void reset();

	public BufferedReader openReader(String file);

	public ArrayList<ActivityPrediction> predict(TimeSlot firstSlot, boolean processDeeper);
}
