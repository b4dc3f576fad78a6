// Stand-in for Play Billing's SkuDetails under its obfuscated name (api.p): a product as the store
// describes it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class p {
    private final String originalJson;
    private final JSONObject parsedJson;

    public p(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.parsedJson = new JSONObject(originalJson);
    }

    /** getSku */
    public String a() {
        return parsedJson.optString("productId");
    }

    /** getPrice */
    public String b() {
        return parsedJson.optString("price");
    }

    /** getTitle */
    public String c() {
        return parsedJson.optString("title");
    }

    /** getDescription */
    public String d() {
        return parsedJson.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
