/*
 * Handles the product-details answer started by BillingManager2.postSubscription. For an entry
 * whose a() string equals "sub_early_bird_2", it starts the server subscription if BillingStatus
 * records a purchase and stores DeviceState.eventCount and the current time under preference keys
 * 189 and 168. A null list or a missing purchase is only logged.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.logging.LogCategories;

import java.util.List;

final class PostSubscriptionCallback implements SkuDetailsResponseListener {
    private BillingManager2 outer;

    PostSubscriptionCallback(BillingManager2 manager) {
        super();
        this.outer = manager;
    }

    @Override
    public final void onSkuDetailsResponse(int response, List<SkuDetails> skuDetailsList) {
        // The response code is not examined; only a null list ends the callback without further
        // work.
        if(skuDetailsList != null) {
            for(SkuDetails details: skuDetailsList) {
                if(details != null && details.a().equals("sub_early_bird_2")) {
                    if(BillingStatus.getInstance().isPurchased()) {
                        this.outer.subscriptionPoster.startSubscriptionWithServer(true);
                        AppPreferences.setInt(189, DeviceState.eventCount);
                        AppPreferences.setLong(168, System.currentTimeMillis());
                        LogCategories.billingLog.log(" postSubscription on-Version " + AppPreferences.getInt(189) + "\nTimestamp " + AppPreferences.getLong(168));
                    }
                    else {
                        LogCategories.billingLog.log(" postSubscription on-Version Purchase null");
                    }
                }
            }
        }
        else {
            LogCategories.billingLog.log(" postSubscription skuDetailsList null");
        }
    }
}
