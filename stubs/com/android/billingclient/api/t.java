// Stand-in for Play Billing's SkuDetailsResponseListener under its obfuscated name (api.t), which
// takes the details as api.p; it is a SkuDetailsResponseListener as well.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public interface t extends SkuDetailsResponseListener {
    /** onSkuDetailsResponse */
    void a(int responseCode, List<p> skuDetailsList);

    @Override
    default void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        a(responseCode, skuDetailsList == null ? null : new ArrayList<p>(skuDetailsList));
    }
}
