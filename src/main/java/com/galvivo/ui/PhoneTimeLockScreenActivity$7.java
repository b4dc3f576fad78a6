package com.galvivo.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class PhoneTimeLockScreenActivity$7 implements View.OnTouchListener {
	private PhoneTimeLockScreenActivity activity;
	private RelativeLayout layout;

	PhoneTimeLockScreenActivity$7(PhoneTimeLockScreenActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN is consumed so that the ACTION_UP for the same touch reaches this listener.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_UP:
				// A fully transparent layout closes the screen on release; otherwise the touch
				// makes the layout fully opaque again.
				if (layout.getAlpha() == 0.0f) activity.finish();
				else layout.setAlpha(1.0f);
				return true;
		}
		return false;
	}
}
