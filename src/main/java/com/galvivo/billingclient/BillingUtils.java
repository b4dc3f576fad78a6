package com.galvivo.billingclient;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

/**
 * Billing constants: the app's public key that store purchases are verified against, the
 * subscription SKUs and the names of the billing response codes.
 */
final class BillingUtils {
    /**
     * The app's Base64 RSA public key from the store's console. It is not to be had here, so it is
     * empty and BillingActivity$1.verifyPurchase refuses every purchase.
     */
    static String publicKey = "";

    private BillingUtils() {
    }

    static List<String> getSkus() {
        return Arrays.asList("sub_early_bird_2", "sub_early_birds");
    }

    static String responseName(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponse.OK:
                return "OK";
            case BillingClient.BillingResponse.USER_CANCELED:
                return "USER_CANCELED";
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponse.ERROR:
                return "ERROR";
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            default:
                return "UNKNOWN_" + responseCode;
        }
    }
}
