package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.data.DetailedStats;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.tutorial.DeviceCodeDialogFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import server.AppServer;

/**
 * My devices (list, delete, link code), the standalone device code screen, and this
 * phone as the secondary device of another phone's account, against the server stand-in.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class DevicesTest {

    @Before
    public void setUp() throws Exception {
        Tutorial.finish();
        Account.server();
    }

    @After
    public void tearDown() {
        Account.stop();
    }

    // Signed out, the header leads to the login; no device yet: it opens the code dialog; a device linked with that code is
    // listed, and its delete button removes it on the server.
    @Test
    public void myDevicesLinksListsAndDeletesADevice() throws Exception {
        ActivityController<MyDevicesActivity> devices = Robolectric.buildActivity(MyDevicesActivity.class).setup();
        MyDevicesActivity screen = devices.get();
        assertEquals("Log in to manage your devices", screen.devicesHeaderInfo.getText().toString());
        screen.devicesHeaderInfo.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        String userId = Account.signedIn("token-ann", "ann@example.com", "Ann");
        devices.pause().resume();
        Account.waitUntil("empty list", () -> screen.devicesHeaderInfo.getText().toString()
                .equals("Click the + to link a new secondary device."));

        screen.devicesHeaderInfo.performClick();
        TextView[] code = new TextView[1];
        Account.waitUntil("a code", () -> {
            DeviceCodeDialogFragment dialog = (DeviceCodeDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
            code[0] = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.tv_code);
            return code[0] != null && code[0].length() > 0;
        });
        assertEquals("ann@example.com", ((TextView) ((View) code[0].getRootView()).findViewById(R.id.tv_email)).getText().toString());

        // the other phone links itself with the code shown
        GalviVoApiClient.getInstance().loganApi.getSecondaryDeviceCredentials(new SecondaryDeviceCredentialsRequest(
                "ann@example.com", code[0].getText().toString(), "Bob's phone", "")).execute();
        screen.loadDevices();
        Account.waitUntil("one device", () -> screen.adapter.getCount() == 1);
        assertEquals("Upgrade to the Plus version to get detailed computer activities.", screen.devicesHeaderInfo.getText().toString());
        View row = screen.adapter.getView(0, null, screen.devicesListView);
        assertEquals("Bob's phone", ((TextView) row.findViewById(R.id.firstLine)).getText().toString());

        row.findViewById(R.id.device_delete).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Account.waitUntil("deleted", () -> screen.adapter.isEmpty());
        assertEquals(0, AppServer.user(userId).getAsJsonArray("devices").size());
        assertEquals("Click the + to link a new secondary device.", screen.devicesHeaderInfo.getText().toString());
    }

    // The standalone screen shows a new code, or "error" when the server refuses.
    @Test
    public void addDeviceScreenShowsACodeOnlyWhenSignedIn() throws Exception {
        AddDeviceSTActivity screen = Robolectric.buildActivity(AddDeviceSTActivity.class).setup().get();
        screen.buttonDeviceCode.performClick();
        Account.waitUntil("refused", () -> screen.tvDeviceCode.getText().toString().equals("error"));

        Account.signedIn("token-ann", "ann@example.com", "Ann");
        screen.buttonDeviceCode.performClick();
        Account.waitUntil("a code", () -> screen.tvDeviceCode.getText().toString().startsWith("Code(value: "));
        assertTrue(screen.tvDeviceCode.getText().toString().contains("email: ann@example.com"));
    }

    // The login screen's "secondary device" restarts the app into the secondary screen;
    // the code of the account's phone links it, and the apps used here are posted to the server.
    @Test
    public void aSecondaryPhoneLinksWithACodeAndPostsItsApps() throws Exception {
        AppServer.addAccount("google", "token-ann", "ann@example.com", "Ann");
        com.galvivo.api.models.CredentialsApp ann = GalviVoApiClient.getInstance().loganApi
                .getCreds("google token-ann", null, null, "ann-phone").execute().body();
        String code = GalviVoApiClient.getInstance().loganApi.getDeviceCode(ann.id, "bearer " + ann.stoken).execute().body().code;

        ExitGuard.install();
        try {
            Account.loginScreen().get().buttonSecondary.performClick();
        } catch (SecurityException restarted) {
            // the app ends its process to restart
        } finally {
            ExitGuard.remove();
        }
        assertEquals(1, ExitGuard.exits);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondaryActivity.class.getName(), next.getComponent().getClassName());
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class, next).setup().get();

        secondary.editMail.setText("ann@example.com");
        secondary.editCode.setText(code);
        secondary.editPhoneName.setText("Kid's phone");
        secondary.buttonLoginLogout.performClick();
        Account.waitUntil("linked", () -> FeatureFlags.getContactInfo().isLoggedIn());
        assertEquals("Log out", secondary.buttonLoginLogout.getText().toString());
        JsonObject device = AppServer.user(ann.id).getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("Kid's phone", device.get("name").getAsString());

        // an app in front on this phone, seen by the tracking service's usage query
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent("com.example.chat", now - 20 * 60000L, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.chat", now - 5 * 60000L, UsageEvents.Event.ACTIVITY_PAUSED);
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(GalviVoService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(GalviVoService.class, service).create().startCommand(0, 1);
        UsageTracker.setLastQueryTime(DetailedStats.getDayStart());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Account.waitUntil("app posted", () -> AppServer.user(ann.id).getAsJsonArray("activities").size() > 0);
        JsonObject posted = AppServer.user(ann.id).getAsJsonArray("activities").get(0).getAsJsonObject();
        assertEquals(device.get("id").getAsString(), posted.get("device_id").getAsString());
        assertTrue(posted.toString(), posted.toString().contains("com.example.chat"));
    }
}
