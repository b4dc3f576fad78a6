package com.galvivo.ui;

import android.support.design.b.a_2;

import com.galvivo.location.DeviceState;

final class PhoneTimeLockScreenActivity$1 implements Runnable {
	private PhoneTimeLockScreenActivity activity;

	PhoneTimeLockScreenActivity$1(PhoneTimeLockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Reposts itself before anything else, so the one-second tick keeps running even while the
		// screen is off.
		a_2.b.a(activity.tickRunnable, 1000L);
		// The clock is refreshed only while the screen is on and the activity has not been
		// destroyed.
		if (DeviceState.screenOn && !PhoneTimeLockScreenActivity.destroyed) {
			activity.refreshTime();
		}
	}
}
