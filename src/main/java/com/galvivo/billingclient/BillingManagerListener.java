/*
 * Callbacks BillingManager uses to report setup success, loaded verified purchases and non-OK
 * response codes.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.Purchase;

import java.util.List;

interface BillingManagerListener {
    void onError(int responseCode);

    void onPurchasesLoaded(List<Purchase> purchases);

    void onSetupSuccess();
}
