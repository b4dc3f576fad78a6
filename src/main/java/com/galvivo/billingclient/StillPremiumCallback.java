/*
 * Applies the server answer from StillPremiumCheck on the UI thread. With no answer, the user is
 * marked not premium only once more than 1,209,600,000 ms have passed since the time stored under
 * preference key 113. With an answer, it is saved into BillingStatus and the expiry is refreshed.
 * The code then resumes the subscription process, logs that the store is fine, or marks the user
 * not premium.
 */
package com.galvivo.billingclient;

import com.galvivo.api.models.SubscriptionST;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;

final class StillPremiumCallback implements bolts.Continuation {
    private BillingManager2 outer;

    StillPremiumCallback(BillingManager2 manager) {
        super();
        this.outer = manager;
    }

    @Override
    public final Object then(bolts.Task task) throws Exception {
        LogCategories.billingLog.log("checkStillPremium: result server " + task.getResult());
        BillingStatus billingStatus = BillingStatus.getInstance();
        if(task.getResult() == null) {
            // no answer from the server for two weeks
            if(System.currentTimeMillis() > AppPreferences.getLong(113) + 1209600000L) {
                Subscription.setNotPremium(BillingStatus.getInstance().getSubscriptionStatusCode() >= 2, "no result expired");
            }
        }
        else {
            BillingStatus.getInstance().saveBillingInformation(billingStatus, ((SubscriptionST)task.getResult()));
            billingStatus.refreshExpiry();
            long expiry = ((SubscriptionST)task.getResult()).expiry;
            // The outcomes are: invalid expiry with the trial still running resumes the process;
            // valid and unexpired only logs; valid and expired with the trial still running does
            // nothing; valid and expired with the trial expired, or invalid with the trial
            // expired, falls to setNotPremium.
            if(!BillingStatus.isValidTimestamp(expiry) && !BillingStatus.isTrialExpired()) {
                this.outer.subscriptionPoster.resumeSubscriptionProcess(billingStatus);
            }
            else if(BillingStatus.isValidTimestamp(expiry) && (!BillingStatus.isValidTimestamp(expiry) || !BillingStatus.isExpired(expiry) || !BillingStatus.isTrialExpired())) {
                if(BillingStatus.isValidTimestamp(expiry) && !BillingStatus.isExpired(expiry)) {
                    LogCategories.billingLog.log("store ok");
                }
            }
            else {
                Subscription.setNotPremium(BillingStatus.getInstance().getSubscriptionStatusCode() >= 2, "store expired");
            }
        }
        return null;
    }
}
