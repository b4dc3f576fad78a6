/*
 * Drives the subscription screen and the billing objects behind it. onCreate binds the views, then
 * builds ActivityBillingHelper and BillingController before the BillingManager and
 * SubscriptionFlow that take their listener and callback. Other classes call back into
 * onBillingSetupFinished, onSubStSuccess and onPostSubStSuccess, and store details arrive through
 * skuDetailsListener, which writes the shared price and priceFromStore fields. displaySubscription
 * picks the state to draw from Subscription, BillingStatus and the helper's readiness, then starts
 * a background credential check that can overwrite it. Debug-build buttons flip the premium flag,
 * start purchases and query the server directly.
 */
package com.galvivo.billingclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.t;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Subscription screen. It shows one of three states (not logged in, Plus, lite), starts the Play
 * purchase flow, and hosts debug buttons that appear only in a debug build.
 */
public class BillingActivity extends AppCompatActivity {

    private static final String TAG = BillingActivity.class.getSimpleName();
    /**
     * Error logger created under this class's simple name, kept in a static field shared by every
     * instance.
     */
    static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(TAG);
    /**
     * Created in onCreate; displaySubscription reads its isReady() as the sign of a purchased
     * item, which decides whether cancel or subscribe is offered.
     */
    private ActivityBillingHelper billingClientHolder;
    /**
     * Built with the helper's listener; onResume queries inventory only when its response code is
     * 0, and onDestroy calls destroy() on it.
     */
    private BillingManager billingManager;
    private BillingController apiClientProvider;
    /**
     * Package-visible so the details callback can call refreshSubscription on it;
     * getSubscriptionRepository returns the same instance.
     */
    SubscriptionFlow subscriptionRepository;

    /**
     * Read from the launch intent in onResume; when true, the first qualifying onSubStSuccess
     * closes the screen and clears the flag, so that happens at most once per setting.
     */
    private boolean backClickOnSuccess = false;

    private Unbinder unbinder;
    @BindView
    TextView textSubscription;
    @BindView
    TextView textStatus;
    @BindView
    Button buttonLogin;
    @BindView
    Button buttonSubscribe;
    @BindView
    Button btnCancelSubscription;
    @BindView
    CardView cardRoom;
    @BindView
    CardView cardData;
    @BindView
    CardView cardStats;
    @BindView
    CardView cardComputer;
    @BindView
    CardView cardAds;

    @BindView
    TextView tvTitle;
    @BindView
    TextView tvDescription;
    @BindView
    TextView tvPrice;

    @BindView
    Button btnChangeSubscribe;
    /**
     * Container for debug-only controls, shown or hidden by refreshDebugViews according to
     * DatabaseDebugHelper.isDebugBuild.
     */
    @BindView
    LinearLayout layoutDebug;
    @BindView
    TextView tvBillingData;
    @BindView
    Button btnLoadData;
    @BindView
    Button btnGetStSubscribe;
    @BindView
    Button btnQueryDetails;
    @BindView
    Button btnPostStSubscribe;
    @BindView
    Button startPSBilling;
    /**
     * Made visible by onResume when there is no network, at the same time as the subscribe button
     * is disabled.
     */
    @BindView
    LinearLayout internetIssueLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
        // Binding must come before anything below touches a view; onDestroy undoes it through
        // unbinder.
        unbinder = ButterKnife.bind(this);


        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "billing_activity");

        // The ads card stays visible when either of the two preference flags is true and is hidden
        // only when both are false.
        if (!AppPreferences.getBoolean(298) && !AppPreferences.getBoolean(302)) {
            cardAds.setVisibility(View.GONE);
        }
        // setNavigationBarColor exists from API 21, so older devices keep their default bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setNavigationBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.galvivo_purple_dark));
        }
        // Each helper is built before the object that consumes it: BillingManager takes the
        // helper's listener and SubscriptionFlow takes the controller's callback.
        billingClientHolder = new ActivityBillingHelper(this);
        apiClientProvider = new BillingController(this);
        billingManager = new BillingManager(this, billingClientHolder.getListener());
        subscriptionRepository = new SubscriptionFlow(apiClientProvider.getCallback());
        // This runs last because displaySubscription() reads billingClientHolder.isReady()
        // and would fail before the helpers exist.
        refreshDebugViews();

    }

    public final SubscriptionFlow getSubscriptionRepository() {
        return subscriptionRepository;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setTitle("Plus version");
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SystemUtils.isNetworkConnected(this)) {
            internetIssueLayout.setVisibility(View.GONE);
            buttonSubscribe.setEnabled(true);
        }else {
            internetIssueLayout.setVisibility(View.VISIBLE);
            buttonSubscribe.setEnabled(false);
        }

        // A null manager or a nonzero response code means setup has not succeeded, so inventory is
        // only queried once it has; the check repeats on every resume.
        if(billingManager!= null && billingManager.getResponseCode() == 0) {
            billingManager.queryInventory();
        }

        final Intent intent = getIntent();
        // A relaunch from recents carries the old intent, so the extra is only read on a fresh
        // launch; otherwise backClickOnSuccess keeps its previous value.
        final boolean isLaunchedFromHistory = intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (!isLaunchedFromHistory) {
            backClickOnSuccess = intent.getBooleanExtra("BACK_CLICK_ON_SUCCESS_BILLING_JSAFKJHSLFJASF", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogCategories.billingLog.add("Destroying helper.");
        // Guards against onCreate not having reached the manager's construction before the
        // activity is destroyed.
        if (billingManager != null) {
            billingManager.destroy();
        }
        LogCategories.billingLog.getLines().toString();
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Handlers that are called from other classes
     */

    /**
     * Called when the billing library initialization just completed successfully.
     */
    final void onBillingSetupFinished() {
        if (tvBillingData != null) {
            tvBillingData.append("onBillingManagerSetupFinished -> queryDetailSkus");
        }
        // Runs only after setup completes; the result goes to skuDetailsListener, which stores the
        // price and redraws the screen.
        billingManager.queryDetails(skuDetailsListener);
    }

    public final void refreshDebugViews() {
        // Returns before displaySubscription when the views are not bound yet, so nothing is drawn
        // in that case.
        if (null == layoutDebug) {
            return;
        }
        if (DatabaseDebugHelper.isDebugBuild) {
            layoutDebug.setVisibility(View.VISIBLE);
            btnChangeSubscribe.setVisibility(View.VISIBLE);
            buttonSubscribe.setVisibility(View.VISIBLE);
        } else {
            layoutDebug.setVisibility(View.GONE);
            btnChangeSubscribe.setVisibility(View.GONE);

        }
        // displaySubscription sets the subscribe button's visibility again in every branch, so its
        // final state may differ from the debug setting above.
        displaySubscription();
    }

    @OnClick
    public void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("INTENT_POSITION_KEY", true);
        this.startActivity(intent);

    }

    @OnClick
    public void prodSubscription() {
        LogCategories.billingLog.add("prodSubscription Click");
        // Separate event names tell debug purchase attempts apart from release ones.
        if (DatabaseDebugHelper.isDebugBuild) {
            android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "billing_activity_subscribe_start_dev");
        } else {
            android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "billing_activity_subscribe_start");
        }
        // Without a network the purchase flow is not started; the only visible change is that the
        // debug text turns blue.
        if (SystemUtils.isNetworkConnected(this)) {
            billingManager.startPurchaseFlow();
        } else {
            tvBillingData.setTextColor(Color.BLUE);
        }
    }

    @OnClick
    public void cancelSubscribe() {
        LogCategories.billingLog.add("cancel subscription clicked");
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "billing_activity_cancel_subscription");
        // Opens the store's subscription management page in whichever app handles the view intent;
        // nothing is changed from inside this screen.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
    }

    @OnClick
    public void showComputerPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Inflated without a parent because the dialog supplies the container; the two inner
        // layouts get their own click handlers below.
        View iconLayout = android.support.design.b.a_2.layoutInflater.inflate(R.layout.popup_computer, null);

        LinearLayout downloadButton = (LinearLayout) iconLayout.findViewById(R.id.login_download_linear_layout);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_compclient_dlpage");
                Uri uri = Uri.parse("http://www.daylog-app.example/downloads.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                BillingActivity.this.startActivity(intent);
            }
        });

        LinearLayout mailButton = (LinearLayout) iconLayout.findViewById(R.id.login_mail_linear_layout);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_compclient_mail");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                // The only recipient is the user's own address, to open the link on the computer.
                String[] address = {Subscription.getEmail()};
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download the Daylog desktop client");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "http://www.daylog-app.example/downloads.html");

                BillingActivity.this.startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        });

        alertDialog.setView(iconLayout);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialogBuilder = alertDialog.create();
        dialogBuilder.show();
        // Sized after show(), once the dialog's window exists: screen width minus dp24 by content
        // height minus dp48.
        dialogBuilder.getWindow().setLayout(ActivityIconManager.getScreenWidth(this) - ActivityIconManager.dp24, ActivityIconManager.getContentHeight(this) - ActivityIconManager.dp48);
    }

    @OnClick
    public void showRoomPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(R.layout.popup_rooms);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialogBuilder = alertDialog.create();
        dialogBuilder.show();
        // Same sizing as the computer popup; this dialog has only a static layout and an OK
        // button.
        dialogBuilder.getWindow().setLayout(ActivityIconManager.getScreenWidth(this) - ActivityIconManager.dp24, ActivityIconManager.getContentHeight(this) - ActivityIconManager.dp48);
    }

    @OnClick
    public void showStatsPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(R.layout.popup_stats);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialogBuilder = alertDialog.create();
        dialogBuilder.show();
        dialogBuilder.getWindow().setLayout(ActivityIconManager.getScreenWidth(this) - ActivityIconManager.dp24, ActivityIconManager.getContentHeight(this) - ActivityIconManager.dp48);
    }

    @OnClick
    public void showDataPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(R.layout.popup_data);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialogBuilder = alertDialog.create();
        dialogBuilder.show();
        dialogBuilder.getWindow().setLayout(ActivityIconManager.getScreenWidth(this) - ActivityIconManager.dp24, ActivityIconManager.getContentHeight(this) - ActivityIconManager.dp48);
    }

    /**
     * GUI facing calls
     */
    String price = "USD 5";
    /**
     * price starts at "USD 5" and is shown in the lite offer. Once priceFromStore is true,
     * displaySubscription no longer replaces price with a country default, so the store value
     * wins.
     */
    boolean priceFromStore = false;

    public final void displaySubscription() {
        LogCategories.billingLog.add("displaySubscription");
        // check app has been logged in :
        btnCancelSubscription.setVisibility(View.GONE);
        // Cancel has just been hidden, so each branch below only shows it where it applies.
        // Logged-out users get the log-in prompt and return early, skipping the credential check
        // at the end.
        if (!Subscription.isLoggedIn()) {
            // display registration button
            textStatus.setVisibility(View.VISIBLE);
            textStatus.setText("You need to log in before you can upgrade.");
            buttonLogin.setVisibility(View.VISIBLE);
            buttonSubscribe.setVisibility(View.GONE);
            // The debug toggle label follows the local premium flag even while logged out.
            if (Subscription.isPremium()) {
                btnChangeSubscribe.setText("Go lite");
            } else {
                btnChangeSubscribe.setText("Go plus");
            }
            LogCategories.billingLog.add("displaySubscription User not logged");
            // - - - only basic features - - -
            return;
        } else {

            final BillingStatus billingStatus = BillingStatus.getInstance();
            LogCategories.billingLog.add("\n getPurchaseTime() : \n" + TimeFormat.formatDuration(0L, true));
            long subTimestamp = billingStatus.getSubscriptionExpiryTimestamp();
            // Readiness is treated as having a purchased item: it keeps the cancel button visible
            // in the Plus branch.
            boolean forCheckItem = billingClientHolder.isReady();
            // A sub counts as existing only if the timestamp is valid and not yet passed; e.g. an
            // expiry tomorrow passes both checks and its formatted date is shown in the text
            // below.
            boolean existingValidSub = BillingStatus.isValidTimestamp(subTimestamp) && !BillingStatus.isExpired(subTimestamp);
            LogCategories.billingLog.add("User logged " +
                    "and Plus \n" + Subscription.isPremium() +
                    " Item  " + forCheckItem +
                    " existing valid sub " + existingValidSub);

            // Any one of the three signals selects the Plus layout; only when none holds does the
            // screen fall through to the lite offer.
            if (Subscription.isPremium() || forCheckItem || existingValidSub) {
                textStatus.setVisibility(View.GONE);
                if (existingValidSub) {
                    String date = TimeFormat.format(new Date(BillingStatus.getInstance().getSubscriptionExpiryTimestamp()));
                    String text = "\nYou have the Plus version " + (DatabaseDebugHelper.isDebugBuild ? " (DEV) " : "") +
                            "until " + date + "! Click on the features to get " +
                            "more information on how to use them:";
                    textSubscription.setText(text);
                } else {
                    LogCategories.billingLog.add("No availableSubscription");
                    textSubscription.setText("Try the Plus version to get:");
                }
                btnCancelSubscription.setVisibility(View.VISIBLE);
                buttonLogin.setVisibility(View.GONE);
                buttonSubscribe.setVisibility(View.GONE);
                btnChangeSubscribe.setText("Go lite");
                // Plus by premium flag or stored expiry but with no ready item: cancel is hidden
                // again and subscribe shown, so the user can still buy through the store.
                if (!forCheckItem) {
                    // no purchased item : offer the subscription again
                    btnCancelSubscription.setVisibility(View.GONE);
                    buttonSubscribe.setVisibility(View.VISIBLE);
                }
            } else {
                LogCategories.billingLog.add("displaySubscription User logged and lite");
                // display start button
                textStatus.setVisibility(View.VISIBLE);
                buttonLogin.setVisibility(View.GONE);
                buttonSubscribe.setVisibility(View.VISIBLE);
                btnChangeSubscribe.setText("Go plus");


                textSubscription.setText("Try the Plus version to get:");
                String country = DeviceState.getFocusedPackage();
                // The table is used only when no store price has arrived and the lookup returned a
                // non-empty code. For example "IN" sets "INR 88", while an unlisted code such as
                // "US" keeps the current price, "USD 5" by default.
                if (!priceFromStore && !(country == null || country.isEmpty())) {
                    if (country.equals("RU")) {
                        price = "RUB 200";
                    } else if (country.equals("IN")) {
                        price = "INR 88";
                    } else if (country.equals("GB")) {
                        price = "£4";
                    } else if (country.equals("RO")) { // Romania
                        price = "RON 10";
                    } else if (country.equals("PL")) {
                        price = "PLN 10";
                    } else if (country.equals("FR") ||
                            country.equals("IT") ||
                            country.equals("DE") ||
                            country.equals("PT")) {
                        price = "5€";
                    }
                }
                // The chosen price is spliced into the offer, e.g. "Early bird offer : 5€ per
                // month! Try it for free for 7 days." for "DE".
                textStatus.setText("Early bird offer : " + price + " per month! Try it for free for 7 days.");

            }
        }


        // Credential check through GalviVoApiClient. When the condition below holds, the
        // screen falls back to the log-in prompt, overriding whatever state was drawn above.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Runs on a background thread because it goes through the API client; the
                // continuation below is posted to the UI thread executor.
                return GalviVoApiClient.getInstance().checkCredentials();
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // A faulted task or a false result leaves the state drawn above unchanged; only a
                // true result switches to the log-in prompt.
                if (!task.isFaulted() && task.getResult()) {
                    textStatus.setVisibility(View.VISIBLE);
                    textStatus.setText("There seems to be an issue with your credentials, please log in again.");
                    buttonLogin.setVisibility(View.VISIBLE);
                    buttonSubscribe.setVisibility(View.GONE);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    public final void onSubStSuccess(SubscriptionST subscriptionST) {
        tvBillingData.append("onGetSubStSuccess  \n" + subscriptionST.type + " " + subscriptionST.expiry);
        displaySubscription();
        // Closes the screen only if the caller asked for it and the state is new or not yet
        // expired; e.g. an expiry one hour ahead qualifies, while one from yesterday needs isNew()
        // to be true.
        if (backClickOnSuccess && (subscriptionST.isNew() || subscriptionST.expiry > System.currentTimeMillis())) {
            backClickOnSuccess = false;
            // Going back waits 400 ms, and any NullPointerException thrown by onBackPressed in
            // that call is swallowed.
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    try {
                        onBackPressed();
                    } catch (NullPointerException e) {
                        // ignored
                    }
                }
            }, 400L);
        }
    }

    public final void onPostSubStSuccess(SubscriptionST subscriptionST) {
        tvBillingData.append("onPostSubscriptionST \n" + subscriptionST.type);
        displaySubscription();
    }

    /**
     * Listener Callbacks
     */
    private t skuDetailsListener = new BillingActivity$1(this);

    public static void onPurchaseError() {
        LogCategories.billingLog.add("activity callback onPurchaseError");
    }

    /*
    Debug Methods
     */
    @OnClick
    public void changeSub() {
        // Flips the local premium flag with the reason "debug", then refreshDebugViews redraws the
        // whole screen from the new value.
        if (Subscription.isPremium()) {
            Subscription.setNotPremium(false, "debug");
        } else {
            Subscription.setPremium("debug");
        }
        refreshDebugViews();
    }

    @OnClick
    public void startBilling() {
        billingManager.startPurchaseFlow();
    }

    @OnClick
    public void queryDetails() {
        billingManager.queryDetails(skuDetailsListener);
    }

    @OnClick
    public void postStSubscribe() {
        subscriptionRepository.startSubscriptionWithServer(true);
    }

    @OnClick
    public void getStSubscribe() {
        subscriptionRepository.refreshSubscription();
    }

    @OnClick
    public void displayBillingStatus() {
        BillingStatus subscription = BillingStatus.getInstance();
        // The text shown comes entirely from BillingStatus's toString.
        tvBillingData.setText(subscription.toString());
    }

}
