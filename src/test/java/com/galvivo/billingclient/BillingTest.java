package com.galvivo.billingclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.b.a_2;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galvivo.InstallationId;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.StartGuestLogin;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;
import com.galvivo.ui.HelpActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.SettingsActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * The Plus screen for a signed-in user. The store stand-in answers unpaid; a purchase
 * exists only when the test adds one, and counts only when signed with the key the app checks
 * against, which here is the test's own key pair (the maker's key is not in the tree).
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class BillingTest {
    private static final long DAY = 86400000L;
    private String userId;
    private KeyPair appKey;

    @Before
    public void signIn() throws Exception {
        Tutorial.finish();
        StartGuestLogin.stop();
        System.setProperty("galvivo.api.url", AppServer.start());
        GalviVoApiClient.resetInstance();
        AppServer.addAccount("google", "token-ann", "ann@example.com", "Ann");
        CredentialsApp creds = GalviVoApiClient.getInstance().loganApi.getCreds("google token-ann", null, null,
                InstallationId.getInstallationId()).execute().body();
        userId = creds.id;
        Subscription.setSyncSession(new SyncLoginCreds(creds.id, creds.stoken, creds.syncCount,
                new SocialLoginData(LoginProvider.GOOGLE, "", "Ann", "ann@example.com", "token-ann")));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        appKey = generator.generateKeyPair();
        BillingUtils.publicKey = Base64.getEncoder().encodeToString(appKey.getPublic().getEncoded());
    }

    @After
    public void stopServer() {
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    /** A subscription as the store reports it, signed with the given key. */
    private static Purchase purchase(String token, long expiry, PrivateKey signer) throws Exception {
        String json = "{\"orderId\":\"GPA.1-" + token + "\",\"packageName\":\"com.galvivo\",\"productId\":\"sub_early_bird_2\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseToken\":\"" + token + "\",\"expiryTimeMillis\":" + expiry + "}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(json.getBytes());
        return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    /** The drawer's subscription entry, as the user taps it. */
    private BillingActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerSubscription).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, next).setup().get();
        settle();
        return screen;
    }

    /** The Settings from the drawer, on their Tracking tab with its premium rows. */
    private static SettingsActivity openTrackingSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerSettings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return settings;
    }

    /** Lets the store's answers, the server calls and the screen's updates run. */
    private static void settle() {
        waitUntil(() -> false, 10);
    }

    private static void waitUntil(BooleanSupplier done, int tries) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String serverType() {
        return AppServer.user(userId).getAsJsonObject("subscription").get("type").getAsString();
    }

    // The lite screen; the store's flow comes back cancelled, then a purchase whose
    // signature the app's key does not verify is refused: nothing is recorded or posted.
    @Test
    public void unpaidUserStaysLiteAndABadSignatureIsRefused() throws Exception {
        BillingActivity screen = openFromDrawer();
        assertEquals("Try the Plus version to get:", screen.textSubscription.getText().toString());
        assertEquals(View.VISIBLE, screen.buttonSubscribe.getVisibility());

        screen.buttonSubscribe.performClick();
        settle();
        assertFalse(Subscription.isPremium());
        assertFalse(BillingStatus.getInstance().isPurchased());

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        BillingClient.addTestPurchase(purchase("forged", System.currentTimeMillis() + 30 * DAY, generator.generateKeyPair().getPrivate()));
        screen.buttonSubscribe.performClick();
        settle();
        assertFalse(BillingStatus.getInstance().isPurchased());
        assertFalse(BillingManager2.hasActivePremium());
        assertEquals("init", serverType());
        assertFalse(Subscription.isPremium());
        assertEquals(View.VISIBLE, screen.buttonSubscribe.getVisibility());
    }

    // The Help image and the drawer's debug row turn the user's debug flag on; in a build
    // that is not a debug build the Plus screen still hides its debug buttons ("Go plus").
    @Test
    public void theUsersDebugFlagOpensNoDebugButtonsOnThePlusScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.drawerHelp).performClick();
        main.pause().stop();
        Robolectric.buildActivity(HelpActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get()
                .findViewById(R.id.imageViewHelp).performClick();
        main.restart().resume();
        main.get().findViewById(R.id.drawerDebug).performClick();
        assertTrue(AppPreferences.debug);

        BillingActivity screen = openFromDrawer();
        assertFalse(screen.btnChangeSubscribe.isShown());
        assertFalse(Subscription.isPremium());
    }

    // A purchase signed with the app's key is recorded, posted to the server, shown as
    // Plus until its expiry; the screen, opened again, refreshes from the server: the user is Plus.
    @Test
    public void verifiedPurchaseIsPostedAndMakesThePlusVersion() throws Exception {
        BillingActivity screen = openFromDrawer();
        assertFalse(Subscription.isPremium());
        long expiry = System.currentTimeMillis() + 30 * DAY;
        BillingClient.addTestPurchase(purchase("paid", expiry, appKey.getPrivate()));

        screen.buttonSubscribe.performClick();
        waitUntil(() -> screen.textSubscription.getText().toString().contains("You have the Plus version"), 100);
        assertTrue(BillingManager2.hasActivePremium());
        assertEquals(expiry, AppServer.user(userId).getAsJsonObject("subscription").get("expiry").getAsLong());
        assertTrue(screen.textSubscription.getText().toString().contains("You have the Plus version"));

        openFromDrawer();
        waitUntil(Subscription::isPremium, 100);
        assertTrue(Subscription.isPremium());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Plus version", ((TextView) main.findViewById(R.id.drawerSubscriptionText)).getText().toString());
    }

    // The unpaid user sees the premium rows of the Tracking settings (the Plus popup of the
    // assistant needs 10 free cards, more than its menu can add); the rooms row opens the lite screen.
    @Test
    public void premiumRowOfTheTrackingSettingsOpensTheLitePlusScreen() {
        SettingsActivity settings = openTrackingSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutPremiumComputer).getVisibility());
        assertFalse(settings.findViewById(R.id.checkBoxComputerApp).isEnabled());

        settings.findViewById(R.id.layoutPremiumRooms).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, next).setup().get();
        settle();
        assertEquals("Try the Plus version to get:", screen.textSubscription.getText().toString());
        assertEquals(View.VISIBLE, screen.buttonSubscribe.getVisibility());
    }

    // The user made Plus by an earlier refresh; the store's record of the subscription says
    // it ran out 30 days ago, and the last check that found it running was 40 days ago (beyond the
    // 14-day grace). Posted, the server reports that expiry, and the next app start locks again.
    @Test
    public void anExpiredSubscriptionIsLockedAtTheNextStart() throws Exception {
        Subscription.setPremium("refresh not expired");
        assertEquals(View.GONE, openTrackingSettings().findViewById(R.id.layoutPremiumComputer).getVisibility());

        BillingActivity screen = openFromDrawer();
        long expiry = System.currentTimeMillis() - 30 * DAY;
        BillingClient.addTestPurchase(purchase("ran-out", expiry, appKey.getPrivate()));
        screen.buttonSubscribe.performClick();
        waitUntil(() -> AppServer.user(userId).getAsJsonObject("subscription").get("expiry").getAsLong() == expiry, 100);
        assertEquals(expiry, AppServer.user(userId).getAsJsonObject("subscription").get("expiry").getAsLong());
        AppPreferences.setLong(113, System.currentTimeMillis() - 40 * DAY);
        assertTrue(Subscription.isPremium());

        a_2.deviceProvider.updateBilling(); // the start's billing step
        waitUntil(() -> !Subscription.isPremium(), 100);
        assertFalse(Subscription.isPremium());
        SettingsActivity settings = openTrackingSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutPremiumComputer).getVisibility());
        assertFalse(settings.findViewById(R.id.checkBoxComputerApp).isEnabled());
    }
}
