// Stand-in for Play Billing's SkuDetails under its real name; it is the obfuscated api.p as well.
package com.android.billingclient.api;

import org.json.JSONException;

public class SkuDetails extends p {
    public SkuDetails(String originalJson) throws JSONException {
        super(originalJson);
    }
}
