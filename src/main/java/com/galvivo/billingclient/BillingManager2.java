/*
 * Shared entry point to the Play Billing client. The first getInstance builds one BillingClient
 * with this object as its purchases-updated listener, and ready records whether that client is
 * connected. Store queries go through runWhenReady, which runs a task at once or connects first
 * and lets SetupCallback run it; queryPurchases wraps a listener in SkuQueryRunnable, which in
 * turn schedules a SkuDetailsQuery for BillingUtils.getSkus. Static helpers read BillingStatus for
 * the premium, pending and wrong-account states, and checkStillPremium runs a background server
 * check whose result StillPremiumCallback applies on the UI thread.
 */
package com.galvivo.billingclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.b.a_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvivo.ActivityRegistry;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LogCategories;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingManager2 implements PurchasesUpdatedListener {
    /**
     * Created lazily by getInstance; the client is built with the context of that first call, and
     * contexts passed later are not used.
     */
    private static BillingManager2 instance;
    /**
     * Set true by SetupCallback when setup returns 0 and false on disconnect; runWhenReady reads
     * it to decide whether to connect first.
     */
    boolean ready;
    /**
     * Purchases that passed signature verification in onPurchasesUpdated are appended here.
     */
    private final List<Purchase> purchases;
    SubscriptionFlow subscriptionPoster;
    BillingClient client;


    private BillingManager2(Context context) {
        this.purchases = new ArrayList();
        this.subscriptionPoster = new SubscriptionFlow(null);
        this.client = BillingClient.newBuilder(context).setListener(this).a();
    }


    /**
     * Returns the same instance on every call after the first.
     */
    public static BillingManager2 getInstance(Context context) {
        if(BillingManager2.instance == null) {
            BillingManager2.instance = new BillingManager2(context);
        }
        return BillingManager2.instance;
    }

    /**
     * True only when no subscription is in progress, neither isPlaystoreDone nor
     * isShowOnMainActivity holds, and at least 86,400,000 ms (24 h) have passed since
     * getLastShowUser; e.g. last shown at 10:00, a call at 09:59 the next day returns false.
     */
    public static boolean shouldCheckPremium() {
        BillingStatus billingStatus = BillingStatus.getInstance();
        if(BillingStatus.isSubscriptionInProgress()) {
            return false;
        }
        // at most once a day
        else if(billingStatus.getLastShowUser() + 86400000L <= System.currentTimeMillis() && !billingStatus.isPlaystoreDone() && !billingStatus.isShowOnMainActivity()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Premium needs a recorded purchase that the server did not refuse as another account's.
     */
    public static boolean hasActivePremium() {
        return BillingStatus.getInstance().isPurchased() && !isWrongAccount();
    }

    /**
     * A store purchase is recorded but the server has not taken it yet.
     */
    public static boolean isPurchasePending() {
        BillingStatus billingStatus = BillingStatus.getInstance();
        return billingStatus.isPurchased() && !billingStatus.isServerDone() && !isWrongAccount();
    }

    /**
     * The server refused the recorded purchase (403): it belongs to another account.
     */
    public static boolean isWrongAccount() {
        BillingStatus billingStatus = BillingStatus.getInstance();
        return billingStatus.isPurchased() && billingStatus.getLastApiStatus() == 403;
    }

    /**
     * Opens the subscription screen over the main screen, or from the application when it is gone.
     */
    public static void showPopOver() {
        Context context = ActivityRegistry.mainActivity != null ? ActivityRegistry.mainActivity : a_2.appContext;
        Intent intent = new Intent(context, BillingActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final void checkStillPremium(boolean isServerCheck) {
        StillPremiumCheck task = new StillPremiumCheck(this);
        System.currentTimeMillis();
        AppPreferences.getLong(113);
        // Debug builds return here, so no store or server check runs.
        if(DatabaseDebugHelper.isDebugBuild) {
            return;
        }
        else {
            LogCategories.billingLog.log("checkStillPremium: " + System.currentTimeMillis());
            // The check runs off the main thread and StillPremiumCallback applies its result, a
            // server subscription or null, on the UI thread; the "finish" log below therefore
            // prints before the check has completed.
            bolts.Task.callInBackground(task).continueWith(new StillPremiumCallback(this), bolts.Task.UI_THREAD_EXECUTOR, null);
            LogCategories.billingLog.log("checkStillPremium: finish at " + System.currentTimeMillis());
        }
    }

    /**
     * With isStoreCheck true, the store's product details are queried and PurchaseCheckCallback
     * refreshes the subscription when a known product comes back; with false, the subscription is
     * refreshed at once without asking the store.
     */
    public final void refreshPurchases(boolean isStoreCheck) {
        PurchaseCheckCallback purchaseCheckCallback = new PurchaseCheckCallback(this);
        if(isStoreCheck) {
            this.queryPurchases(purchaseCheckCallback);
        }
        else{
            subscriptionPoster.refreshSubscription();
        }
    }

    /**
     * Queries the store's product details; PostSubscriptionCallback then posts the subscription to
     * the server if BillingStatus records a purchase.
     */
    public final void postSubscription() {
        queryPurchases(new PostSubscriptionCallback(this));
    }

    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchaseList) {
        // In Play Billing response codes 0 is OK and 1 is user cancelled; any other code is logged
        // and reported as an exception.
        if(responseCode == 0) {
            Iterator iterator = purchaseList.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                if(!verifySignature(purchase.f(), purchase.g())) {
                    LogCategories.billingLog.log(" INFO/Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    return;
                } else {
                    LogCategories.billingLog.log("Got a verified purchase: " + purchase);
                    purchases.add(purchase);
                }
            }
        }
        else if (responseCode == 1) {
            // A cancelled purchase flow sets all four subscription flags to false.
            BillingStatus.getInstance().updateSubscriptionFlags(false, false, false, false);
            LogCategories.billingLog.log(" INFO/onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }
        else {
            LogCategories.billingLog.log("E/onPurchasesUpdated()");
            com.crashlytics.android.a_2.d();
            com.crashlytics.android.a_2.a(new Exception(" E/onPurchasesUpdated "));
        }
    }

    private void queryPurchases(SkuDetailsResponseListener listener) {
        runWhenReady(new SkuQueryRunnable(this, listener));
    }

    // Runs at once when the billing client is connected, otherwise after the connection is set up.
    void runWhenReady(Runnable runnable) {
        if(ready) {
            runnable.run();
        }
        else {
            // Each call made while not ready starts a connection with its own SetupCallback, and
            // the runnable runs only if that setup returns 0.
            client.startConnection(new SetupCallback(this, runnable));
        }
    }

    /**
     * An IOException is logged, reported and turned into false, so the purchase counts as
     * unverified.
     */
    private static boolean verifySignature(String signedData, String signature) {
        try {
            return BillingActivity$1.verifyPurchase(BillingUtils.publicKey, signedData, signature);
        }
        catch(IOException e) {
            LogCategories.billingLog.log(" E/Got an exception trying to validate a purchase: " + e);
            com.crashlytics.android.a_2.d();
            com.crashlytics.android.a_2.a(new Exception(" E/Got an exception trying to validate a purchase: " + e));
            return false;
        }
    }

    /**
     * Hands the status to the subscription flow's resumeSubscriptionProcess, the same call
     * StillPremiumCallback makes directly.
     */
    public final void recordPurchase(BillingStatus status) {
        subscriptionPoster.resumeSubscriptionProcess(status);
    }
}
