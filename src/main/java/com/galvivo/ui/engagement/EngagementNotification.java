/*
 * Posts a system notification for one engagement step, using the step's short popup title as its
 * text. Tapping it opens MainActivity through a back stack built from MainActivity's declared
 * parents, carrying the step id. Swiping it away broadcasts the com.galvivo.engagement action with
 * the same id. Any alert AppNotifier is showing is cancelled first.
 */
package com.galvivo.ui.engagement;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.galvivo.R;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AppNotifier;
import com.galvivo.ui.MainActivity;

public final class EngagementNotification {
	private final String text;
	private final int stepId;

	public EngagementNotification(EngagementStep engagementStep) {
		this(engagementStep, false);
	}

	private EngagementNotification(EngagementStep engagementStep, boolean fullText) {
		stepId = engagementStep.getStepId();
		text = engagementStep.getPopupTitle(false);
	}

	public final void show() {
		AppNotifier.cancelAlert();

		NotificationCompat.Builder builder = AppNotifier.channelBuilder("CHANNEL_ID_DEFAULT")
			.setSmallIcon(R.drawable.galvivo_notification).setColor(ActivityIconManager.purpleColor)
			.setShowWhen(false).setOnlyAlertOnce(true);

		// Below Android N the text goes in the title slot, and from N on it goes in the content
		// text slot.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			builder.setContentTitle(text);
		} else {
			builder.setContentText(text);
		}

		Intent intent = new Intent(android.support.design.b.a_2.appContext, MainActivity.class);
		intent.putExtra("NOTIFICATION_STEP_ID", stepId);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(android.support.design.b.a_2.appContext);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later notification reuses the same
		// PendingIntent and replaces its extras with the newest step id.
		builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent deleteEngagementIntent = new Intent("com.galvivo.engagement");
		deleteEngagementIntent.putExtra("NOTIFICATION_STEP_ID", stepId);
		builder.setDeleteIntent(
			PendingIntent.getBroadcast(android.support.design.b.a_2.appContext, 0, deleteEngagementIntent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		AppNotifier.showAlert(builder.build());
	}
}
