/*
 * Holds account details returned as JSON: email, provider name, a firstLog time value and a nested
 * SubscriptionST. toString prints the raw fields on one line. toPrettyString puts each on its own
 * line, formats firstLog with TimeFormat and uses the subscription's own toPrettyString.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.logging2.TimeFormat;

@JsonObject
public class InfoResponse {
    @JsonField(name = "email")
    public String email;
    @JsonField(name = "idprovidername")
    public String providerIdName;
    /**
     * A Long rather than a long, so an absent or null firstlog key leaves it null instead of 0.
     */
    @JsonField(name = "firstlog")
    public Long firstLog;
    @JsonField(name = "subscription")
    public SubscriptionST subscriptionST;

    public InfoResponse() {}

    public InfoResponse(String email, String providerIdName,  Long firstLog,  SubscriptionST subscriptionST) {
        this.email = email;
        this.providerIdName = providerIdName;
        this.firstLog = firstLog;
        this.subscriptionST = subscriptionST;
    }

    @Override
    public String toString() {
        return String.format("InfoResponse( %s, %s,%s,%s)",
                email, providerIdName, firstLog, subscriptionST);
    }

    /**
     * A null firstLog is printed as the text "null". A null subscription
     * is printed as the text "Subscription null".
     */
    public String toPrettyString() {
        return String.format("InfoResponse(\nemail: %s,\nprovider: %s,\nfirst log: %s,\nsubscription: %s)",
                email, providerIdName, firstLog == null ? "null" : TimeFormat.format(firstLog.longValue()), subscriptionST==null ? "Subscription null" : subscriptionST.toPrettyString());
    }
}
