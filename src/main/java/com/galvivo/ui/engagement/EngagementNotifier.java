/*
 * Entry point for showing a step as a notification. A step whose id is -1 is skipped, and any
 * other step gets a fresh EngagementNotification.
 */
package com.galvivo.ui.engagement;

import com.galvivo.engagement.EngagementStep;
import com.galvivo.logging2.ErrorLogger;

public class EngagementNotifier {

	private static final String TAG = "d";
	private static final ErrorLogger logger = android.support.design.b.a_2.crashLogger.withTag(TAG);

	private EngagementNotifier() {}

	public static void showNotification(EngagementStep engagementStep) {
		new StringBuilder("Display notification for ").append(engagementStep);
		if (engagementStep.getStepId() != -1) {
			new EngagementNotification(engagementStep).show();
		}
	}
}
