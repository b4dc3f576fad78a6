/*
 * Relays billing-manager callbacks to the billing activity reached through the helper passed in.
 * Setup success is passed straight to the activity. A loaded purchase list is filtered by
 * signature, and each entry whose c() string equals "sub_early_bird_2" or "sub_early_birds"
 * updates BillingStatus, saves the purchase, starts the server subscription and sets host.ready.
 * When no entry sets host.ready, the subscription repository is refreshed and BillingRetryCallback
 * updates the debug views on the UI thread. Errors are logged by response name and forwarded to
 * BillingActivity.onPurchaseError.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.Purchase;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.Tutorial;

import java.io.IOException;
import java.util.List;

final class BillingEventRelay implements BillingManagerListener {
    final ActivityBillingHelper host;

    private BillingEventRelay(ActivityBillingHelper helper) {
        this.host = helper;
    }

    /**
     * The byte parameter is ignored; this package-visible constructor only delegates to the
     * private one.
     */
    BillingEventRelay(ActivityBillingHelper helper, byte b0) {
        this(helper);
    }

    @Override
    public final void onSetupSuccess() {
        LogCategories.billingLog.log("UpdateListener onBillingClientSetupFinished: ");
        this.host.activity.onBillingSetupFinished();
    }

    @Override
    public final void onPurchasesLoaded(List<Purchase> list) {
        LogCategories.billingLog.log("UpdateListener onPurchasesUpdated: ");
        // ready is cleared first, so it ends true only if this list held at least one verified
        // matching purchase; an empty list leaves it false and triggers the refresh below.
        this.host.ready = false;
        for(Purchase purchase: list) {
            String s = purchase.c();
            if(!hasValidSignature(purchase)) {
                LogCategories.billingLog.log(" INFO/Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                continue;
            }
            if(s.equals("sub_early_bird_2") || s.equals("sub_early_birds")) {
                BillingStatus.getInstance().updateSubscriptionFlags(true, false, true, false);
                BillingStatus.getInstance().savePurchase(purchase);
                this.host.activity.refreshDebugViews();
                this.host.activity.getSubscriptionRepository().startSubscriptionWithServer(true);
                this.host.ready = true;
                android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "billing_activity_subscribe_success");
                LogCategories.billingLog.log("You are Premium! Congratulations!!! " + purchase.toString());
                Tutorial.replaying = true;
                Tutorial.active = true;
            }
            else {
                LogCategories.billingLog.log(" On Purchases update for unexpected " + s);
            }
        }

        this.host.activity.refreshDebugViews();
        if(!this.host.ready) {
            this.host.activity.getSubscriptionRepository().refreshSubscription().continueWith(new BillingRetryCallback(this), bolts.Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * An IOException during verification yields false, so the caller skips that purchase instead
     * of failing.
     */
    private static boolean hasValidSignature(Purchase purchase) {
        try {
            return BillingActivity$1.verifyPurchase(BillingUtils.publicKey, purchase.f(), purchase.g());
        }
        catch(IOException e) {
            LogCategories.billingLog.log(" E/Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    @Override
    public final void onError(int response) {
        LogCategories.billingLog.log(" W/onPurchaseError got resultCode: " + BillingUtils.responseName(response));
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "billing_activity_subscribe_".concat(BillingUtils.responseName(response).toLowerCase()));
        BillingActivity.onPurchaseError();
    }
}
