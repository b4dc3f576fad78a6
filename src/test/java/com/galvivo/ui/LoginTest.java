package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.InstallationId;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.aws.ProfileHelper;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.LoginProvider;
import com.galvivo.api.models.CredentialsApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Signing in with Google (the primary device check, log out), backing up to the server (restore
 * at sign-in) and the profile photo, through the login screen against
 * the server stand-in.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Tutorial.finish();
        Account.server();
        AppServer.addAccount("google", "token-ann", "ann@example.com", "Ann");
    }

    @After
    public void tearDown() {
        Account.stop();
    }

    // Google's answer, then the primary device and the credentials from the server; the
    // screen shows the profile and offers to log out, which clears the credentials.
    @Test
    public void signInWithGoogleGetsCredentialsAndLogOutDropsThem() throws Exception {
        ActivityController<LoginActivity> screen = Account.loginScreen();
        LoginActivity login = screen.get();
        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        Account.waitUntil("signed in", Subscription::isLoggedIn);

        assertEquals(LoginProvider.GOOGLE, Subscription.getLoginProvider());
        JsonObject user = AppServer.user(AppPreferences.getString(57));
        assertEquals("ann@example.com", user.get("email").getAsString());
        assertEquals(InstallationId.getInstallationId(), user.getAsJsonObject("primary").get("id").getAsString());
        assertFalse(GalviVoApiClient.getInstance().checkCredentials());
        assertEquals("Logged as Ann (ann@example.com)", login.profileUsername.getText().toString());
        // the account's photo, at the larger size, is fetched and kept for the screens
        assertTrue(Subscription.getPhotoUrl().endsWith("/s400"));
        Account.waitUntil("photo kept", () -> new File(ProfileHelper.getProfilePhotoPath()).length() > 0);
        assertNotNull(ProfileHelper.getProfilePhoto());

        // the online backup is a premium feature: a tap on it offers Plus and changes nothing
        login.checkboxBackupOnline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNotNull(shown("Premium feature"));
        assertFalse(login.checkboxBackupOnline.isChecked());

        login.googleLoginButton.performClick();
        Account.waitUntil("logged out", () -> !Subscription.isLoggedIn());
        assertEquals(LoginProvider.NONE, Subscription.getLoginProvider());
        assertEquals("You were last logged with google ann@example.com.\nLogging with another account puts you at risk of losing data.",
                login.previousLoginTv.getText().toString());
    }

    // The account's primary is another phone: the new-device dialog asks, and "primary"
    // goes on with the sign-in, which makes this phone the primary.
    @Test
    public void anotherPhoneAsPrimaryIsAskedAbout() throws Exception {
        GalviVoApiClient.getInstance().loganApi.getCreds("google token-ann", null, null, "other-phone").execute();
        ActivityController<LoginActivity> screen = Account.loginScreen();
        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        newDeviceDialog(screen).loginAsPrimary.performClick();
        Account.waitUntil("signed in", Subscription::isLoggedIn);
        assertEquals(InstallationId.getInstallationId(),
                AppServer.user(AppPreferences.getString(57)).getAsJsonObject("primary").get("id").getAsString());
    }

    // "backup now" sends the data in chunks numbered by nsync; a phone behind the
    // server's nsync is offered the restore at sign-in, which replaces its data and restarts.
    @Test
    public void backupNowSendsChunksAndASignInBehindTheServerRestores() throws Exception {
        ActivityController<LoginActivity> screen = Account.loginScreen();
        LoginActivity login = screen.get();
        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        Account.waitUntil("signed in", Subscription::isLoggedIn);
        String userId = AppPreferences.getString(57);

        login.buttonBackupNow.performClick();
        Account.waitUntil("backed up", () -> AppPreferences.getLong(88) > 0);
        JsonObject user = AppServer.user(userId);
        assertEquals(user.get("nsync").getAsLong(), (long) Subscription.getNsync());
        assertTrue(user.getAsJsonArray("backup").get(0).getAsString().startsWith("daily_stats,"));

        // the same account on a phone that never synced
        login.googleLoginButton.performClick();
        Account.waitUntil("logged out", () -> !Subscription.isLoggedIn());
        Subscription.setNsync(0L);
        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        AlertDialog[] restore = new AlertDialog[1];
        Account.waitUntil("restore offered", () -> (restore[0] = shown("You have saved data on our cloud that is not on your phone.")) != null);
        ExitGuard.install();
        try {
            restore[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Account.waitUntil("restarted", () -> ExitGuard.exits > 0);
        } catch (SecurityException restarted) {
            // the app ends its process to restart on the restored data
        } finally {
            ExitGuard.remove();
        }
        assertTrue(Subscription.isLoggedIn());
        assertEquals(user.get("nsync").getAsLong(), (long) Subscription.getNsync());
    }

    // A backup one of whose rows cannot be restored (a room without a name) fails the
    // restore: the sign-in fails, and the phone keeps the data it had.
    @Test
    public void aRestoreThatFailsOnARowKeepsThePhonesData() throws Exception {
        CalendarDate yesterday = a_2.today.minusDays(1);
        MyDataScreens.slot(yesterday, yesterday.toMillis(), 8, ActivityCache.getIdByCode(80));
        backupFromOtherPhone("rooms", "[5, 1, null, 0, 1]");
        ActivityController<LoginActivity> screen = Account.loginScreen();

        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        newDeviceDialog(screen).loginAsPrimary.performClick();
        AlertDialog[] restore = new AlertDialog[1];
        Account.waitUntil("restore offered", () -> (restore[0] = shown("You have saved data on our cloud that is not on your phone.")) != null);
        restore[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Account.waitUntil("sign-in failed", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(Subscription.isLoggedIn());
        assertEquals(1, DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true).size());
    }

    // A sign-in cancelled at the new-device question offers "reset server data at
    // login"; with it checked, the next sign-in deletes the account's backup on the server.
    @Test
    public void aCancelledSignInOffersToResetTheServerData() throws Exception {
        CredentialsApp other = backupFromOtherPhone("preferences", "[1, 1, 1, 1, \"\", 0, 1]");
        ActivityController<LoginActivity> screen = Account.loginScreen();
        LoginActivity login = screen.get();

        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        newDeviceDialog(screen).loginCancel.performClick();
        Account.waitUntil("reset offered", () -> login.resetServerDataCb.getVisibility() == View.VISIBLE);
        assertFalse(Subscription.isLoggedIn());

        login.resetServerDataCb.setChecked(true);
        Account.google(screen, "token-ann", "ann@example.com", "Ann");
        newDeviceDialog(screen).loginAsPrimary.performClick();
        AlertDialog[] delete = new AlertDialog[1];
        Account.waitUntil("delete asked", () -> (delete[0] = shown("Delete backup data")) != null);
        delete[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Account.waitUntil("signed in", Subscription::isLoggedIn);
        JsonObject user = AppServer.user(other.id);
        assertEquals(0, user.getAsJsonArray("backup").size());
        assertEquals(0L, user.get("nsync").getAsLong());
        assertEquals(0L, (long) Subscription.getNsync());
    }

    // Google's sign-in screen covers the login screen, which stops and starts again; an
    // account without a profile photo signs in all the same.
    @Test
    public void anAccountWithoutPhotoSignsInAfterGooglesScreenCoveredTheLogin() throws Exception {
        ActivityController<LoginActivity> screen = Account.loginScreen();
        LoginActivity login = screen.get();
        login.googleLoginButton.performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        screen.restart();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("idToken", "token-ann")
                .putExtra("email", "ann@example.com").putExtra("displayName", "Ann"));
        screen.resume();
        Account.waitUntil("signed in", Subscription::isLoggedIn);
        Account.waitUntil("profile shown", () -> "Logged as Ann (ann@example.com)".equals(login.profileUsername.getText().toString()));
    }

    // Google's sign-in asks for the accounts and the storage; the storage granted there lets
    // "clear all my data" go on without asking for it again.
    @Test
    public void theStorageGrantedAtSignInIsTheOneClearingMyDataNeeds() {
        ActivityController<MainActivity> main = MyDataScreens.mainScreen();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.googleLoginButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(login).getLastRequestedPermission().requestedPermissions);

        MyDataActivity myData = MyDataScreens.openMyData(main);
        shadowOf(myData).clickMenuItem(R.id.menu_clear_my_data_activities);
        assertNull(shadowOf(myData).getLastRequestedPermission());
    }

    /** Signs Ann in from another phone, which saves a backup of one row of the table. */
    private static CredentialsApp backupFromOtherPhone(String table, String values) throws Exception {
        GalviVoApiClient api = GalviVoApiClient.getInstance();
        CredentialsApp other = api.loganApi.getCreds("google token-ann", null, null, "other-phone").execute().body();
        JsonObject chunk = JsonParser.parseString("{\"timestamp\": 1, \"data\": [{\"table\": \"" + table + "\", "
                + "\"values\": " + values + "}]}").getAsJsonObject();
        api.gsonApi.saveDataBackup(other.id, "bearer " + other.stoken, 1L, chunk).execute();
        return other;
    }

    private static LoginNewDeviceDialogFragment newDeviceDialog(ActivityController<LoginActivity> screen) throws InterruptedException {
        LoginNewDeviceDialogFragment[] dialog = new LoginNewDeviceDialogFragment[1];
        Account.waitUntil("new device dialog", () -> (dialog[0] = (LoginNewDeviceDialogFragment)
                screen.get().getSupportFragmentManager().findFragmentByTag("")) != null && dialog[0].loginAsPrimary != null);
        return dialog[0];
    }

    /** The alert dialog with that title that is on screen, if any. */
    private static AlertDialog shown(String title) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
