package com.galvivo.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.b.a_2;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.MyFirebaseInstanceIDService;
import com.galvivo.service.MyFirebaseMessagingService;
import com.galvivo.service2.ComputerUsage;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.AppServer;

/** The push token sent to the server, and the push messages the server sends. */
@RunWith(com.galvivo.FreshAppRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Tutorial.finish();
        Account.server();
    }

    @After
    public void tearDown() {
        Account.stop();
    }

    // Firebase's new token goes to the server through the job queue and is marked sent.
    @Test
    public void aRefreshedTokenIsRegisteredWithTheServer() throws Exception {
        String userId = Account.signedIn("token-ann", "ann@example.com", "Ann");
        FirebaseInstanceId.issueToken("fcm-token-1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);

        Account.waitUntil("token sent", () -> a_2.preferences.getBoolean("sentTokenToServer", false));
        assertEquals("fcm-token-1", AppServer.user(userId).getAsJsonObject("pushIds").get("fcm").getAsString());
        assertEquals("fcm-token-1", a_2.preferences.getString("gcmToken", null));
    }

    // A computer's app counts only for a signed-in user; "devicelogin" reloads My devices.
    @Test
    public void pushMessagesAreRoutedByType() throws Exception {
        push("type", "activity", "name", "word", "timestamp", "1000", "device_id", "pc-1", "device_name", "Laptop");
        assertEquals("", ComputerUsage.getLastMessage());

        String userId = Account.signedIn("token-ann", "ann@example.com", "Ann");
        push("type", "activity", "name", "word", "timestamp", "1000", "device_id", "pc-1", "device_name", "Laptop");
        assertEquals("pc-1", ComputerUsage.getLastMessage());

        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        Account.waitUntil("empty list", () -> devices.devicesHeaderInfo.getText().toString()
                .equals("Click the + to link a new secondary device."));
        String code = GalviVoApiClient.getInstance().getDeviceCode().body().code;
        GalviVoApiClient.getInstance().loganApi.getSecondaryDeviceCredentials(
                new SecondaryDeviceCredentialsRequest("ann@example.com", code, "Kid's phone", "")).execute();
        push("type", "devicelogin", "device_id", "x", "name", "Kid's phone");
        Account.waitUntil("list reloaded", () -> devices.adapter.getCount() == 1);
        assertEquals(1, AppServer.user(userId).getAsJsonArray("devices").size());
    }

    /** A message as Firebase hands it to the app's messaging service. */
    private static void push(String... data) throws InterruptedException {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server");
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Account.idle();
    }
}
