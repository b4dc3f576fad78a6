/*
 * Connection listener created by runWhenReady. A setup response of 0 marks the manager ready and
 * runs the pending task; any other response changes nothing. A disconnect clears ready, so the
 * next runWhenReady connects again.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.BillingClientStateListener;
import com.galvivo.logging.LogCategories;

final class SetupCallback implements BillingClientStateListener {
    private BillingManager2 outer;
    private Runnable runnable;

    SetupCallback(BillingManager2 manager, Runnable runnable) {
        super();
        this.outer = manager;
        this.runnable = runnable;
    }

    @Override
    public final void onBillingSetupFinished(int response) {
        if(response == 0) {
            this.outer.ready = true;
            if(runnable != null) {
                LogCategories.billingLog.log("Setup finished. Response code: " + BillingUtils.responseName(response));
                this.runnable.run();
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        outer.ready = false;
    }
}
