package com.galvivo.ui;

import static com.galvivo.ui.MyDataScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.design.b.a_2;

import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.StartGuestLogin;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.location.Subscription;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.LoginProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.AppServer;

/** Clear all my data from the Activities tab's menu; the local wipe follows the server's reset. */
@RunWith(RobolectricTestRunner.class)
public class ClearMyDataTest {

    @Before
    public void guard() {
        ExitGuard.install();
    }

    @After
    public void stop() {
        ExitGuard.remove();
        System.clearProperty("galvivo.api.url");
        AppServer.stop();
    }

    @Test
    public void clearAllMyDataWipesTheDatabaseOnlyAfterTheServerReset() throws Throwable {
        ActivityController<MainActivity> main = MyDataScreens.mainScreen();
        String url = AppServer.start();
        useServer(url);
        // signed in with Google, as the server knows the account
        AppServer.addAccount("google", "token-1", "me@example.com", "Me");
        CredentialsApp account = GalviVoApiClient.getInstance().loganApi.getCreds("google token-1", null, null, "install-1").execute().body();
        Subscription.setUserId(account.id);
        Subscription.setToken(account.stoken);
        Subscription.setLoginProvider(LoginProvider.GOOGLE);
        CalendarDate yesterday = a_2.today.minusDays(1);
        MyDataScreens.slot(yesterday, yesterday.toMillis(), 8, ActivityCache.getIdByCode(80));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File database = RuntimeEnvironment.getApplication().getDatabasePath("Galvivo.db");

        // the server out of reach: nothing is wiped
        useServer("http://127.0.0.1:1/");
        clearMyData(MyDataScreens.openMyData(main));
        assertTrue(database.exists());
        assertEquals(1, DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true).size());
        assertEquals(0, ExitGuard.exits);

        useServer(url);
        clearMyData(MyDataScreens.openMyData(main));
        assertFalse(database.exists());
        // and the app restarts on the empty database
        assertEquals(1, ExitGuard.exits);
    }

    private static void useServer(String url) throws Exception {
        StartGuestLogin.stop();
        System.setProperty("galvivo.api.url", url);
        GalviVoApiClient.resetInstance();
    }

    private static void clearMyData(MyDataActivity myData) {
        shadowOf(myData).clickMenuItem(R.id.menu_clear_my_data_activities);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_my_data_understand).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(myData.isFinishing());
    }
}
