/*
 * Passes the response code and detail list unchanged to the listener held by the SkuDetailsQuery
 * it was created for, so that listener receives the store's answer as is.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

final class SkuDetailsResponse implements SkuDetailsResponseListener {
    private SkuDetailsQuery outer;

    SkuDetailsResponse(SkuDetailsQuery query) {
        super();
        this.outer = query;
    }

    @Override
    public final void onSkuDetailsResponse(int response, List<SkuDetails> skuDetailsList) {
        outer.listener.onSkuDetailsResponse(response, skuDetailsList);
    }
}
