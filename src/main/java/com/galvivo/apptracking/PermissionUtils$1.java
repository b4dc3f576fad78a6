package com.galvivo.apptracking;

import android.app.Activity;
import android.content.DialogInterface;

final class PermissionUtils$1 implements DialogInterface.OnClickListener {
	private Activity activity;

	PermissionUtils$1(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PermissionUtils.openAppSettings(this.activity);
	}
}
