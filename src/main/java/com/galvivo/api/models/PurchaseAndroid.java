/*
 * Holds a purchase record with its signature and an invite id; it is sent as JSON through
 * LoganSquare and is also Java Serializable.
 */
package com.galvivo.api.models;

import android.util.Base64;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class PurchaseAndroid implements Serializable {

        /**
         * The order is purchase data, signature, invite id; all three are Strings, so swapped
         * arguments are not caught at compile time.
         */
        public PurchaseAndroid(String purchaseData64, String dataSignature, String inviteid) {
            this.purchaseData64 = purchaseData64;
            this.dataSignature = dataSignature;
            this.inviteid = inviteid;
        }
        public PurchaseAndroid() {
        }

        // Base64-encoded in-app purchase data
        @JsonField(name="inapp_purchase_data")
        public String purchaseData64;

        @JsonField(name="inapp_data_signature")
        public String dataSignature;

        @JsonField(name="inviteid")
        public String inviteid;

        @Override
        public String toString() {
            // Prints the Base64 text beside its decoded form, using Base64 flag 0 (DEFAULT) and
            // the platform charset, with each part on its own line through %n.
            return String.format(
"PurchaseAndroid(%n%s ## which decodes to %s,%n%s,%n%s)",
purchaseData64, new String(Base64.decode(purchaseData64, 0)), dataSignature, inviteid
            );
        }
}
