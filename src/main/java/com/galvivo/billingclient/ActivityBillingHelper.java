package com.galvivo.billingclient;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Connects a BillingActivity to billing events; ready is never set in this class.
 */
class ActivityBillingHelper {
    BillingActivity activity;
    boolean ready;

    static {
        ActivityBillingHelper.class.getSimpleName();
    }

    /**
     * The relay ignores every event, so nothing reaches the activity through it.
     */
    private final BillingEventRelay listener;

    private static final class Registration {
        Registration(ActivityBillingHelper aBh) {
        }
    }

    /**
     * A class that relays events from the {@link BillingManagerListener} to this class.
     */
    private static final class BillingEventRelay implements BillingManagerListener {
        private final Registration registration;

        private BillingEventRelay(ActivityBillingHelper aBh) {
            this.registration = new Registration(aBh);
        }

        @Override
        public void onSetupSuccess() {

        }

        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {

        }

        @Override
        public void onError(int responseCode) {

        }
    }

    ActivityBillingHelper(BillingActivity activity) {
        // This Registration is discarded; the relay creates its own.
        new Registration(this);
        this.activity = activity;
        listener = new BillingEventRelay(this);

    }

    final BillingManagerListener getListener() {
        return listener;
    }

    final boolean isReady() {
        return ready;
    }
}
