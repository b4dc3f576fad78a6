/*
 * Wraps the Play Billing client for one Activity. The constructor connects and, on success, tells
 * the BillingManagerListener that setup succeeded and loads the owned subscriptions. Every store
 * request goes through executeWhenConnected, which drops the request when the device is offline,
 * runs it at once when connected, or reconnects first through startSetup. Purchases reported by
 * the library and those found by queryInventory both pass through onPurchasesUpdated. That method
 * checks each signature, stores verified purchases in BillingStatus and hands the accumulated list
 * to the listener. Only the startSetup callbacks write the connected flag and lastResponseCode.
 */
package com.galvivo.billingclient;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvivo.SystemUtils;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it through BillingClient
 * and caches purchase state.
 */
final class BillingManager implements PurchasesUpdatedListener {

    /**
     * A reference to BillingClient, used to query items and launch purchase flows.
     */
    BillingClient billingClient;

    /**
     * True if billing service is connected now.
     */
    boolean connected;

    /**
     * Holds the verified purchases collected by onPurchasesUpdated. Only queryInventory clears it,
     * so purchases arriving through the library callback pile up on top of earlier ones.
     */
    final List<Purchase> purchases = new ArrayList<>();

    /**
     * Stays -1 until the first connection attempt reports back; after that it holds the code of
     * the most recent attempt, whether it succeeded or not.
     */
    int lastResponseCode = -1;

    /**
     * Read once when the class is initialized, so later changes to Subscription.isSyncing do not
     * change whether the offline toast is shown.
     */
    private static boolean debugEnabled = Subscription.isSyncing;

    final Activity activity;
    // Listener to billing events.
    final BillingManagerListener listener;

    BillingManager(Activity activity, BillingManagerListener listener) {
        LogCategories.billingLog.log("Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        // The client is built before setup because startSetup calls startConnection on it;
        // registering this object as the listener routes purchase-flow results into
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(this.activity).setListener(this).build();

        LogCategories.billingLog.log("Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startSetup(new Runnable() {
            @Override
            public final void run() {
                // Notifying the listener that billing client is ready
                listener.onSetupSuccess();

                LogCategories.billingLog.log("Setup successful. Querying inventory.");
                // Runs inside the setup success callback, where connected is already true, so
                // executeWhenConnected runs the query straight away instead of reconnecting.
                queryInventory();
            }
        });
    }

    /**
     * Start a purchase flow
     */
    final void startPurchaseFlow() {
        executeWhenConnected(new Runnable() {
            @Override
            public final void run() {
                // Only one hard-coded subscription SKU can be bought through this flow; the result
                // arrives later through onPurchasesUpdated, not from this call.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setType("subs")
                        .setSku("sub_early_bird_2")
                        .build();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    /**
     * Clean resources after work is done
     */
    public final void destroy() {
        LogCategories.billingLog.log("Destroying the manager.");
        // The connection is ended and the client cleared only when it reports ready; otherwise the
        // reference is kept and later calls still use it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    final int getResponseCode() {
        return lastResponseCode;
    }

    // Handle a result from querying of purchases and report an updated list to the listener
    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // On OK each purchase is verified on its own, so one bad signature skips only that
        // purchase and the listener still receives the others.
        if (responseCode == BillingClient.BillingResponse.OK) {
            for (Purchase purchase : purchases) {
                if (verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // savePurchase writes to preferences and rebuilds the BillingStatus singleton,
                    // so when several purchases verify, the last one processed is what
                    // BillingStatus keeps.
                    BillingStatus.getInstance().savePurchase(purchase);
                    LogCategories.billingLog.log("Got a verified purchase: " + purchase);
                    LogCategories.billingLog.log("OriginalJson purchase: " + purchase.getOriginalJson());
                    this.purchases.add(purchase);
                } else {
                    LogCategories.billingLog.log(" INFO/Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                }
            }
            // notifying the listener that new update from out has arrived
            listener.onPurchasesLoaded(this.purchases);
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            // A cancelled flow clears all four subscription flags in BillingStatus and does not
            // notify the listener.
            BillingStatus.getInstance().updateSubscriptionFlags(false, false, false, false);
            LogCategories.billingLog.log(" INFO/onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            // Any other response code reaches the listener only through onError.
            listener.onError(responseCode);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     * @param signedData signedData.
     * @param signature  signature.
     * @return true if valid otherwise false
     */
    private static boolean verifySignature(String signedData, String signature) {
        try {
            // An IOException during verification is treated like a bad signature: the purchase is
            // logged and skipped.
            return BillingActivity$1.verifyPurchase(BillingUtils.publicKey, signedData, signature);
        } catch (IOException e) {
            LogCategories.billingLog.log(" E/Got an exception trying to validate a purchase: " + e);
            com.crashlytics.android.a_2.d();
            com.crashlytics.android.a_2.a(new Exception(" E/Got an exception trying to validate a purchase: " + e.getMessage()));
            return false;
        }
    }

    // Handle a callback that purchases were loaded from the Billing client
    final void queryInventory() {
        executeWhenConnected(new Runnable() {
            @Override
            public final void run() {
                // Purchases are queried only when the subscriptions feature check returns OK; on
                // any other code the runnable ends after logging.
                int responseHere = billingClient.isFeatureSupported("subscriptions");
                if (responseHere != BillingClient.BillingResponse.OK) {
                    LogCategories.billingLog.log(" W/areSubscriptionsSupported() got an error response: " + BillingUtils.responseName(responseHere));
                } else {
                    LogCategories.billingLog.log(" INFO/Skipped subscription purchases query since they are not supported ");
                }

                if (responseHere == BillingClient.BillingResponse.OK) {
                    long startMs = System.currentTimeMillis();

                    Purchase.PurchasesResult resultList = billingClient.queryPurchases("subs");
                    LogCategories.billingLog.log(" INFO/Querying  subscriptions elapsed time: " + (System.currentTimeMillis() - startMs) + "ms\n INFO/Querying subscriptions result code: " + BillingUtils.responseName(resultList.getResponseCode()) + " res: " + resultList.getPurchasesList().toString());

                    if (resultList.getResponseCode() == BillingClient.BillingResponse.OK) {
                        resultList.getPurchasesList().addAll(resultList.getPurchasesList());
                        LogCategories.billingLog.log(" D/querySubscriptions subscriptionResult: " + resultList.getPurchasesList().toString());
                    } else {
                        LogCategories.billingLog.log(" E/Got an error response trying to query subscription purchases");
                    }
                    // A non-OK query result stops here and leaves the cached purchase list and
                    // BillingStatus as they were.
                    if (billingClient == null || resultList.getResponseCode() != BillingClient.BillingResponse.OK) {
                        LogCategories.billingLog.log(" W/Billing client was null or result code (" + BillingUtils.responseName(resultList.getResponseCode()) + ") was bad - quitting");
                        return;
                    }

                    LogCategories.billingLog.log("Query inventory was successful.");

                    // Update the UI and purchases inventory with new list of purchases
                    purchases.clear();
                    // The cached list is cleared just before this call, so the listener receives
                    // only purchases from this query, each verified and saved to BillingStatus
                    // again.
                    onPurchasesUpdated(BillingClient.BillingResponse.OK, resultList.getPurchasesList());
                }
            }
        });
    }

    final void queryDetails(final SkuDetailsResponseListener details) {
        executeWhenConnected(new Runnable() {
            @Override
            public final void run() {
                // The SKU list is read in the outer runnable and the request is sent from a second
                // executeWhenConnected, so connectivity is checked again before querying.
                final List list = BillingUtils.getSkus();
                executeWhenConnected(new Runnable() {
                    @Override
                    public final void run() {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                                .setSkusList(list)
                                .setType("subs");
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public final void onSkuDetailsResponse(int responseCodeD, List<SkuDetails> skuDetailsList) {
                                // When the library returns no details list, the caller's listener
                                // is never called and only a log line is written.
                                if (skuDetailsList != null) {
                                    details.onSkuDetailsResponse(responseCodeD, skuDetailsList);
                                } else
                                    LogCategories.billingLog.log(" querySkuDetailsAsync skuDetailsList null");
                            }
                        });
                    }
                });
            }
        });
    }

    final void executeWhenConnected(Runnable runnable) {
        // With no network the request is dropped, not queued: the runnable never runs and the
        // caller gets no callback. The toast appears only when debugEnabled.
        if (!SystemUtils.isNetworkConnected(activity)) {
            if (debugEnabled) {
                LogCategories.billingLog.log("Please check your internet connection");
                Toast.makeText(activity, "No internet Connection", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // When not connected, the runnable is handed to startSetup, which runs it only if the
        // reconnect succeeds; a failed reconnect drops it silently.
        if (connected) {
            runnable.run();
        } else {
            // If billing client was disconnected, we retry 1 time and if success, execute the query
            startSetup(runnable);
        }
    }

    private void startSetup(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public final void onBillingSetupFinished(int billingResponseCode) {
                // connected becomes true and the pending runnable runs only on OK; any other code
                // leaves connected unchanged and discards the runnable.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    connected = true;
                    if (runnable != null) {
                        LogCategories.billingLog.log("Setup finished. Response code: " + BillingUtils.responseName(billingResponseCode));
                        runnable.run();
                    }
                }
                // Recorded after the runnable has run, so code inside the runnable that calls
                // getResponseCode still sees the previous attempt's code.
                lastResponseCode = billingResponseCode;
            }

            @Override
            public final void onBillingServiceDisconnected() {
                // Only clears the flag; reconnection happens on the next executeWhenConnected
                // call.
                connected = false;
            }
        });
    }
}
