/*
 * Runnable that sets the product-id list and the type "subs" on a SkuDetailsParams builder and
 * calls querySkuDetailsAsync on the manager's client. The answer returns through
 * SkuDetailsResponse to the listener given at construction.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

final class SkuDetailsQuery implements Runnable {
    private BillingManager2 outer;
    private List skus;
    final SkuDetailsResponseListener listener;

    SkuDetailsQuery(BillingManager2 manager, List list, SkuDetailsResponseListener listener) {
        super();
        this.outer = manager;
        this.skus = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SkuDetailsParams.Builder querry = SkuDetailsParams.c();
        querry.setSkusList(skus).setType("subs");
        outer.client.querySkuDetailsAsync(querry.a(), new SkuDetailsResponse(this));
    }
}
