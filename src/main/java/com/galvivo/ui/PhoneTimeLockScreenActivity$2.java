package com.galvivo.ui;

import android.support.design.b.a_2;
import android.view.View;
import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

final class PhoneTimeLockScreenActivity$2 implements CompoundButton.OnCheckedChangeListener {
	private PhoneTimeLockScreenActivity activity;

	PhoneTimeLockScreenActivity$2(PhoneTimeLockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the lock-screen setting under 335 right away and shows the warning message only
		// while it is off.
		if (isChecked) {
			a_2.g_2.a("APP_NAV", "CheckBoxLockScreenChecked");
			AppPreferences.setBoolean(335, true);
			activity.uncheckMessage.setVisibility(View.GONE);
		}
		else {
			a_2.g_2.a("APP_NAV", "CheckBoxLockScreenUnchecked");
			AppPreferences.setBoolean(335, false);
			activity.uncheckMessage.setVisibility(View.VISIBLE);
		}
		// Runs after every change, whether the box was checked or cleared.
		AddDeviceSTActivity.updateLockScreenService();
	}
}
