package com.galvivo.ui;

import android.view.View;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;

final class PhoneTimeLockScreenActivity$6 implements View.OnClickListener {
	private PhoneTimeLockScreenActivity activity;

	PhoneTimeLockScreenActivity$6(PhoneTimeLockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The values 0 (auto) and 1 both count as help mode on, so a tap sets it to 2 (off); any
		// other value is switched to 1.
		int navButtons = AppPreferences.getInt(339);
		boolean helpModeOn = navButtons == 1;
		boolean helpModeAuto = navButtons == 0;
		boolean helpMode = helpModeAuto || helpModeOn;

		if (helpMode) {
			AppPreferences.setInt(339, 2);
			activity.imageViewHelpIcon.setImageResource(R.drawable.ic_help_white_24dp);
		} else {
			AppPreferences.setInt(339, 1);
			activity.imageViewHelpIcon.setImageResource(R.drawable.ic_help_grey600_24dp);
		}
		PhoneTimeLockScreenActivity.touchHelpState();
	}
}
