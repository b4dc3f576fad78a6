/*
 * Lazily created singleton that subscribes to EngagementManager and routes each
 * EXECUTE_NEW_ENGAGEMENT_STEP event: to a popup when a main activity is registered, and to a
 * notification otherwise.
 */
package com.galvivo.ui.engagement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.galvivo.ActivityRegistry;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.engagement.EngagementStep;

public final class EngagementStepDispatcher {
	private static EngagementStepDispatcher instance;

	public static synchronized EngagementStepDispatcher getInstance() {
		if (instance == null) {
			instance = new EngagementStepDispatcher();
		}
		return instance;
	}

	/**
	 * The listener is registered when getInstance first builds the instance, and the synchronized
	 * getInstance keeps it from being registered twice.
	 */
	private EngagementStepDispatcher() {
		EngagementManager.getInstance().addListener(new PropertyChangeListener() {
			@Override
			public final void propertyChange(final PropertyChangeEvent event) {
				if ("EXECUTE_NEW_ENGAGEMENT_STEP".equals(event.getPropertyName())) {
					final EngagementStep step = (EngagementStep) event.getNewValue();
					if (ActivityRegistry.mainActivity != null) {
						com.galvivo.ui.engagement.EngagementManager.showPopup(step);
					} else {
						EngagementNotifier.showNotification(step);
					}
				}
			}
		});
	}
}
