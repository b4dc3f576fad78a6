/*
 * Callbacks through which SubscriptionFlow reports refresh results, server post outcomes and the
 * recorded HTTP status found when resuming.
 */
package com.galvivo.billingclient;

import com.galvivo.api.models.SubscriptionST;

interface SubscriptionListener {
    void onRefreshError(String message, Exception e);

    void onSubscriptionRefreshed(SubscriptionST subscription);

    void onSuccess(int code);

    void onFailure(int code);

    void onUpdateError(String message, Exception cause);

    void onSubscriptionUpdated(SubscriptionST subscription);
}
