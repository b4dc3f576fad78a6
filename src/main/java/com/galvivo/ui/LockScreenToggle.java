/*
 * Starts LockScreenOverlayService when built with true and stops it when built with false, using
 * the application context rather than an Activity.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.support.design.b.a_2;

final class LockScreenToggle implements Runnable {
    private boolean enabled;

    LockScreenToggle(boolean enabled) {
        this.enabled = enabled;
    }

    public final void run() {
        try {
            if (!this.enabled) {
                a_2.appContext.stopService(new Intent(a_2.appContext, LockScreenOverlayService.class));

            } else {
                a_2.appContext.startService(new Intent(a_2.appContext, LockScreenOverlayService.class));
            }

        } catch (IllegalStateException e) {
            com.crashlytics.android.a_2.d();
            com.crashlytics.android.a_2.a(e);
        }
    }
}
