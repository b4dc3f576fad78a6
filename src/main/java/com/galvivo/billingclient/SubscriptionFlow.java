/*
 * Brings the locally stored subscription state in line with the backend using Bolts task chains.
 * refreshSubscription fetches the server subscription, decides premium status from its expiry and
 * the local grace period, stores the result in BillingStatus and reports to the
 * SubscriptionListener on the UI thread. When the server has no valid expiry and grace has not run
 * out, resumeSubscriptionProcess reads the stored flags and last API status to retry or clear an
 * interrupted purchase. startSubscriptionWithServer posts the stored purchase data and saves the
 * server's answer. All state passes through the BillingStatus singleton, whose instance is
 * replaced on each flag update.
 */
package com.galvivo.billingclient;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

final class SubscriptionFlow {
    SubscriptionListener stateListener;

    SubscriptionFlow(SubscriptionListener stateListener) {
        // The listener is optional; each callback site checks for null, and some only log when
        // none was given.
        if (stateListener != null) {
            this.stateListener = stateListener;
        }
    }

    final Task<SubscriptionST> refreshSubscription() {

        return GalviVoApiClient.getInstance()
                .getSubscription()
                .continueWith(new Continuation<SubscriptionST, SubscriptionST>() {
                    @Override
                    public final SubscriptionST then(Task<SubscriptionST> subscriptionSTTask) throws Exception {
                        final BillingStatus billingStorage = BillingStatus.getInstance();
                        // Any exception thrown in this step reaches the next continuation as a
                        // faulted task instead of escaping.
                        long currentSubTimestamp = subscriptionSTTask.getResult().expiry.longValue();

                        billingStorage.refreshExpiry();

                        // isTrialExpired is evaluated before saveExpiry below, so grace is
                        // measured from the previous refresh that found the subscription running.
                        // A past expiry still within grace, or an invalid expiry after grace,
                        // changes nothing here.
                        if (!BillingStatus.isValidTimestamp(currentSubTimestamp) && !BillingStatus.isTrialExpired()) {
                            resumeSubscriptionProcess(billingStorage);
                        } else if (BillingStatus.isValidTimestamp(currentSubTimestamp) && BillingStatus.isExpired(currentSubTimestamp)
                                && BillingStatus.isTrialExpired()) {
                            // The argument is true when the user is logged in with a cached
                            // purchase token, since codes 0 and 1 cover every other case.
                            Subscription.setNotPremium(BillingStatus.getInstance().getSubscriptionStatusCode() >= 2, "refresh expired");
                        } else if (BillingStatus.isValidTimestamp(currentSubTimestamp) && !BillingStatus.isExpired(currentSubTimestamp)) {
                            Subscription.setPremium("refresh not expired");
                        }

                        // saveExpiry also sets key 113 to now when the subscription is running, so
                        // the isTrialExpired grace restarts from each refresh that finds it running.
                        BillingStatus.saveExpiry(currentSubTimestamp);
                        // The type is stored exactly as the server sent it, whereas
                        // saveBillingInformation lowercases it.
                        BillingStatus.saveSubscription(subscriptionSTTask.getResult());
                        return subscriptionSTTask.getResult();
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<SubscriptionST, SubscriptionST>() {
                    @Override
                    public final SubscriptionST then(Task<SubscriptionST> enginePurchaseResultTask) throws Exception {

                        if (stateListener != null) {
                            // Runs on the UI thread. A faulted first step goes to onRefreshError;
                            // otherwise the listener receives the subscription, which is also
                            // returned. The error path and a missing listener both yield null.
                            if (enginePurchaseResultTask.isFaulted()) {
                                stateListener.onRefreshError("refreshSubscriptionFromSTServer ", enginePurchaseResultTask.getError());
                            } else {
                                stateListener.onSubscriptionRefreshed(enginePurchaseResultTask.getResult());
                                LogCategories.billingLog.log("refreshSubscriptionFromSTServer " + enginePurchaseResultTask.getResult().toString());
                                return enginePurchaseResultTask.getResult();
                            }
                        } else {
                            LogCategories.billingLog.log("refreshSubscriptionFromSTServer billingStUpdateListener null ");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, null);
    }

    final void resumeSubscriptionProcess(final BillingStatus billingInfo) {
        boolean isSubscription = false;
        // Only a non-null type other than "init" is resumed; anything else just logs the snapshot.
        if (billingInfo.getSubscriptionType() != null && !billingInfo.getSubscriptionType().equals("init")) {
            isSubscription = true;
        }
        if (isSubscription) {
            // isSubscriptionInProgress returns false only for a started, unfinished process that
            // is not fully synced or has no server-error record, so this branch handles
            // interrupted purchases.
            if (!BillingStatus.isSubscriptionInProgress()) {
                // Failed on Playstore
                if (!billingInfo.isPlaystoreDone()) {
                    // Play Store never confirmed, so all flags are cleared and key 144 is then
                    // written as true in preferences.
                    billingInfo.updateSubscriptionFlags(false, false, false, false);
                    BillingStatus.setSubscriptionProcessFinish(true);
                }
                // Playstore done but failed Sending to server
                else if (!billingInfo.isServerDone() || BillingStatus.isExpired(billingInfo.getSubscriptionExpiryTimestamp())) {
                    int lastApiStatusCode = billingInfo.getLastApiStatus();
                    switch (lastApiStatusCode) {
                        case 500:
                            if (stateListener != null) {
                                stateListener.onFailure(500);
                                LogCategories.billingLog.log("resumeSubscriptionProcess E/:500 ");
                            }
                            // Flags (true, false, true, false) keep the process started and
                            // unfinished with the server step pending, so isSubscriptionInProgress
                            // stays false and the next resume returns to this switch.
                            billingInfo.updateSubscriptionFlags(true, false, true, false);
                            break;
                        // Forbidden 403
                        case 403:
                            if (stateListener != null) {
                                stateListener.onFailure(403);
                            }

                            // The error timestamp is refreshed at most once per 86400000 ms (24
                            // hours): a last send 25 hours ago passes this check, one 2 hours ago
                            // does not.
                            if (billingInfo.getLastTimestampSendError() + 86400000L < System.currentTimeMillis()) {
                                LogCategories.billingLog.log("resumeSubscriptionProcess E/:403 MAX_SERVER_ERROR_SEND");
                                billingInfo.setLastTimestampSendError(System.currentTimeMillis());
                                // reset swaps the singleton, but billingInfo is still the old
                                // object; the flag update below writes through it and reloads
                                // again.
                                billingInfo.reset();
                            }
                            LogCategories.billingLog.log("resumeSubscriptionProcess E/:403 ");
                            billingInfo.updateSubscriptionFlags(true, false, true, false);
                            break;
                        // Not Authorized 401
                        case 401:
                            if (stateListener != null) {
                                stateListener.onFailure(401);
                            }
                            LogCategories.billingLog.log("resumeSubscriptionProcess E/:401");
                            billingInfo.updateSubscriptionFlags(true, false, true, false);
                            break;

                        // Success 200
                        case 200:
                            if (stateListener != null) {
                                stateListener.onSuccess(200);
                            }
                            LogCategories.billingLog.log("resumeSubscriptionProcess I/:200 ");
                            // A recorded 200 triggers a new post of the stored purchase instead of
                            // marking the process done directly.
                            startSubscriptionWithServer(true);
                            break;
                        default:
                            // Other status codes leave the flags untouched, so the next resume
                            // takes the same branch.
                            LogCategories.billingLog.log("resumeSubscriptionProcess E/: Unknown API Code " + lastApiStatusCode);
                    }

                }
            } else if (BillingStatus.isServerSyncPending()) {
                // Reached when the process is not stuck; both remaining branches mark every stage
                // done.
                billingInfo.updateSubscriptionFlags(true, true, true, true);
            } else if (BillingStatus.isSubscriptionInProgress()) {
                billingInfo.updateSubscriptionFlags(true, true, true, true);
            }


        } else {
            LogCategories.billingLog.log("resumeSubscriptionProcess Billing : " + billingInfo.toString());
        }
    }

    final Task<Void> startSubscriptionWithServer(boolean isRetry) {

        // getSubscriptionType reads the cached snapshot, and setSubscriptionType writes only
        // preferences, so getInstance shows the pending type only after a later reset.
        if (!BillingStatus.getInstance().getSubscriptionType().equals("init")) {
            BillingStatus.setSubscriptionType("subscription_pending");
        }

        return Task.callInBackground(new Callable<PurchaseAndroid>() {
            @Override
            public final PurchaseAndroid call() throws Exception {
                PurchaseAndroid psa;
                final BillingStatus billingStatus = BillingStatus.getInstance();
                // An incomplete stored purchase yields null. A complete one is sent with the
                // stored Base64 JSON, its signature and the saved user id, or "NOT_LOG_IN" when
                // not logged in.
                if (billingStatus.isEmptyPurchase()) {
                    LogCategories.billingLog.log("E:/startSubscriptionWithServerTask isEmptyPurchase  = true");
                } else {
                    String userId = com.galvivo.data.AppPreferences.getString(109);
                    if (!com.galvivo.location.Subscription.isLoggedIn()) {
                        userId = "NOT_LOG_IN";
                    }
                    psa = new PurchaseAndroid(billingStatus.getPurchaseData64(), billingStatus.getPurchaseSignature(), userId);
                    LogCategories.billingLog.log("D:/startSubscriptionWithServerTask prepare subscription " + "\n  " + psa.toString());
                    return psa;
                }
                return null;
            }
        }).continueWithTask(new Continuation<PurchaseAndroid, Task<SubscriptionST>>() {
            @Override
            public final Task<SubscriptionST> then(Task<PurchaseAndroid> task) throws Exception {
                // A failure while building the request is rethrown, so the following steps see a
                // faulted task instead of posting.
                if (task.isFaulted()) {
                    String error = "subWithServer" + " - Failed to build SubAndroid with error " + task.getError();
                    LogCategories.billingLog.log("E:/startSubscriptionWithServerTask  " + error);
                    throw new RuntimeException(error);
                }
                LogCategories.billingLog.log("prepare SubscriptionAndroid done " + "\n" + task.getResult().toString());
                return GalviVoApiClient.getInstance()
                        .postSubscription(task.getResult());

            }

        }, Task.BACKGROUND_EXECUTOR, null).continueWith(new Continuation<SubscriptionST, SubscriptionST>() {
            @Override
            public final SubscriptionST then(Task<SubscriptionST> enginePurchaseResultTask) throws Exception {
                final BillingStatus billingStorage = BillingStatus.getInstance();
                // A non-null server answer is saved, which stores expiry and type and marks every
                // flag done. A failure or null answer records the server step as pending, so
                // resumeSubscriptionProcess retries later.
                if (enginePurchaseResultTask.getResult() != null && !enginePurchaseResultTask.isFaulted()) {
                    billingStorage.saveBillingInformation(billingStorage, enginePurchaseResultTask.getResult());
                    return enginePurchaseResultTask.getResult();
                }
                billingStorage.updateSubscriptionFlags(true, false, true, false);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR, null).continueWith(new Continuation<SubscriptionST, Void>() {
            @Override
            public final Void then(Task<SubscriptionST> subscriptionSTTask) throws Exception {

                // Runs on the UI thread: a non-null result goes to onSubscriptionUpdated,
                // otherwise onUpdateError is called; with no listener it only logs.
                if (stateListener != null) {

                    if (!subscriptionSTTask.isFaulted() && subscriptionSTTask.getResult() != null) {
                        stateListener.onSubscriptionUpdated(subscriptionSTTask.getResult());
                    } else {
                        if (subscriptionSTTask.isFaulted()) {
                            stateListener.onUpdateError(subscriptionSTTask.getResult().toString(), subscriptionSTTask.getError());
                        }
                        if (subscriptionSTTask.getResult() == null)
                            stateListener.onUpdateError("subscriptionSTTask.getResult() == null ", subscriptionSTTask.getError());
                    }
                } else {
                    LogCategories.billingLog.log("billingStUpdateListener null ");
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }
}
