package com.galvivo.service;

import android.support.design.b.a_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static ErrorLogger logger = a_2.crashLogger.withTag(MyFirebaseMessagingService.class.getSimpleName());
    /**
     * messageCount and startTime are static, so they count across service instances within one
     * process.
     */
    private static long messageCount = 0;
    private static long startTime = System.currentTimeMillis();

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        new StringBuilder("From: ").append(message.getFrom());
        new StringBuilder("Message: ").append(message.getData());
        messageCount++;
        if (AppPreferences.debug) {
            System.currentTimeMillis();
        }
        // Messages without a data payload are not routed.
        if (message.getData().size() > 0) {
            // Routing is posted to the handler a_2.deviceProvider with no delay, so it runs on that handler's
            // thread rather than the messaging callback's.
            a_2.deviceProvider.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    MessageRouter.routeMessage(message.getData());
                }
            }, 0L);
        }
    }
}
