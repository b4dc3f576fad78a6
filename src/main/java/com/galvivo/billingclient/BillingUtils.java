package com.galvivo.billingclient;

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

    /** The name of a Play Billing response code. */
    static String responseName(int responseCode) {
        switch (responseCode) {
            case -2:
                return "FEATURE_NOT_SUPPORTED";
            case -1:
                return "SERVICE_DISCONNECTED";
            case 0:
                return "OK";
            case 1:
                return "USER_CANCELED";
            case 2:
                return "SERVICE_UNAVAILABLE";
            case 3:
                return "BILLING_UNAVAILABLE";
            case 4:
                return "ITEM_UNAVAILABLE";
            case 5:
                return "DEVELOPER_ERROR";
            case 6:
                return "ERROR";
            case 7:
                return "ITEM_ALREADY_OWNED";
            case 8:
                return "ITEM_NOT_OWNED";
            default:
                return "UNKNOWN_" + responseCode;
        }
    }
}
