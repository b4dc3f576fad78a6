/*
 * Handles the result passed to a(response code, list) and also holds static purchase-signature
 * helpers. When the code is zero, each entry whose a() equals "sub_early_bird_2" has its b() value
 * stored as the activity's price and marked as coming from the store. The screen is then redrawn
 * and refreshSubscription is requested, while any other entry is only logged. A nonzero code is
 * logged and still triggers the refresh. Separately, verifyPurchase rejects empty input, then
 * decodePublicKey and verifySignature check a SHA1withRSA signature over the signed data.
 */
package com.galvivo.billingclient;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.p;
import com.android.billingclient.api.t;
import com.crashlytics.android.Crashlytics;
import com.galvivo.logging.LogCategories;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/*
* Receives the SKU details query result and updates the displayed price.
* */
class BillingActivity$1 implements t {

    /**
     * Activity whose views and price fields the callback writes; set once by the constructor,
     * which BillingActivity calls with itself when it initialises its skuDetailsListener field.
     */
    private BillingActivity activity;

    BillingActivity$1(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(
            int responseCode,
            List<p> skuDetailsList) {
        // Zero is the success code here; any other value takes the else branch, which logs the
        // code's name from BillingUtils.responseName.
        if (responseCode == 0) {
            for (p skuDetails : skuDetailsList) {
                // The loop does not stop at a match, so every matching entry repeats the update
                // and the last one's b() is the price left in activity.price.
                if (skuDetails.a().equals("sub_early_bird_2")) {
                    // The title, description, price and raw text reach the debug views only in a
                    // debug build; release builds go straight to storing the price.
                    if (DatabaseDebugHelper.isDebugBuild) {
                        activity.tvTitle.setText(skuDetails.c());
                        activity.tvDescription.setText(skuDetails.d());
                        activity.tvPrice.setText(skuDetails.b()); // with currency symbol € ₹
                        activity.tvBillingData.setText("onSkuDetailsResponse: -> " + skuDetails.toString());
                        LogCategories.billingLog.add("onSkuDetailsResponse: "
                                + " title "
                                + skuDetails.c()
                                + " description "
                                + skuDetails.d()
                                + " price "
                                + skuDetails.b());
                    }


                    // Storing the store value and setting priceFromStore makes displaySubscription
                    // keep this price instead of replacing it with its per-country defaults.
                    activity.price = skuDetails.b();
                    activity.priceFromStore = true;
                    // displaySubscription touches many bound views, so an exception there is
                    // passed to Crashlytics.logException instead of leaving the callback, and the
                    // refresh below still runs.
                    try {
                        activity.displaySubscription();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // force request :
                    activity.subscriptionRepository.refreshSubscription();
                } else {
                    LogCategories.billingLog.add("skuDetails getSku not equal PRODUCT_ID_SUBS_2 but " + skuDetails.a());
                }

            }
        } else {
            LogCategories.billingLog.add("onSkuDetailsResponse responseCode " + BillingUtils.responseName(responseCode));
            // The refresh also runs when the query fails, so the subscription state is still
            // fetched without store details.
            activity.subscriptionRepository.refreshSubscription();
        }
    }

    /**
     * Returns false after logging if any of the three strings is null or empty (TextUtils.isEmpty
     * treats both alike); otherwise returns the signature check's result. An IOException from a
     * malformed key reaches the caller.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(base64PublicKey) && !TextUtils.isEmpty(signature)) {
            PublicKey key = decodePublicKey(base64PublicKey);
            return verifySignature(key, signedData, signature);
        } else {
            com.android.billingclient.a.a_2.b("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }
    }

    private static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Flag 0 is Base64.DEFAULT; the decoded bytes must form an X.509 public key structure,
            // otherwise InvalidKeySpecException is logged and rethrown as IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider becomes an unchecked exception rather than a false result.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            com.android.billingclient.a.a_2.b("IABUtil/Security", msg);
            throw new IOException(msg);
        }
    }

    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 yields false instead of an exception.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            com.android.billingclient.a.a_2.b("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // getBytes() encodes the signed data with the platform default charset, and those
            // bytes are what the signature is checked against.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                com.android.billingclient.a.a_2.b("IABUtil/Security", "Signature verification failed.");
                return false;
            } else {
                return true;
            }
        } catch (NoSuchAlgorithmException e) {
            com.android.billingclient.a.a_2.b("IABUtil/Security", "RSA is guaranteed to be available");
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            com.android.billingclient.a.a_2.b("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            com.android.billingclient.a.a_2.b("IABUtil/Security", "Signature exception.");
        }
        return false;
    }
}
