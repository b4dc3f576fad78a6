package com.galvivo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galvivo.InstallationId;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.StartGuestLogin;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** What the account tests share: the app's server stand-in, the login screen, Google's answer. */
final class Account {
    private Account() {
    }

    /** Starts the server stand-in on loopback and points the app's base URL setting at it. */
    static void server() throws Exception {
        StartGuestLogin.stop();
        System.setProperty("galvivo.api.url", AppServer.start());
        GalviVoApiClient.resetInstance();
    }

    /**
     * Signs the account in as the login screen does once Google has answered (credentials from
     * the server, then the session kept); returns the user id.
     */
    static String signedIn(String token, String email, String name) throws IOException {
        AppServer.addAccount("google", token, email, name);
        CredentialsApp creds = GalviVoApiClient.getInstance().loganApi.getCreds("google " + token, null, null,
                InstallationId.getInstallationId()).execute().body();
        Subscription.setSyncSession(new SyncLoginCreds(creds.id, creds.stoken, creds.syncCount,
                new SocialLoginData(LoginProvider.GOOGLE, "", name, email, token)));
        return creds.id;
    }

    static void stop() {
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    /** The login screen, as showLoginPopOver opens it, with the accounts and storage permissions given. */
    static ActivityController<LoginActivity> loginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup();
        idle();
        return screen;
    }

    /**
     * Taps "Log in with Google"; Google's sign-in screen hands back the chosen account, whose
     * photo (Google's URL ends in its size, s96) is a file here.
     */
    static void google(ActivityController<LoginActivity> screen, String token, String email, String name) throws IOException {
        File photos = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        photos.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(photos, "s400"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LoginActivity login = screen.get();
        idle(); // the Google client's (re)connection answers first
        login.googleLoginButton.performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        screen.pause();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("idToken", token)
                .putExtra("email", email).putExtra("displayName", name)
                .putExtra("photoUrl", new File(photos, "s96").toURI().toString()));
        screen.resume();
    }

    /** Lets the calls to the server come back and the main looper run what they posted. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("never: " + what);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
