package com.galvivo.billingclient;

/**
 * Connects a BillingActivity to billing events; ready is set by its BillingEventRelay.
 */
class ActivityBillingHelper {
    BillingActivity activity;
    boolean ready;

    static {
        ActivityBillingHelper.class.getSimpleName();
    }

    /**
     * Relays the BillingManager's events to the activity; it sets ready when a verified
     * subscription purchase arrives.
     */
    private final BillingEventRelay listener;

    private static final class Registration {
        Registration(ActivityBillingHelper aBh) {
        }
    }

    ActivityBillingHelper(BillingActivity activity) {
        // This Registration is discarded.
        new Registration(this);
        this.activity = activity;
        listener = new BillingEventRelay(this, (byte) 0);

    }

    final BillingManagerListener getListener() {
        return listener;
    }

    final boolean isReady() {
        return ready;
    }
}
