package com.galvivo.ui;

import android.content.Intent;
import android.support.design.b.a_2;
import android.view.View;
import android.widget.Toast;

final class PhoneTimeLockScreenActivity$4 implements View.OnClickListener {
	private PhoneTimeLockScreenActivity activity;

	PhoneTimeLockScreenActivity$4(PhoneTimeLockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		a_2.g_2.a("APP_NAV", "CardViewPhoneTimeClicked");
		// The activity finishes before MainActivity is started; goto_coach asks it to open the
		// coach view. The toast is shown because the stats appear only after the phone is
		// unlocked.
		activity.finish();
		Intent intent = new Intent(a_2.t_2, MainActivity.class);
		intent.putExtra("goto_coach", true);
		activity.startActivity(intent);
		Toast.makeText(activity, "Unlock your phone to display your stats", Toast.LENGTH_LONG).show();
	}
}
