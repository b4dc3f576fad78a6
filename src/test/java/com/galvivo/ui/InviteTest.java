package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.debug.AppInvitActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * The drawer's Invite creates an invite on the server and puts its id in the invitation's
 * link; the invited friend's app, opened by that link, consumes it and greets the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Before
    public void setUp() throws Exception {
        Tutorial.finish();
        Account.server();
    }

    @After
    public void tearDown() {
        Account.stop();
    }

    @Test
    public void anInviteIsCreatedFromTheDrawerAndConsumedByTheLinkItSends() throws Exception {
        String ann = Account.signedIn("token-ann", "ann@example.com", "Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerInvite).performClick();
        Account.waitUntil("invitation opened", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent invitation = shadowOf(main).getNextStartedActivityForResult().intent;
        String id = AppServer.user(ann).getAsJsonArray("invitesCreated").get(0).getAsString();
        Uri link = invitation.getParcelableExtra("com.google.android.gms.appinvite.DEEP_LINK");
        assertEquals("https://invite.dayplanner.example/Zi7X?id=" + id, link.toString());

        // the friend's app, opened through the app link (a debug build shows the invite screen)
        String bob = Account.signedIn("token-bob", "bob@example.com", "Bob");
        AppPreferences.debug = true;
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://fb.me/link?id=" + id);
        Robolectric.buildActivity(AppInvitActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppInvitActivity.class)
                .putExtra("al_applink_data", appLink)).setup();
        Account.waitUntil("greeted", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("A friend invited you to use Dayplanner. We hope you enjoy it! ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        JsonObject friend = AppServer.user(bob);
        assertEquals(id, friend.getAsJsonArray("invitesConsumed").get(0).getAsString());
        assertEquals(id, AppPreferences.getString(109));
    }
}
