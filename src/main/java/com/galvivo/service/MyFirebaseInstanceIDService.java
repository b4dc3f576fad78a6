package com.galvivo.service;

import android.support.design.b.a_2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galvivo.api.GalviVoApiClient;

import java.io.IOException;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // The token may be null before registration is finished; it is queued for upload as it is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        new StringBuilder("Refreshed token: ").append(refreshedToken);
        GalviVoApiClient.getInstance().enqueueJob(refreshedToken);
    }

    public static String getFcmToken() throws IOException {
        String token = FirebaseInstanceId.getInstance().getToken();
        String.format("getFcmToken %s ", new Object[]{token});
        return token;
    }

    /**
     * Token and flag share a_2.preferences; the two separate apply() calls are not atomic together.
     */
    public static void saveTokenSent(String token) {
        a_2.preferences.edit().putString("gcmToken", token).apply();
        a_2.preferences.edit().putBoolean("sentTokenToServer", true).apply();
    }

    /**
     * Stores the token with sentTokenToServer=false, so it is seen as not yet delivered.
     */
    public static void saveTokenPending(String token) {
        a_2.preferences.edit().putString("gcmToken", token).apply();
        a_2.preferences.edit().putBoolean("sentTokenToServer", false).apply();
    }
}
