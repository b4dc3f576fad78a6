package com.galvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GalviVoService$1 extends BroadcastReceiver {
	GalviVoService$1(GalviVoService paramGalviVoService) {
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		// The result of the action check is discarded, so receiving screen off has no effect.
		if (paramContext != null)
			paramIntent.getAction().equals("android.intent.action.SCREEN_OFF");
	}
}
