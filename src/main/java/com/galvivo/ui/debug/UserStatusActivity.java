/*
 * Debug screen that lists account and sync status and switches between API servers. onCreate
 * builds the list; its adapter is a static field, so the static checkCredentials can append to it,
 * and that method relies on onCreate having run first. The refresh button rebuilds the list from
 * Subscription, several AppPreferences keys, the API client and InstallationId, then starts
 * checkCredentials, whose line arrives later. The switch button toggles preference key 79 and
 * resets the client.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.data.AppPreferences;
import com.galvivo.InstallationId;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class UserStatusActivity extends AppCompatActivity {
    private ListView statusList;
    private Button refreshStatusButton, switchServerButton;
    /**
     * Static so the static checkCredentials continuation can add its line; it holds the adapter of
     * the most recently created instance.
     */
    static ArrayAdapter<String> statusAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_userstatus);

        statusList = (ListView) findViewById(R.id.listView);
        statusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        statusList.setAdapter(statusAdapter);

        refreshStatusButton = (Button) findViewById(R.id.refreshStatus);
        switchServerButton = (Button) findViewById(R.id.switchServer);
        // This placeholder row shows until the first refresh clears the list.
        statusAdapter.add("what");

        refreshStatusButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusAdapter.clear();

                boolean hasCreds = Subscription.hasCredentials();
                statusAdapter.add("has creds : " + hasCreds);
                // Only a prefix of preference key 58 is shown, and only when credentials exist.
                if (hasCreds) {
                    String token = AppPreferences.getString(58);
                    statusAdapter.add("token : " + token.substring(0,5) + "...");
                }
                boolean isLoggedIn = Subscription.isLoggedIn();
                statusAdapter.add("logged in : " + isLoggedIn);

                statusAdapter.add("id type : " + Subscription.getLoginProvider());
                statusAdapter.add("st userId  : " + GalviVoApiClient.ApiKey());
                statusAdapter.add(" invitation Id  : " + AppPreferences.getString(109));
                // The timestamp from key 88 is formatted with the flag inverted from
                // isAmPmSetting, so the full-format flag is true when the am/pm setting is off.
                statusAdapter.add("last full sync : " + TimeFormat.format(AppPreferences.getLong(
                        88), a_2.defaultLocale, !FeatureFlags.isAmPmSetting()));
                statusAdapter.add("last partial sync : " + TimeFormat.format(AppPreferences.getLong(
                        64), a_2.defaultLocale, !FeatureFlags.isAmPmSetting()));
                statusAdapter.add("nsync : " + AppPreferences.getLong(63));
                statusAdapter.add("installation ID : " + InstallationId.getInstallationId());

                statusAdapter.add("server used : " + GalviVoApiClient.getInstance().baseUrl);

                // Started after the synchronous lines, so its result is always appended after
                // them.
                checkCredentials();
            }
        });

        switchServerButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips key 79 before resetInstance runs; the toast then shows the baseUrl of the
                // instance that resetInstance returns.
                boolean isUsingDebugServer = AppPreferences.getBoolean(79);
                AppPreferences.setBoolean(79, !isUsingDebugServer);
                GalviVoApiClient.getInstance();
                Toast.makeText(UserStatusActivity.this, "Now using " + GalviVoApiClient.resetInstance().baseUrl, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The continuation returns false when the call fails; otherwise it appends the result and
     * returns it. Task.UI_THREAD_EXECUTOR is passed as its executor.
     */
    public static Task<Boolean> checkCredentials() {
        // The raw Callable lets the client call run in Bolts' background executor. Its result is
        // treated as a Boolean by the continuation.
        return Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                GalviVoApiClient client = GalviVoApiClient.getInstance();
                return client.checkCredentials();
            }
        }).continueWith(new Continuation<Boolean, Boolean>() {
            @Override public Boolean then(Task<Boolean> t) throws Exception {
                // A thrown exception from the background call maps to false, and nothing is added
                // to the list in that case.
                if (t.isFaulted()) return false;

                Boolean result = t.getResult();
                // Runs on the UI thread because of the executor passed below, which Android
                // requires for changes to an adapter backing a visible list.
                statusAdapter.add("invalid creds : " + result);
                return t.getResult();
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }
}
