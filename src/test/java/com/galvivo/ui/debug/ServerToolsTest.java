package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.InstallationId;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.StartGuestLogin;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The diagnostics, account status and subscription
 * tools against the app's server (its stand-in), for a user signed in with Google.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerToolsTest {

    @After
    public void stopServer() {
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    @Test
    public void theToolsShowAndChangeWhatTheServerKeepsForTheUser() throws Exception {
        StartGuestLogin.stop();
        System.setProperty("galvivo.api.url", AppServer.start());
        GalviVoApiClient.resetInstance();
        AppServer.addAccount("google", "token-ann", "ann@example.com", "Ann");
        // what the sign-in screen does once Google has answered
        CredentialsApp creds = GalviVoApiClient.getInstance().loganApi.getCreds("google token-ann", null, null,
                InstallationId.getInstallationId()).execute().body();
        Subscription.setSyncSession(new SyncLoginCreds(creds.id, creds.stoken, creds.syncCount,
                new SocialLoginData(LoginProvider.GOOGLE, "", "Ann", "ann@example.com", "token-ann")));

        UserStatusActivity status = DebugScreens.start(UserStatusActivity.class);
        status.findViewById(R.id.refreshStatus).performClick();
        ListView lines = status.findViewById(R.id.listView);
        waitFor(lines, "invalid creds : false");
        assertTrue(DebugScreens.has(lines, "has creds : true"));
        assertTrue(DebugScreens.has(lines, "logged in : true"));
        assertTrue(DebugScreens.has(lines, "id type : GOOGLE"));
        assertTrue(DebugScreens.has(lines, "st userId  : " + creds.id));
        boolean testServer = AppPreferences.getBoolean(79);
        status.findViewById(R.id.switchServer).performClick();
        assertEquals(!testServer, AppPreferences.getBoolean(79));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Now using "));
        status.findViewById(R.id.switchServer).performClick();

        // sub info: the account of the signed-in user, as the server keeps it
        DebugGetUserInfoActivity info = DebugScreens.start(DebugGetUserInfoActivity.class);
        info.buttonGetInfo.performClick();
        waitFor(info.textResult, "InfoResponse(\nemail: ann@example.com,\nprovider: google,");
        info.editEmail.setText("bob@example.com");
        info.buttonGetInfo.performClick();
        waitFor(info.textResult, "Error 404");

        // sub offer: the server gives subscription time only for purchases
        DebugOfferSubTimeActivity offer = DebugScreens.start(DebugOfferSubTimeActivity.class);
        offer.editEmail.setText("ann@example.com");
        offer.editProvider.setText("google");
        offer.editDays.setText("30");
        offer.buttonOffer.performClick();
        waitFor(offer.textResult, "Error 403");

        // the diagnostics, on the server and on the phone
        TestNDKActivity diagnostics = DebugScreens.start(TestNDKActivity.class);
        diagnostics.findViewById(R.id.ndktest_button8).performClick();
        for (int i = 0; i < 100 && AppServer.user(creds.id).get("backupSuccessAt").getAsLong() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(AppServer.user(creds.id).get("backupSuccessAt").getAsLong() > 0);
        diagnostics.findViewById(R.id.ndktest_button9).performClick();
        AlertDialog path = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(StorageUtils.getCacheDir(),
                ((TextView) path.findViewById(android.R.id.message)).getText().toString());
    }

    /** Lets the background call come back and its answer reach the screen. */
    private static void waitFor(Object view, String start) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            DebugScreens.idle();
            if (view instanceof ListView ? DebugScreens.has((ListView) view, start)
                    : ((TextView) view).getText().toString().startsWith(start)) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("never showed " + start + " but " + (view instanceof TextView ? ((TextView) view).getText() : ""));
    }
}
