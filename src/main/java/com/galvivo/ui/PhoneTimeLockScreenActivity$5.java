package com.galvivo.ui;

import android.view.View;

final class PhoneTimeLockScreenActivity$5 implements View.OnClickListener {
	private PhoneTimeLockScreenActivity activity;

	PhoneTimeLockScreenActivity$5(PhoneTimeLockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Only closes this screen; no settings are changed.
		activity.finish();
	}
}
