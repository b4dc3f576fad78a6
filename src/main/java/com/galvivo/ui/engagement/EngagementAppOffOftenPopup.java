/*
 * Popup for an engagement step that uses its own layout, hides one RelativeLayout section once
 * inflated, and offers openWhitelist to launch WhitelistingSTActivity from the popup's activity.
 */
package com.galvivo.ui.engagement;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvivo.R;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.ui.WhitelistingSTActivity;

public final class EngagementAppOffOftenPopup extends EngagementPopup {
	public EngagementAppOffOftenPopup(EngagementStep popupData) {
		super(popupData);
	}

	@Override
	protected final void onPopupInflated() {
		contentView.findViewById(R.id.engagement_popup_app_off_often_url);
		((RelativeLayout) contentView.findViewById(R.id.engagement_popup_app_off_often_rl))
			.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when no activity was current at the time the popup was built.
	 */
	public final void openWhitelist() {
		if (activity != null) {
			Intent intent = new Intent(android.support.design.b.a_2.appContext, WhitelistingSTActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.engagement_layout_app_off_often;
	}
}
