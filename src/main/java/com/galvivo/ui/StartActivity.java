package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: hands on to MainActivity, which routes to the tutorial, the secondary-device screen
 * or the tabs, and closes. MainActivity restarts the app through it (debug row, display reload,
 * restartAfterDelay); the extras of those starts, such as collapsePanel, go along.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		if (getIntent() != null && getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
	}
}
