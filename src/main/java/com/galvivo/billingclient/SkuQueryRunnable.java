/*
 * Runnable that, when run, hands a SkuDetailsQuery for BillingUtils.getSkus to runWhenReady, so
 * the query itself waits again for a connected client.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.SkuDetailsResponseListener;

final class SkuQueryRunnable implements Runnable {
    private BillingManager2 outer;
    private SkuDetailsResponseListener listener;

    SkuQueryRunnable(BillingManager2 manager, SkuDetailsResponseListener listener) {
        super();
        this.outer = manager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.outer.runWhenReady(new SkuDetailsQuery(this.outer, BillingUtils.getSkus(), this.listener));
    }
}
