/*
 * Keeps billing and subscription state in app preferences and exposes it through a singleton whose
 * fields are a snapshot loaded by the private constructor. Methods that record state write
 * preference keys and then call reset, which replaces the singleton so the next getInstance
 * returns freshly loaded values. A BillingStatus reference held across such a call keeps the old
 * snapshot. setLastShowUser, setSubscriptionType, refreshExpiry, saveExpiry and saveSubscription
 * only write preferences, so the cached fields lag behind until the next reset. Static helpers
 * combine the snapshot with the current time to decide expiry, grace periods and status codes.
 */
package com.galvivo.billingclient;

import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.CalendarDate;

import java.nio.charset.StandardCharsets;

/**
 * Persist the monetization status
 */
public class BillingStatus {
    /**
     * Created by the static initializer and swapped for a freshly loaded instance by reset.
     */
    private static BillingStatus instance;

    static {
        if (!com.galvivo.location.Subscription.isSyncing) {
            boolean isEntitled = com.galvivo.location.Subscription.isPremium;
        }
        instance = new BillingStatus();
    }

    private BillingStatus() {
        android.support.design.b.a_2.crashLogger.a(BillingStatus.class.getSimpleName());
        // Each field is copied from the key its writer uses, for example 138 for the type written
        // by setSubscriptionType and saveSubscription. The purchase time (171) and the expiry keys
        // 112 and 113 are written elsewhere but never loaded into fields.
        subscriptionType = com.galvivo.data.AppPreferences.getString(138);
        subscriptionExpiryTimestamp = com.galvivo.data.AppPreferences.getLong(139);
        subscriptionExpiryStatus = com.galvivo.data.AppPreferences.getBoolean(140);
        subscriptionProcessStarted = com.galvivo.data.AppPreferences.getBoolean(141);
        subscriptionWithPlaystoreDone = com.galvivo.data.AppPreferences.getBoolean(142);
        subscriptionWithServerDone = com.galvivo.data.AppPreferences.getBoolean(143);
        subscriptionProcessFinish = com.galvivo.data.AppPreferences.getBoolean(144);
        lastApiStatus = com.galvivo.data.AppPreferences.getInt(145);
        lastShowUser = com.galvivo.data.AppPreferences.getLong(146);
        showOnMainActivity = com.galvivo.data.AppPreferences.getBoolean(147);
        lastTimestampSendSubscriptionError = com.galvivo.data.AppPreferences.getLong(163);

        purchasePackageName = com.galvivo.data.AppPreferences.getString(150);
        purchaseSku = com.galvivo.data.AppPreferences.getString(152);
        purchaseToken = com.galvivo.data.AppPreferences.getString(151);
        purchaseOrderId = com.galvivo.data.AppPreferences.getString(210);
        purchaseSignature = com.galvivo.data.AppPreferences.getString(258);
        purchaseData64 = com.galvivo.data.AppPreferences.getString(257);

    }

    private String subscriptionType;
    private String purchasePackageName;
    private String purchaseSku;
    private String purchaseToken;
    private String purchaseOrderId;
    private long subscriptionExpiryTimestamp;
    private boolean subscriptionExpiryStatus;
    private boolean subscriptionProcessStarted;
    private boolean subscriptionWithServerDone;
    private boolean subscriptionProcessFinish;
    private boolean subscriptionWithPlaystoreDone;
    private boolean showOnMainActivity;
    private int lastApiStatus;
    private long lastShowUser;
    private long lastTimestampSendSubscriptionError;
    private String purchaseData64;
    private String purchaseSignature;

    public static synchronized BillingStatus getInstance() {
        if (instance == null) instance = new BillingStatus();
        return instance;
    }

    final synchronized void reset() {
        // Although it is an instance method, it replaces the shared singleton; the object it is
        // called on is left unchanged and stale.
        instance = new BillingStatus();
    }

    public final String getSubscriptionType() {
        return subscriptionType;
    }

    public final long getSubscriptionExpiryTimestamp() {
        return subscriptionExpiryTimestamp;
    }

    public final boolean isPlaystoreDone() {
        return subscriptionWithPlaystoreDone;
    }

    public final boolean isServerDone() {
        return subscriptionWithServerDone;
    }

    public final boolean isShowOnMainActivity() {
        return showOnMainActivity;
    }

    public final int getLastApiStatus() {
        return lastApiStatus;
    }

    public final long getLastShowUser() {
        return lastShowUser;
    }

    public final long getLastTimestampSendError() {
        return lastTimestampSendSubscriptionError;
    }

    public static void setLastShowUser(long show) {
        com.galvivo.data.AppPreferences.setLong(146, show);
    }

    static void setSubscriptionType(String type) {
        com.galvivo.data.AppPreferences.setString(138, type);
    }

    public final void refreshExpiry() {
        // The expired flag is computed from the current singleton's cached timestamp and written
        // only to key 140; the subscriptionExpiryStatus field changes only at the next reset.
        com.galvivo.data.AppPreferences.setBoolean(140, isExpired(getInstance().subscriptionExpiryTimestamp));
    }

    public static void setSubscriptionProcessFinish(boolean start) {
        com.galvivo.data.AppPreferences.setBoolean(144, true);
    }

    public final void setLastApiStatus(int statusCode) {
        lastApiStatus = statusCode;
        com.galvivo.data.AppPreferences.setInt(145, statusCode);
    }

    final void setLastTimestampSendError(long timestampLong) {
        lastTimestampSendSubscriptionError = timestampLong;
        com.galvivo.data.AppPreferences.setLong(163, timestampLong);
    }

    public final String getPurchaseData64() {
        return purchaseData64;
    }

    public final String getPurchaseSignature() {
        return purchaseSignature;
    }

    public final boolean isPurchased() {
        // Both the order id and the purchase token must be non-empty; the log line only records
        // the values when either is missing.
        if (purchaseOrderId.isEmpty() || purchaseToken.isEmpty()) {
            LogCategories.billingLog.log("isPurchased Empty PurchaseOrderId:\n" + purchaseOrderId + "\nPurchaseToken:\n" + purchaseToken);
        }
        return !purchaseOrderId.isEmpty() && !purchaseToken.isEmpty();
    }

    public String toString() {
        return "BillingStatus{" +
                ", subscriptionType='" + subscriptionType + '\'' +
                ", subscriptionExpiryTimestamp=" + subscriptionExpiryTimestamp +
                ", subscriptionExpiryStatus=" + subscriptionExpiryStatus +
                ", subscriptionProcessStarted=" + subscriptionProcessStarted +
                ", subscriptionWithServerDone=" + subscriptionWithServerDone +
                ", subscriptionProcessFinish=" + subscriptionProcessFinish +
                ", subscriptionWithPlaystoreDone=" + subscriptionWithPlaystoreDone +
                ", showOnMainActivity=" + showOnMainActivity +
                ", lastApiAtStatus=" + lastApiStatus +
                ", lastShowUser=" + lastShowUser +
                ", purchasePackageName='" + purchasePackageName + '\'' +
                ", purchaseSku='" + purchaseSku + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", purchaseOrderId='" + purchaseOrderId + '\'' +
                ", purchaseTime=0" +
                ", startSubscribeTimestampAfterTrial=0" +
                ", lastTimestampSendSubscriptionError=" + lastTimestampSendSubscriptionError +
                ", purchaseData64='" + purchaseData64 + '\'' +
                ", purchaseSignature='" + purchaseSignature + '\'' +
                ",isEmptyPurchase " + isEmptyPurchase() +
                '\n' +
                '}';
    }

    static boolean isServerSyncPending() {
        getInstance().refreshExpiry();
        // Returns the negation of the expiry flag cached at the last reset, because refreshExpiry
        // writes only preferences.
        return !getInstance().subscriptionExpiryStatus;
    }

    static boolean isSubscriptionInProgress() {
        // Reads the instance field directly. Example: started=true, finished=false, server and
        // Play Store done, lastApiStatus 500 and a positive expiry make isPastServerErr true and
        // isInvalid false, so the result is true. The same state with status 200 makes isInvalid
        // true and returns false. Any state with started=false or finished=true returns true.
        BillingStatus billingInfo = instance;
        boolean isSubProcessActive = billingInfo.subscriptionProcessStarted && !billingInfo.subscriptionProcessFinish;
        boolean isBillingUpdateStateDone = billingInfo.subscriptionWithServerDone && billingInfo.subscriptionWithPlaystoreDone;

        boolean isPastServerErr = billingInfo.lastApiStatus >= 300 && isValidTimestamp(billingInfo.subscriptionExpiryTimestamp);

        boolean isInvalid = isSubProcessActive && (!isBillingUpdateStateDone || !isPastServerErr);

        return !isInvalid;
    }

    public final void saveBillingInformation(BillingStatus billingInfo, SubscriptionST subIn) {
        new StringBuilder("saveBillingInformation: ").append(billingInfo.toString()).append("\n").append(subIn.toString());
        // Key 112 and the grace start key 113 are updated from the server expiry first; then key
        // 139 stores the same expiry for the snapshot.
        saveExpiry(subIn.expiry.longValue());
        com.galvivo.data.AppPreferences.setLong(139, subIn.expiry.longValue());
        // refreshExpiry runs before any reset, so it computes the expired flag from the timestamp
        // cached before this call, not from the value just written to 139.
        billingInfo.refreshExpiry();
        com.galvivo.data.AppPreferences.setString(138, subIn.type.toLowerCase());
        // updateSubscriptionFlags already reloads the singleton after the writes above; the log
        // line below still prints billingInfo, the snapshot that was passed in.
        updateSubscriptionFlags(true, true, true, true);
        LogCategories.billingLog.log("saveBillingInformation: " + billingInfo.toString());
        reset();
    }

    final void savePurchase(Purchase purchase) {
        com.galvivo.data.AppPreferences.setString(150, purchase.getPackageName());
        com.galvivo.data.AppPreferences.setString(152, purchase.getSku());
        com.galvivo.data.AppPreferences.setString(151, purchase.getPurchaseToken());
        com.galvivo.data.AppPreferences.setString(210, purchase.getOrderId());
        // Stored under key 171, which the constructor does not load, so the purchase time is not
        // part of the snapshot.
        com.galvivo.data.AppPreferences.setLong(171, purchase.getPurchaseTime());
        com.galvivo.data.AppPreferences.setString(258, purchase.getSignature());
        // The original JSON is stored as UTF-8 bytes in Base64 without line breaks;
        // getPurchaseData64 returns it unchanged for the server request built in SubscriptionFlow.
        com.galvivo.data.AppPreferences.setString(257, Base64.encodeToString(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        LogCategories.billingLog.log("Purchase saved: " + purchase.toString());
        reset();
    }

    /**
     * Persists the subscription flags and reloads the cached status.
     *
     * @param isSubscriptionStarted   subscription started
     * @param isSubscriptionDone      state
     * @param isPlaystoreUpdateDone   update
     * @param isSubscriptionpdateDone subscription update
     */
    public final void updateSubscriptionFlags(boolean isSubscriptionStarted,
                                              boolean isSubscriptionDone,
                                              boolean isPlaystoreUpdateDone,
                                              boolean isSubscriptionpdateDone) {
        // The arguments map in order to keys 141 (started), 144 (finished), 142 (Play Store done)
        // and 143 (server done), and reset then replaces this instance. The tuple (true, false,
        // true, false) therefore records a started, unfinished process whose Play Store step is
        // done and whose server step is not.
        subscriptionProcessStarted = isSubscriptionStarted;
        com.galvivo.data.AppPreferences.setBoolean(141, isSubscriptionStarted);

        subscriptionProcessFinish = isSubscriptionDone;
        com.galvivo.data.AppPreferences.setBoolean(144, isSubscriptionDone);

        subscriptionWithPlaystoreDone = isPlaystoreUpdateDone;
        com.galvivo.data.AppPreferences.setBoolean(142, isPlaystoreUpdateDone);

        subscriptionWithServerDone = isSubscriptionpdateDone;
        com.galvivo.data.AppPreferences.setBoolean(143, isSubscriptionpdateDone);
        reset();
    }


    static boolean isTrialExpired() {
        // Key 113 is the last server check that found the subscription running (saveExpiry), so
        // the 14-day grace runs from there.
        return System.currentTimeMillis() >= com.galvivo.data.AppPreferences.getLong(113) + com.galvivo.location.Subscription.MILLIS_14_DAYS;
    }

    // all times in milliseconds from Unix Epoch,
    // that's MILLISECONDS since January 1, 1970.
    static boolean isExpired(final long expiry) {
        // Strictly later only: an expiry equal to the current millisecond still counts as not
        // expired, while 0 or a negative value always counts as expired.
        return System.currentTimeMillis() > expiry;
    }

    static void saveExpiry(long expiry) {
        // Key 112 always receives the value, even 0. Key 113 moves to now only for a positive,
        // unexpired expiry, so a zero or past expiry leaves the grace start untouched.
        com.galvivo.data.AppPreferences.setLong(112, expiry);
        if (isValidTimestamp(expiry) && !isExpired(expiry)) {
            com.galvivo.data.AppPreferences.setLong(113, System.currentTimeMillis());
        }
    }

    static void saveSubscription(SubscriptionST subIn) {
        // The getInstance calls only make sure the singleton exists and nothing here resets it, so
        // the type (stored as given, not lowercased) and the expiry reach the snapshot only at the
        // next reset.
        getInstance();
        com.galvivo.data.AppPreferences.setString(138, subIn.type);
        getInstance();
        com.galvivo.data.AppPreferences.setLong(139, subIn.expiry.longValue());
    }

    public final int getSubscriptionStatusCode() {

        BillingStatus subscriptionSt = BillingStatus.getInstance();
        boolean isPremiumUser = com.galvivo.location.Subscription.isLoggedIn();
        // Codes: 0 when not logged in; 1 when the cached token is empty; 2 when the day check
        // below passes and a purchase exists; 3 or 5 for a purchase, split by the cached expiry
        // against 691200000; and 4 otherwise.
        if (!isPremiumUser) {
            return 0;
        } else if (subscriptionSt.purchaseToken.isEmpty() && !isPurchased()) {
            return 1;
        } else {
            boolean isPremiumUserRes = false;
            // isPurchased runs on this object while the token and expiry checks read the current
            // singleton, so the results differ when this reference is stale.
            boolean purchased = isPurchased();
            boolean isDateInTrial = CalendarDate.daysBetween(new CalendarDate(0L),
                    new CalendarDate(System.currentTimeMillis())) <= 11L;
            if (isDateInTrial && purchased) {
                isPremiumUserRes = true;
            }
            if (isPremiumUserRes) {
                return 2;
            } else if (isPurchased()) {
                if (subscriptionSt.subscriptionExpiryTimestamp <= 691200000L) {
                    return 3;
                } else {
                    return 5;
                }
            }
            return 4;
        }
    }

    public final boolean isEmptyPurchase() {
        // One empty field among package, SKU, token and order id is enough to count as empty;
        // startSubscriptionWithServer then builds no request.
        return this.purchasePackageName.isEmpty() || this.purchaseSku.isEmpty() || this.purchaseToken.isEmpty() || this.purchaseOrderId.isEmpty();
    }

    public static boolean isValidTimestamp(long timestamp) {
        // Zero and negative values are invalid, so an expiry of 0 takes the no-timestamp branches
        // in SubscriptionFlow.refreshSubscription.
        return timestamp > 0;
    }
}
