/*
 * Handles the product-details answer started by BillingManager2.refreshPurchases. Each entry whose
 * a() string equals one of the two product strings asks the subscription flow to refresh, so a
 * list with both products triggers two refreshes.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Iterator;
import java.util.List;

final class PurchaseCheckCallback implements SkuDetailsResponseListener {
    private BillingManager2 outer;

    PurchaseCheckCallback(BillingManager2 manager) {
        super();
        this.outer = manager;
    }

    @Override
    public final void onSkuDetailsResponse(int response, List<SkuDetails> skuDetailsList) {
        Iterator<SkuDetails> iterator = skuDetailsList.iterator();
        while (iterator.hasNext()) {
            SkuDetails details = iterator.next();
            if(details.a().equals("sub_early_bird_2") || details.a().equals("sub_early_birds")) {
                this.outer.subscriptionPoster.refreshSubscription();
            }
        }
    }
}
