/*
 * Continuation that refreshes the billing activity's debug views once the task finishes, whatever
 * its result, and returns null.
 */
package com.galvivo.billingclient;

final class BillingRetryCallback implements bolts.Continuation {
    private BillingEventRelay outer;

    BillingRetryCallback(BillingEventRelay relay) {
        super();
        this.outer = relay;
    }

    @Override
    public final Object then(bolts.Task task) throws Exception {
        this.outer.host.activity.refreshDebugViews();
        return null;
    }
}
