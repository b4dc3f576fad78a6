// Stand-in for Play services' AppInviteInvitation.IntentBuilder (obfuscated appinvite.d): the
// invite screen it builds the intent for comes back cancelled.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.CancelledActivity;

public class d {
    private final Intent intent = CancelledActivity.intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");

    public d(CharSequence title) {
        intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
    }

    /** setMessage */
    public d a(CharSequence message) {
        intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
        return this;
    }

    /** setCustomImage */
    public d b(Uri imageUri) {
        intent.putExtra("com.google.android.gms.appinvite.CUSTOM_IMAGE", imageUri);
        return this;
    }

    /** setCallToActionText */
    public d b(String text) {
        intent.putExtra("com.google.android.gms.appinvite.CALL_TO_ACTION_TEXT", text);
        return this;
    }

    /** setDeepLink */
    public d a(Uri deepLink) {
        intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK", deepLink);
        return this;
    }

    /** setGoogleAnalyticsTrackingId */
    public d a(String trackingId) {
        intent.putExtra("com.google.android.gms.appinvite.GOOGLE_ANALYTICS_TRACKING_ID", trackingId);
        return this;
    }

    /** build */
    public Intent a() {
        return new Intent(intent);
    }
}
