package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the help and contact screen; the drawer's Help entry calls it.
 */
public final class StartupUnit {
   public static void showHelp(Activity activity) {
      activity.startActivity(new Intent(activity, HelpActivity.class));
   }
}
