package com.galvivo.ui;

import android.support.design.b.a_2;
import android.view.View;

import com.galvivo.R;

final class PhoneTimeLockScreenActivity$3 implements View.OnClickListener {
	private PhoneTimeLockScreenActivity activity;

	PhoneTimeLockScreenActivity$3(PhoneTimeLockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		a_2.g_2.a("APP_NAV", "ImageViewSettingsClicked");
		// isShown also needs all parent views to be visible, so this toggle follows what is
		// actually on screen, and the settings icon is swapped to match.
		if (activity.cardViewSettings.isShown()) {
			activity.imageViewSettings.setImageResource(R.drawable.ic_settings_white_24dp);
			activity.cardViewSettings.setVisibility(View.GONE);
		} else {
			activity.imageViewSettings.setImageResource(R.drawable.ic_settings_grey600_24dp);
			activity.cardViewSettings.setVisibility(View.VISIBLE);
		}
	}
}
