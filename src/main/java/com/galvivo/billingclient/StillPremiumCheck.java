/*
 * Background Callable for checkStillPremium. It first refreshes the subscription without the
 * store, then requests the subscription from the API client and blocks this thread until that task
 * completes. The task's result, which may be null, goes to StillPremiumCallback.
 */
package com.galvivo.billingclient;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.logging.LogCategories;

import java.util.concurrent.Callable;

final class StillPremiumCheck implements Callable {
    private BillingManager2 outer;

    StillPremiumCheck(BillingManager2 manager) {
        super();
        this.outer = manager;
    }

    @Override
    public final Object call() throws Exception {
        this.outer.refreshPurchases(false);
        LogCategories.billingLog.log("checkStillPremium: result playstore  " + BillingStatus.getInstance().toString());
        GalviVoApiClient apiClient = GalviVoApiClient.getInstance();
        bolts.Task<SubscriptionST> subscription = apiClient.getSubscription();
        // The server's answer is awaited on this background thread before it is read.
        subscription.waitForCompletion();
        return subscription.getResult();
    }
}
