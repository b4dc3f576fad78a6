/*
 * Runs the sign-in screen. The Google and Facebook sign-in buttons each produce a SocialLoginData
 * that goes to LoginManager.notifyUpdate, and LoginManager then drives the rest of the flow by
 * firing property events that propertyChange handles. Those events trigger the server calls for
 * the primary device and for credentials, and open dialogs that ask about a new device, a cloud
 * restore or a backup deletion; a finished login ends in onLoginComplete, and a failed or
 * cancelled one ends in a provider sign-out and onLoginFailed. Results of the Google and Facebook
 * screens arrive in onActivityResult but are dispatched in onPostResume according to
 * loginManager.getSession(). updateLoginUi and updateProfileUi redraw the views from Subscription,
 * FeatureFlags and preferences after each change, and googleApiClient and callbackManager are
 * static, so every instance of the activity shares them.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.galvivo.ActivityRegistry;
import com.galvivo.InstallationId;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.SelectionListener;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.api.models.DataFullFromBackup;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.aws.ProfileHelper;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.billingclient.BillingManager2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.DpiInfo;
import com.galvivo.model.LoginCreds;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.Pair;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.model2.LoginManager;
import com.galvivo.service.MyFirebaseInstanceIDService;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The activity listens to LoginManager as a PropertyChangeListener from onCreate and onStart until
 * onStop removes it, so login events reach it only between start and stop.
 */
public class LoginActivity extends android.support.v7.app.AppCompatActivity
        implements
        android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback,
        com.google.android.gms.common.api.u,
        PropertyChangeListener {


    /**
     * Intent extra read in onCreate: a value of 0 opens PermissionDialogFragment, while any other
     * value, or a missing extra (read as -1), opens nothing.
     */
    public static final String INTENT_KEY = "INTENT_KEY_" + LoginActivity.class.getSimpleName();
    /**
     * Static, so the first onCreate builds one client and later instances reuse it; the static
     * logout method reads it too and checks for null, because it can run before any activity was
     * created.
     */
    static com.google.android.gms.common.api.r googleApiClient;
    private static GoogleSignInOptions gso;
    /**
     * Static and replaced in every onCreate; onPostResume hands Facebook activity results to
     * whichever instance was stored last.
     */
    private static com.facebook.h callbackManager;
    /**
     * Used only to record errors thrown inside the primary-device lookup chain in propertyChange.
     */
    static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a("LoginActivity");
    /**
     * Starts true and is set back to true by the connection callback a(int); the a(Bundle)
     * callback calls i() only while it is true and clears it first, so i() runs once per such
     * cycle.
     */
    static boolean pendingConnect = true;
    /**
     * Its success override starts the Graph request; its other two overrides call onLoginFailed
     * and redraw the screen, and a() does so only while Subscription reports a login.
     */
    private com.facebook.k<com.facebook.login.l> facebookCallback;
    /**
     * Its a() override redraws the profile and login views from Subscription; onDestroy calls b()
     * on it before the activity goes away.
     */
    private com.facebook.am accessTokenTracker;
    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null before that, so every
     * UI method below needs onCreate to have run.
     */
    @BindView(R.id.login_km_fb_login_button)
    LoginButton facebookLoginButton;
    @BindView(R.id.login_km_gplus_signInButton)
    SignInButton googleLoginButton;
    @BindView(R.id.activity_login_permission_ll)
    LinearLayout permissionLl;
    @BindView(R.id.activity_login_permission_tv)
    TextView permissionMessageTv;
    @BindView(R.id.activity_login_last_login_ll)
    LinearLayout previousloginLl;
    @BindView(R.id.activity_login_last_login_tv)
    TextView previousLoginTv;
    @BindView(R.id.profile_ll)
    LinearLayout profileLl;
    @BindView(R.id.help_ll)
    LinearLayout helpLl;
    @BindView(R.id.profile_picture_iv)
    ImageView profilePicture;
    @BindView(R.id.profile_username_tv)
    TextView profileUsername;
    /**
     * Its checked state mirrors FeatureFlags.isFlag22(), which updateLoginUi writes into it while
     * backupListener is detached.
     */
    @BindView(R.id.cb_backup_status)
    CheckBox checkboxBackupOnline;
    @BindView(R.id.cb_backup_status_wrapper)
    LinearLayout llLastBackup;
    @BindView(R.id.no_internet_shadow)
    LinearLayout internetIssueLayout;
    @BindView(R.id.download_ll)
    LinearLayout downloadLl;
    @BindView(R.id.mail_ll)
    LinearLayout mailLl;
    @BindView(R.id.button_backup_now)
    Button buttonBackupNow;
    @BindView(R.id.button_secondary)
    Button buttonSecondary;
    @BindView(R.id.cb_last_backup_partial)
    TextView tvLastBackupPartial;
    @BindView(R.id.cb_last_backup_complete)
    TextView tvLastBackupComplete;
    /**
     * Shown only while loginManager.getCancelled() is true; its checked value goes straight to
     * loginManager.setLoggedIn, and getLoggedIn later passes that value to the new-device dialog.
     */
    @BindView(R.id.cb_backup_reset)
    CheckBox resetServerDataCb;

    /**
     * Records the tap and sets the LoginManager session to Facebook first, so onPostResume routes
     * the coming activity result to callbackManager. When the user is not already logged in with
     * Facebook, the database copy is exported and a progress dialog is shown; otherwise only the
     * session changes.
     */
    @OnClick(R.id.login_km_fb_login_button)
    public void onFacebookLoginClicked() {
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_facebook");
        loginManager.setSession(LoginProvider.FACEBOOK);
        if (!Subscription.isLoggedIn() || Subscription.getLoginProvider() != LoginProvider.FACEBOOK) {
            exportDebugDatabase();
            if (!isFinishing()) {
                // Assigned directly instead of through showProgress, so later showProgress calls
                // reuse this dialog object for new titles and messages or to dismiss it.
                progressDialog = ProgressDialog.show(this, "Logging with Facebook", "Connecting to " +
                        "facebook", true);
            }
        }
    }

    /**
     * Works as a toggle: while the user is logged in with Google it only signs out and returns,
     * leaving the session as it was. Otherwise it sets the Google session, then either starts
     * sign-in when both permission states allow it or asks for the permissions first.
     */
    @OnClick(R.id.login_km_gplus_signInButton)
    public void onGoogleLoginClicked() {
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_google");
        if (Subscription.isLoggedIn() && Subscription.getLoginProvider() == LoginProvider.GOOGLE) {
            // log out only
            signOutGoogle();
            return;
        }
        loginManager.setSession(LoginProvider.GOOGLE);
        int accounts = PermissionUtils.accountsPermissionState(LoginActivity.this);
        int storage = PermissionUtils.storagePermissionState(LoginActivity.this);
        // Sign-in starts when both states are 1, or when neither state is 0 or 2. For example,
        // accounts 3 with storage 1 passes the second test, while accounts 0 with any storage
        // value leads to the permission request, whose answer comes back in
        // onRequestPermissionsResult.
        if (accounts == 1 &&
                storage == 1
                ||
                (accounts != 0 && accounts != 2 && storage != 0 && storage != 2)
                ) {
            exportDebugDatabase();
            startGoogleSignIn();
        } else {
            PermissionUtils.requestAccountsAndStorage(this);
        }
    }

    /**
     * Opens the downloads web page with ACTION_VIEW, which the system hands to a browser app.
     */
    @OnClick(R.id.download_ll)
    public void onDownloadClicked() {
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_compclient_dlpage");
        final Uri uriUrl = Uri.parse("http://www.daylog.example/downloads.html");
        final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    @OnClick(R.id.mail_ll)
    public void onMailClicked() {
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_compclient_mail");
        sendDownloadMail(this);
    }

    /**
     * Static so other activities can reuse it. ACTION_SENDTO with a bare mailto: URI lets only
     * email apps answer the chooser; the mail is addressed to the user's own Subscription email,
     * and its body is the download page address.
     */
    public static void sendDownloadMail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Subscription.getEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download the Daylog desktop client");
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.daylog.example/downloads.html");

        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * A state of 3 for either permission opens PermissionUtils.showPermissionDialog instead of the
     * system request; any other pair of states asks for both permissions again.
     */
    @OnClick(R.id.activity_login_permission_tv)
    public void onPermissionMessageClick() {
        int accounts = PermissionUtils.accountsPermissionState(LoginActivity.this);
        int storage = PermissionUtils.storagePermissionState(LoginActivity.this);
        if (accounts == 3 || storage == 3) {
            PermissionUtils.showPermissionDialog(this);
        } else {
            PermissionUtils.requestAccountsAndStorage(this);
        }
    }

    /**
     * The LoginManager singleton, set in onCreate; every login step below reports to it, and it
     * answers through propertyChange.
     */
    LoginManager loginManager;
    /**
     * Binds the views first, because all later setup touches them. The Google client is built only
     * while the static field is still null, using sign-in options that carry the google_service_id
     * string; otherwise e() is called when neither k() nor j() holds. Next the Facebook button
     * receives the list holding "email" and a callback, and then the listeners for the backup
     * checkbox, the reset checkbox and the two buttons are installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null && intent.getIntExtra(INTENT_KEY, -1) == 0) {
            new PermissionDialogFragment().show(getSupportFragmentManager(), "dialog_fragment_permission");
        }
        loginManager = LoginManager.getInstance();
        loginManager.addListener(this);
        if (googleApiClient == null) {
            com.crashlytics.android.a_2.a("G client was null");
            // Using the application context means the static client keeps no reference to this
            // activity once it finishes.
            Context context = android.support.design.b.a_2.appContext;
            gso = new com.google.android.gms.auth.api.signin.c_2(GoogleSignInOptions.f).b()
                    .a(context.getString(R.string.google_service_id))
                    .d();
            googleApiClient = new com.google.android.gms.common.api.s(context).a(com.google.android.gms.auth.api
                    .a_2.c, gso)
                    .a(com.google.android.gms.auth.api.a_2.b)
                    .a(new com.google.android.gms.common.api.t() {
                        @Override
                        public void a(Bundle bundle) {
                            if (pendingConnect) {
                                pendingConnect = false;
                                googleApiClient.i();
                            }
                        }

                        @Override
                        public void a(int i) {
                            pendingConnect = true;
                        }
                    }).b();
        } else {
            if (!googleApiClient.k() && !googleApiClient.j()) {
                googleApiClient.e();
            }
        }
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_activity");
        // A new callbackManager is created on every onCreate and passed to the login button,
        // replacing the static one that onPostResume uses.
        callbackManager = new com.facebook.internal.h();
        facebookLoginButton.a(Collections.singletonList("email"));
        facebookLoginButton.a(callbackManager, facebookCallback = new com.facebook.k<com.facebook.login.l>() {
            // On success the provider is stored as Facebook first, and then a Graph request for
            // id, name, email, gender and birthday is built; the profile data reaches LoginManager
            // only from inside that request's callback.
            @Override
            public void a(final com.facebook.login.l loginResult) {
                Subscription.setLoginProvider(LoginProvider.FACEBOOK);
                String fbToken = loginResult.a().d();
                new StringBuilder("logged in = ").append(Subscription.isLoggedIn())
                        .append("\nwith fb token = ").append(fbToken);
                GraphRequest request = GraphRequest.a(
                        loginResult.a(),
                        new com.facebook.y() {
                            // Builds the SocialLoginData from the Graph fields: a large picture
                            // address made from the user id, the name, the email, and the access
                            // token from the login result. The email is stored when the saved one
                            // is empty or starts with ?, and notifyUpdate starts the server side
                            // of the login.
                            @Override
                            public void a(JSONObject object, com.facebook.ag
                                    response) {
                                new StringBuilder("FB Graph response ").append(response.toString());
                                if (object.optString("id") == null) {
                                    return;
                                }
                                if (!isFinishing()) {
                                    // A duration of 1 is Toast.LENGTH_LONG.
                                    Toast.makeText(LoginActivity.this, "Hello " + object.optString
                                            ("name"), 1).show();
                                }
                                String token = loginResult.a().d();
                                SocialLoginData data = new SocialLoginData(LoginProvider.FACEBOOK,
                                        "https://graph.facebook.com/" +
                                                "v2.9/" + object.optString
                                                ("id") + "/picture?type=large",
                                        object.optString("name"), object.optString
                                        ("email"), token);
                                showProgress(getLoggingInText(), "Connecting to Daylog");
                                storeEmailIfUnset(data.getEmail());
                                new StringBuilder("FB data login - ").append(data);
                                loginManager.notifyUpdate(data);
                            }

                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.a(parameters);
                request.g();

            }

            // Acts only when Subscription still reports a login: that login is dropped through
            // onLoginFailed, and both parts of the screen are redrawn.
            @Override
            public void a() {
                if (Subscription.isLoggedIn()) {
                    onLoginFailed();
                    new StringBuilder("logged in now = ").append(Subscription.isLoggedIn());
                    updateProfileUi(false);
                    updateLoginUi();
                }
            }

            // An error ends the attempt: provider and session are reset, the progress dialog is
            // dismissed, and the screen is redrawn as logged out.
            @Override
            public void a(com.facebook.n exception) {
                new StringBuilder(" fb callback - error: ")
                        .append(exception);
                onLoginFailed();
                updateProfileUi(false);
                updateLoginUi();
            }
        });
        new com.facebook.f() {
            // Resets the login state and redraws the screen when it receives a null token.
            @Override
            protected void a(AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    resetLoginState();
                    updateProfileUi(false);
                    updateLoginUi();
                }
            }
        };
        accessTokenTracker = new com.facebook.am() {
            @Override
            protected void a() {
                boolean loggedIn = Subscription.isLoggedIn();
                updateProfileUi(loggedIn);
                updateLoginUi();
            }
        };

        googleLoginButton.a(0);
        // Logs each change and passes the checked value to loginManager.setLoggedIn;
        // showNewDeviceDialog later reads it back with getLoggedIn.
        resetServerDataCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                String message = String.format("Reset at login cb = %s", isChecked);
                LogCategories.loginLog.log(message);
                loginManager.setLoggedIn(isChecked);
            }
        });

        // Three cases. When logged out, the flag simply follows the box. When logged in and
        // checked, the flag is set and the screen redrawn. When logged in and unchecked, nothing
        // changes until the user confirms a dialog, because the OK path deletes the server data.
        backupListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                String message = "Online save checked " + isChecked;
                LogCategories.loginLog.log(message);
                if (!Subscription.isLoggedIn()) {
                    message = "Online save confirmed " + isChecked;
                    LogCategories.loginLog.log(message);
                    FeatureFlags.setFlag22(isChecked);
                } else if (isChecked) {
                    message = "Online save confirmed " + isChecked;
                    LogCategories.loginLog.log(message);
                    FeatureFlags.setFlag22(isChecked);

                    updateProfileUi(false);
                    updateLoginUi();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("Keep data on my phone");
                    builder.setMessage("Click OK to proceed and deactivate online backup. \nThis will delete your data on our server. You " +
                            "will keep everything that is on this phone.");

                    // OK calls resetAllData, and the outcome is handled on
                    // Task.UI_THREAD_EXECUTOR, so the continuation may touch views and dialogs.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogCategories.loginLog.log("Online save manual confirmed. " + isChecked);
                            dialog.dismiss();
                            showProgress(keepDataTitle, "Deleting server data");
                            GalviVoApiClient.getInstance().resetAllData().continueWithTask(new bolts.Continuation() {
                                @Override
                                public Object then(bolts.Task task) throws Exception {
                                    // On failure the box is checked again and the flag forced back
                                    // to true, so the screen keeps showing backup as on.
                                    // setChecked(true) runs with backupListener still attached, so
                                    // the listener's logged-in, checked branch also runs and
                                    // redraws the screen.
                                    if (task.isFaulted()) {
                                        new StringBuilder("failed to login with error ").append(task.getError());
                                        com.crashlytics.android.a_2.a("Failed to delete server data with error " + task.getError());
                                        showProgress(keepDataTitle, "There was an error when deleting your backup " +
                                                "data. \nIf the error persists, please contact us " +
                                                "via the left menu > Feedback button.");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                        builder.setTitle("Oops");
                                        builder.setMessage("There was an error when deleting your backup data. \n" +
                                                "If the error persists, please send us a feedback explaining your issue!");
                                        builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        builder.setNegativeButton("Send feedback", new
                                                DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int
                                                            which) {
                                                        Intent feedbackIntent = new Intent(LoginActivity.this,
                                                                FeedbackActivity.class);
                                                        feedbackIntent.putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, FeedbackActivity.FEEDBACK_TYPE_ERROR);
                                                        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        android.support.design.b.a_2.appContext.startActivity(feedbackIntent);
                                                    }
                                                });
                                        builder.show();
                                        checkboxBackupOnline.setChecked(true);
                                        FeatureFlags.setFlag22(true);
                                    } else {
                                        // On success the flag takes the unchecked value,
                                        // LoginManager.resetData runs, the progress dialog is
                                        // dismissed and the screen is redrawn.
                                        FeatureFlags.setFlag22(isChecked);
                                        LoginManager.resetData();
                                        showProgress(null, null);
                                        updateProfileUi(false);
                                        updateLoginUi();
                                        Toast.makeText(LoginActivity.this, "Backup deleted!", 1).show();

                                    }
                                    return null;
                                }
                            }, bolts.Task.UI_THREAD_EXECUTOR, null);
                        }
                    });
                    // Cancel leaves the flag untouched, so updateLoginUi puts the box back to the
                    // flag's checked value with the listener detached.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LogCategories.loginLog.log("Online save manual cancel." + isChecked);
                            updateProfileUi(false);
                            updateLoginUi();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        };
        // The same listener instance is attached again after every programmatic setChecked that
        // detaches it.
        checkboxBackupOnline.setOnCheckedChangeListener(backupListener);
        // The touch listener sees the touch before the click that would toggle the box. On
        // ACTION_UP it blocks the toggle in two cases by returning true: with no login, the box is
        // forced unchecked with the listener detached and a toast is shown; with a login but no
        // premium, a dialog offers BillingActivity. In every other case it returns false, and the
        // normal toggle reaches backupListener.
        checkboxBackupOnline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!Subscription.isLoggedIn()) {
                        checkboxBackupOnline.setOnCheckedChangeListener(null);
                        checkboxBackupOnline.setChecked(false);
                        checkboxBackupOnline.cancelPendingInputEvents();
                        checkboxBackupOnline.setOnCheckedChangeListener(backupListener);
                        Toast.makeText(getApplicationContext(), "Please login first", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    if (Subscription.isLoggedIn() && !Subscription.isPremium()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle("Premium feature");
                        builder.setMessage("Online backup is a premium feature.\nThe Plus version also allows you to connect phones and/or computers to this device, and more!");

                        builder.setPositiveButton("Go Premium", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LoginActivity.this, BillingActivity.class);
                                intent.putExtra("BACK_CLICK_ON_SUCCESS_BILLING_JSAFKJHSLFJASF", true);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("later", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                }
                return false;
            }
        });
        // Calls syncData(true) directly; nothing here shows progress or the result.
        buttonBackupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalviVoApiClient.getInstance().syncData(true);
            }
        });
        // Clears preference 277 and then restarts the app through DatabaseDebugHelper.restartApp
        // with true; updateLoginUi shows this button only while logged out.
        buttonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setBoolean(277, false);
                DatabaseDebugHelper.restartApp(LoginActivity.this, true);
            }
        });
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    /**
     * Copies the galvivo.sqlite file through DatabaseDebugHelper before a sign-in attempt; any
     * exception is printed and dropped, so the sign-in goes on.
     */
    private static void exportDebugDatabase() {
        try {
            DatabaseDebugHelper.copyDatabaseFile(null, "galvivo.sqlite", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so updateLoginUi and the touch listener can detach it around programmatic
     * setChecked calls and then attach the same instance again.
     */
    CompoundButton.OnCheckedChangeListener backupListener;
    /**
     * Title of the progress dialog while server data is deleted from the backup checkbox flow.
     */
    String keepDataTitle = "Keep data on the phone";

    /**
     * No menu items are inflated; the method only sets the action bar title when an action bar
     * exists, and returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Log in");
        }
        return true;
    }

    /**
     * Registers this instance in ActivityRegistry until onPause. A logged-in user gets the profile
     * redrawn from the cached photo; otherwise resetLoginState runs, which also adds a
     * DeviceOffEvent on each such resume. The network state is checked every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.loginActivity = this;
        if (Subscription.isLoggedIn()) {
            updateProfileUi(false);
        } else {
            resetLoginState();
        }
        updateLoginUi();
        new StringBuilder("current st user id ").append(AppPreferences.getString(57));
        updateInternetState();
        LoginNewDeviceDialogFragment.newInstance(new SelectionListener() {
            @Override
            public void onSelected(int choice) {
                new StringBuilder("selection was ").append(choice);
                if (choice == 0) {
                    startActivity(new Intent(LoginActivity.this,
                            SecondaryActivity.class));
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }, 1500000L, loginManager.getLoggedIn());
        Intent i = getIntent();
        // An activity relaunched from the recent-apps list gets
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY along with its old intent, so the extra is read only
        // for fresh launches and positionRequested otherwise keeps its value.
        final boolean launchedFromHistory = i != null && (i.getFlags() &
                Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (!launchedFromHistory) {
            positionRequested = i.getBooleanExtra("INTENT_POSITION_KEY", false);
        }
    }

    /**
     * Set from INTENT_POSITION_KEY. When true, onLoginComplete clears it after a login without a
     * restore and leaves the screen through onBackPressed.
     */
    boolean positionRequested = false;


    /**
     * ActivityRegistry.loginActivity is set in onResume and cleared here, so it is null whenever
     * this screen is paused.
     */
    @Override
    protected void onPause() {
        ActivityRegistry.loginActivity = null;
        updateInternetState();
        super.onPause();
    }

    /**
     * Tries to dismiss the progress dialog and calls b() on the token tracker before the activity
     * is torn down.
     */
    @Override
    public void onDestroy() {
        showProgress(null, null);
        accessTokenTracker.b();
        super.onDestroy();
    }

    /**
     * Registers the listener again after onStop removed it, calls e() on the Google client on each
     * start, and redraws the profile for a logged-in user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loginManager.removeListener(this);
        loginManager.addListener(this);
        googleApiClient.e();
        if (Subscription.isLoggedIn()) {
            updateProfileUi(false);
        }

    }

    @Override
    protected void onStop() {
        // Disconnects only a client in state j(), and the LoginManager listener is removed.
        // onStart registers the listener again when the activity returns.
        if (googleApiClient.j()) {
            googleApiClient.g();
        }
        loginManager.removeListener(this);
        super.onStop();
    }

    /**
     * onActivityResult stores the last result here, and onPostResume consumes it and clears
     * hasPendingResult. Only one result is held, so a second result that arrives before
     * onPostResume replaces the first.
     */
    private boolean hasPendingResult = false;
    private int resultRequestCode;
    private int resultCode;
    private Intent resultData;

    /**
     * onActivityResult runs before onResume, so the result is only saved here; the handlers, which
     * show dialogs and change views, run once the activity is resumed.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the result is handled in onPostResume
        hasPendingResult = true;
        resultRequestCode = requestCode;
        this.resultCode = resultCode;
        resultData = data;
    }


    /**
     * Routes the saved result by the LoginManager session. Facebook results go to callbackManager;
     * Google results with request code 0 become a sign-in result for handleSignInResult; other
     * codes and sessions are dropped. With no session the method returns before clearing
     * hasPendingResult, so the result stays saved for the next onPostResume.
     */
    @Override
    public void onPostResume(){
        super.onPostResume();
        if(!hasPendingResult){
            return;
        }
        LoginProvider session = loginManager.getSession();
        if(session == null){
            return;
        }
        switch (session) {
            case FACEBOOK:
                callbackManager.a(resultRequestCode, resultCode, resultData);
                break;
            case GOOGLE:
                if (resultRequestCode == GOOGLE_LOGIN_REQUESTCODE) {
                    com.google.android.gms.auth.api.signin.e result = com.google.android.gms.auth.api
                            .a_2.d.a(resultData);
                    new StringBuilder("handleSignInResult:").append(result.c());
                    handleSignInResult(result);
                }
                break;
            default:
        }
        hasPendingResult =  false;
    }

    /**
     * Shared by the sign-in intent in startGoogleSignIn and the resolution intent in
     * a(ConnectionResult), so both outcomes reach handleSignInResult through onPostResume.
     */
    private final static int GOOGLE_LOGIN_REQUESTCODE = 0;

    /**
     * Opens the login screen. With closeAfterLogin it closes itself once a login succeeds
     * (INTENT_POSITION_KEY), handing back to the screen that opened it.
     */
    public static void showLoginPopOver(Activity activity, boolean closeAfterLogin) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("INTENT_POSITION_KEY", closeAfterLogin);
        activity.startActivity(intent);
    }

    /**
     * Opens the login screen from outside any activity.
     */
    public static void showLogin() {
        Intent intent = new Intent(android.support.design.b.a_2.appContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.support.design.b.a_2.appContext.startActivity(intent);
    }

    /**
     * Static so it works without an activity. It reads the provider before anything is cleared:
     * for Facebook, c() is called on com.facebook.login.j.b(); for Google, d.b is called with the
     * client, only when the client exists and j() holds. The cached profile photo file is deleted,
     * and the finally block makes clearLoginState run even when any of this throws.
     */
    public static void logout() {
        try {
            LoginProvider session = Subscription.getLoginProvider();
            if (session == LoginProvider.FACEBOOK) {
                com.facebook.login.j.b().c();
            } else if (session == LoginProvider.GOOGLE && googleApiClient != null && googleApiClient.j()) {
                com.google.android.gms.auth.api.a_2.d.b(googleApiClient).a(new com.google.android.gms.common.api.aa<com.google.android.gms.common.api.z>() {
                    @Override
                    public void a(com.google.android.gms.common.api.z status) {
                    }

                });
            }
            // delete profile pic
            new File(ProfileHelper.getProfilePhotoPath()).delete();
        } catch (Exception e) {
            new StringBuilder("logout error ").append(e);
        } finally {
            clearLoginState();
        }
    }

    /**
     * Instance form of clearLoginState that also dismisses the progress dialog when the activity
     * is not finishing.
     */
    final void resetLoginState() {
        clearLoginState();
        if (progressDialog != null) {
            if (!isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sets the provider to NONE, resets the Subscription session with a reason text, and adds a
     * DeviceOffEvent to TimeslotHistory with true; both logout and resetLoginState end here.
     */
    public static void clearLoginState() {
        Subscription.setLoginProvider(LoginProvider.NONE);
        Subscription.resetSession("logic after logout");
        TimeslotHistory.addEvent(new DeviceOffEvent("log out"), true);
    }


    /**
     * Resets provider and session as clearLoginState does, but without the TimeslotHistory event;
     * it then dismisses the progress dialog and shows a long toast. The failure branches of
     * propertyChange call it after signing the provider out.
     */
    final void onLoginFailed() {
        Subscription.setLoginProvider(LoginProvider.NONE);
        Subscription.resetSession("login incomplete");
        showProgress(null, null);
        Toast.makeText(this, "We couldn't sign you in. If the issue persists, " +
                "please contact us via the left menu > feedback.", Toast
                .LENGTH_LONG).show();
    }

    /**
     * Set by startGoogleSignIn and cleared on each sign-in or sign-out outcome; while it is true,
     * a(ConnectionResult) may start the resolution intent.
     */
    boolean googleSignInPending;

    /**
     * Does nothing when k() holds. Otherwise it shows progress titled with the session name, which
     * needs the LoginManager session to be set, as onGoogleLoginClicked does first. It calls i()
     * when j() holds and e() when it does not, and marks the sign-in pending before e(), so a
     * connection failure can see the flag. It then launches the sign-in intent with request code
     * 0.
     */
    private void startGoogleSignIn() {
        if (!googleApiClient.k()) {
            showProgress(getLoggingInText(), "Connecting to " + loginManager.getSession().
                    getCapitalizedName());
            if (googleApiClient.j()) {
                googleApiClient.i();
            }
            googleSignInPending = true;
            if (!googleApiClient.j()) {
                googleApiClient.e();
            }
            Intent signInIntent = com.google.android.gms.auth.api.a_2.d.a(googleApiClient);
            startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUESTCODE);
        }
    }

    /**
     * Does nothing when k() holds. When j() holds, the reset runs in the result callback, followed
     * by g(); otherwise the state is reset and the screen redrawn at once. resetLoginState clears
     * the provider, so updateLoginUi then shows the logged-out layout.
     */
    final void signOutGoogle() {
        if (!googleApiClient.k()) {
            if (googleApiClient.j()) {
                com.google.android.gms.auth.api.a_2.d.b(googleApiClient).a(new com.google.android.gms.common.api.aa<com.google.android.gms.common.api.z>() {
                    @Override
                    public void a(com.google.android.gms.common.api.z status) {
                        googleSignInPending = false;
                        resetLoginState();
                        updateLoginUi();
                        googleApiClient.g();
                    }

                });
            } else {
                googleSignInPending = false;
                resetLoginState();
                updateLoginUi();
            }
        }
    }

    /**
     * Redraws the login part of the screen from the provider stored in Subscription, not from the
     * LoginManager session. Google shows the profile, puts Log out on the Google button and hides
     * Facebook; Facebook shows the profile and its own button; anything else shows both buttons,
     * the secondary button, and either the last-login warning or the help block. The last-backup
     * block appears only for a logged-in user while FeatureFlags.isFlag22() holds.
     */
    final void updateLoginUi() {
        LoginProvider session = Subscription.getLoginProvider();
        // Detached so that writing the flag's value into the box does not run backupListener and
        // its dialogs.
        checkboxBackupOnline.setOnCheckedChangeListener(null);
        checkboxBackupOnline.setChecked(FeatureFlags.isFlag22());
        checkboxBackupOnline.setOnCheckedChangeListener(backupListener);
        if (session == LoginProvider.GOOGLE) {
            helpLl.setVisibility(View.GONE);
            profileLl.setVisibility(View.VISIBLE);
            googleLoginButton.setVisibility(View.VISIBLE);
            setGoogleButtonText("Log out");
            facebookLoginButton.setVisibility(View.GONE);

            permissionLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            previousloginLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            permissionLl.setVisibility(View.GONE);

            if (FeatureFlags.isFlag22()) {
                llLastBackup.setVisibility(View.VISIBLE);
            } else {
                llLastBackup.setVisibility(View.GONE);
            }
            buttonSecondary.setVisibility(View.GONE);
        } else if (session == LoginProvider.FACEBOOK) {
            helpLl.setVisibility(View.GONE);
            profileLl.setVisibility(View.VISIBLE);
            googleLoginButton.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.VISIBLE);

            permissionLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            previousloginLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            permissionLl.setVisibility(View.GONE);

            // Set to VISIBLE and then at once decided by the flag, so only the flag's value
            // counts.
            llLastBackup.setVisibility(View.VISIBLE);
            if (FeatureFlags.isFlag22()) {
                llLastBackup.setVisibility(View.VISIBLE);
            } else {
                llLastBackup.setVisibility(View.GONE);
            }
            buttonSecondary.setVisibility(View.GONE);
        } else {
            llLastBackup.setVisibility(View.GONE);
            // The value of preference 96 is shown as the last login; an empty value, compared
            // case-insensitively with null handled by StringMathUtil, selects the help block
            // instead of the warning.
            final String lastLogin = AppPreferences.getString(96);
            final boolean hasLastLogin = !StringMathUtil.equalsIgnoreCaseNullable(lastLogin, "");
            if (hasLastLogin) {
                helpLl.setVisibility(View.GONE);
                previousloginLl.setVisibility(View.VISIBLE);
                previousLoginTv.setText("You were last logged with " + lastLogin + ".\nLogging with another account puts you at risk of losing data.");

            } else {
                helpLl.setVisibility(View.VISIBLE);
                previousloginLl.setVisibility(View.GONE);
            }
            profileLl.setVisibility(View.GONE);
            googleLoginButton.setVisibility(View.VISIBLE);
            setGoogleButtonText("Log in with Google");
            facebookLoginButton.setVisibility(View.VISIBLE);

            buttonSecondary.setVisibility(View.VISIBLE);
        }
        // The data_cleared preference can only turn cancelled on here; onLoginComplete clears
        // both, which hides resetServerDataCb again.
        if (android.support.design.b.a_2.preferences.getBoolean("data_cleared", false)) {
            loginManager.setCancelled(true);
        }
        if (loginManager.getCancelled()) {
            resetServerDataCb.setVisibility(View.VISIBLE);
        } else {
            resetServerDataCb.setVisibility(View.GONE);
        }
    }

    // Called when the Google API client fails to connect
    @Override
    public final void a(ConnectionResult connectionResult) {
        // First the availability helper handles the code: when instance.a accepts it and the
        // activity is not finishing, its dialog is shown with request code 102 and the method
        // returns. Exceptions in that step go to Crashlytics, and handling goes on. Otherwise, for
        // a pending sign-in whose result a() holds, the intent sender from d() is started with
        // request code 0, and resolvingError is set so a second failure cannot start another one.
        // Past the dialog check, the method ends by clearing googleSignInPending and redrawing the
        // screen.
        new StringBuilder("onConnectionFailed: ConnectionResult.getErrorCode() = ").append(
                connectionResult.c());
        try {
            com.google.android.gms.common.e instance = com.google.android.gms.common.e
                    .a();
            if (!isFinishing() && instance.a(connectionResult.c())) {
                instance.a(this, connectionResult.c(), ERROR_DIALOG_REQUEST_CODE).show();
                return;
            }


        } catch (Exception e) {
            com.crashlytics.android.a_2.a(e);
        }
        if (!resolvingError) {
            mConnectionResult = connectionResult;

            if (googleSignInPending) {
                if (mConnectionResult.a()) {
                    try {
                        resolvingError = true;
                        startIntentSenderForResult(connectionResult.d().getIntentSender(),
                                GOOGLE_LOGIN_REQUESTCODE, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        // The intent could not be sent: reset the state and connect again.
                        new StringBuilder("Sign in intent could not be sent: ").append(
                                e.getLocalizedMessage());
                        resolvingError = false;
                        googleApiClient.e();
                    }
                }
            }
        }
        googleSignInPending = false;
        new StringBuilder("logged in now = ").append(Subscription.isLoggedIn());
        updateLoginUi();

    }

    /**
     * Request code of the availability error dialog; it is not one of the codes onPostResume
     * checks for Google.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 102;

    private ConnectionResult mConnectionResult;
    /**
     * Set while a resolution intent is out and cleared by handleSignInResult; while it is set,
     * a(ConnectionResult) starts no new resolution and only clears the pending flag and redraws.
     */
    private boolean resolvingError;

    /**
     * Turns a Google account into SocialLoginData from the photo and the account's d(), b() and
     * a() values, in that order, and stores the email when allowed. A null account shows a toast
     * and returns null. Any exception also returns null, for example a photo address shorter than
     * two characters failing in substring, and handleSignInResult then resets the screen.
     */
    private SocialLoginData toSocialLoginData(GoogleSignInAccount acct) {
        try {
            if (acct != null) {
                Uri photoUri = acct.e();
                // A missing photo gives a null address and then an empty string. Otherwise the
                // last two characters are cut and 400 appended, so an address ending in sz=50
                // becomes one ending in sz=400.
                String personPhotoUrl = photoUri != null ? photoUri.toString() : null;
                // replace the size at the end of the photo url to request a bigger picture
                final String googlephotoUrl = personPhotoUrl == null ? "" : personPhotoUrl.substring(0, personPhotoUrl
                        .length() - 2) + 400;
                SocialLoginData toReturn = new SocialLoginData(LoginProvider.GOOGLE, googlephotoUrl, acct
                        .d(), acct.b(), acct.a());
                storeEmailIfUnset(toReturn.getEmail());
                new StringBuilder("Name: ").append(Subscription.getName())
                        .append(", personEmail: ").append(Subscription.getEmail())
                        .append(", Image: ").append(Subscription.getPhotoUrl());
                return toReturn;
            }
            if (!isFinishing()) {
                Toast.makeText(getApplicationContext(),
                        "Person information is null", Toast.LENGTH_LONG).show();
            }
            return null;
        } catch (Exception e) {
            new StringBuilder("G data exception ").append(e)
                    .append(" stack\n").append(Arrays.toString(e.getStackTrace()));
            return null;
        }
    }

    /**
     * Clears resolvingError first. On success it stores Google as the provider before building the
     * data, then shows progress and passes the data to notifyUpdate; a null conversion or a failed
     * result clears the pending flag and redraws instead. At the end e() is called on the client
     * when k() does not hold.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.e result) {
        resolvingError = false;
        if (result.c()) {
            // Signed in successfully, show authenticated UI.
            final GoogleSignInAccount acct = result.b();
            Subscription.setLoginProvider(LoginProvider.GOOGLE);
            SocialLoginData data = toSocialLoginData(acct);
            new StringBuilder("on google successful login, we got data ").append(data);
            if (data != null) {
                showProgress(getLoggingInText(), "Connecting to Daylog");
                loginManager.notifyUpdate(data);
            } else {
                googleSignInPending = false;
                updateLoginUi();
            }
        } else {
            // Signed out, show unauthenticated UI.
            googleSignInPending = false;
            updateLoginUi();
        }
        resolvingError = false;
        if (googleApiClient != null) {
            if (!googleApiClient.k()) {
                googleApiClient.e();
            }
        }
    }

    /**
     * Dismisses progress and shows a choice fragment given the time elapsed since the previous
     * primary device's timestamp. Example: a timestamp of 4,000 and a current time of 10,000 give
     * 6,000; a timestamp in the future gives 0 through Math.max; a null dpiInfo or a timestamp of
     * 0 or below keeps 0.
     */
    public final void showNewDeviceDialog(final DpiInfo dpiInfo, final SocialLoginData dialogData) {
        showProgress(null, null);
        long idleTime = 0;
        if (dpiInfo != null && dpiInfo.getTimestamp() > 0) {
            idleTime = System.currentTimeMillis() - dpiInfo.getTimestamp();
            idleTime = Math.max(0, idleTime);
        }
        LoginNewDeviceDialogFragment f = LoginNewDeviceDialogFragment.newInstance(

                new SelectionListener() {
                    // Choice 0 cancels the login, and the runnable passed with 500L opens
                    // SecondaryActivity and finishes this screen. Choice 1 continues the login
                    // with notifyVersion and the same data, choice 2 cancels it, and any other
                    // value throws.
                    @Override
                    public void onSelected(int choice) {
                        new StringBuilder("selection was ").append(choice);
                        if (choice == 0) {
                            LogCategories.loginLog.log("Manual confirm new secondary device");
                            loginManager.onLoginCancel("Wanted secondary");

                            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(null, null);
                                    startActivity(new Intent(LoginActivity.this,
                                            SecondaryActivity.class));
                                    finish();
                                }
                            }, 500L);

                        } else if (choice == 1) {
                            LogCategories.loginLog.log("Manual confirm new primary device");
                            showProgress(getLoggingInText(), "Connecting to Daylog");
                            loginManager.notifyVersion(dialogData);

                        } else if (choice == 2) {
                            LogCategories.loginLog.log("Manual cancel confirmation");
                            showProgress(getLoggingInText(), "Connecting to Daylog");
                            loginManager.onLoginCancel("Clicked cancel");
                        } else {
                            throw new RuntimeException(String.format("%s is not a handled selection", choice));
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                },
                idleTime,
                loginManager.getLoggedIn());
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(f, "");
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
        // activity's state has been saved; in exchange the fragment is not restored with that
        // saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * With shouldReset, or when no photo file exists and the user is logged in, ImageLoadTask
     * loads the picture again from the Subscription photo URL; otherwise the cached bitmap from
     * ProfileHelper is shown. Any exception is swallowed, so a profile failure does not stop the
     * caller's later updateLoginUi.
     */
    private void updateProfileUi(boolean shouldReset) {
        try {
            profileUsername.setText("Logged as " + Subscription.getName() + " (" + Subscription.getEmail() +
                    ")");
            String path = ProfileHelper.getProfilePhotoPath();
            if (shouldReset || !new File(path).exists() && Subscription.isLoggedIn()) {
                new ImageLoadTask(this, profilePicture).execute(Subscription.getPhotoUrl());
            } else {
                Bitmap bitmap = ProfileHelper.getProfilePhoto();
                profilePicture.setImageBitmap(bitmap);
            }

            // Each backup age is the current time minus the stored time, and a stored 0 is shown
            // as never. Example: now 1,000,000 and partial 940,000 pass 60,000 ms to
            // TimeFormat.formatDuration, followed by ago.
            long currentTimestamp = System.currentTimeMillis();
            long partial = Subscription.getLastPartialBackupTime();
            long full = Subscription.getLastFullBackupTime();
            String.format("Timestamps where %s and %s", partial, full);
            final String partialBackupAgo = String.format("%s ago", TimeFormat.formatDuration(currentTimestamp - partial,
                    false));
            final String fullBackupAgo = String.format("%s ago", TimeFormat.formatDuration(currentTimestamp - full,
                    false));
            tvLastBackupPartial.setText(String.format("Last partial backup : %s", partial == 0 ? "never" : partialBackupAgo));
            tvLastBackupComplete.setText(String.format("Last complete backup : %s", full == 0 ? "never" : fullBackupAgo));
        } catch (Exception e) {
            new StringBuilder("Error update profile ui :\n").append(e);
        }
    }

    /**
     * Changes only the first TextView child of the Google button, setting size 15, the default
     * typeface at style 0 and the new text; with no TextView child nothing changes.
     */
    private void setGoogleButtonText(final String message) {
        for (int i = 0; i < googleLoginButton.getChildCount(); i++) {
            View v = googleLoginButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextSize(15);
                tv.setTypeface(null, 0);
                tv.setText(message);
                return;
            }
        }
    }

    /**
     * One dialog shared by all progress messages; showProgress creates it, retitles it and
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Redraws first, whatever the request was. For request code 308 it scans each returned
     * permission, and GET_ACCOUNTS with result 0, PackageManager.PERMISSION_GRANTED, exports the
     * database and starts Google sign-in; the storage result is not checked here. Other codes go
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        updateLoginUi();
        if (requestCode == 308) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.GET_ACCOUNTS")
                        && grantResults[i] == 0) {
                    exportDebugDatabase();
                    startGoogleSignIn();
                }
            }
        } else {
            new StringBuilder("requestCode = ").append(requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Writes the email into preference 97 only when that value is empty, or when it starts with ?
     * and Subscription already has a non-empty email; any other stored value is kept. It is
     * static, and both the Facebook callback and the Google conversion call it.
     */
    private static void storeEmailIfUnset(String email) {
        // update email
        if (AppPreferences.getString(97).isEmpty() ||
                (AppPreferences.getString(97).startsWith("?") && !Subscription.getEmail().isEmpty())) {
            AppPreferences.setString(97, email);
        }
    }

    /**
     * A null label or message means dismiss. When a dialog exists and the activity is alive, the
     * dialog is retitled and shown, or dismissed; when none exists, a new indeterminate dialog is
     * made only for two non-null texts. Example: showProgress(null, null) with no dialog does
     * nothing, and showProgress(t, m) after a dismiss reuses the old dialog object.
     */
    private void showProgress(String label, String message) {

        if (progressDialog != null && !isDestroyed() && !isFinishing()) {
            if (label != null && message != null) {
                progressDialog.setTitle(label);
                progressDialog.setMessage(message);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } else {
            if ((label != null) && (message != null) && !isDestroyed() && !isFinishing()) {
                progressDialog = ProgressDialog.show(this, label, message, true);
            } else {
                String.format("title %s content %s", label, message);
            }
        }
    }

    /**
     * Needs a non-null LoginManager session; the login button handlers set it before the first
     * call.
     */
    final String getLoggingInText() {
        return "Logging with " + loginManager.getSession().getCapitalizedName();
    }

    public final void updateInternetState() {
        // Login buttons are disabled without a network connection. The state is checked on resume
        // and pause, and on each connectivity change.
        if (SystemUtils.isNetworkConnected(this)) {
            LogCategories.loginLog
                    .log("Got internet connection");
            internetIssueLayout.setVisibility(View.GONE);
            googleLoginButton.setEnabled(true);
            facebookLoginButton.setEnabled(true);
        } else {
            LogCategories.loginLog
                    .log("Lost internet connection");
            internetIssueLayout.setVisibility(View.VISIBLE);
            googleLoginButton.setEnabled(false);
            facebookLoginButton.setEnabled(false);
        }
    }

    /**
     * Clears the data_cleared preference with commit and the cancelled flag, reloads the profile
     * picture and redraws, records the provider's success event, and calls g() when j() holds.
     * After a restore it shows a message, refreshes purchases with false and hands the app restart
     * over with 4000L, then returns. Otherwise the dialog is dismissed, purchases are refreshed
     * with true, and a requested return leaves through onBackPressed with 400L.
     */
    private void onLoginComplete(boolean restoredData) {
        new StringBuilder("Login succeeded, ST included. Restored data = ").append(restoredData);
        android.support.design.b.a_2.preferences.edit().putBoolean("data_cleared", false).commit();
        loginManager.setCancelled(false);
        updateProfileUi(true);
        updateLoginUi();
        LoginProvider session = loginManager.getSession();
        if (session == LoginProvider.FACEBOOK) {
            android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_facebook_success");
        } else if (session == LoginProvider.GOOGLE) {
            android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "login_google_success");
        }
        if (googleApiClient.j()) {
            googleApiClient.g();
        }
        if (restoredData) {
            showProgress(getLoggingInText(), "Restoration complete. Restarting the app");
            BillingManager2.getInstance(this).refreshPurchases(false);
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    DatabaseDebugHelper.restartApp(android.support.design.b.a_2.appContext, false);
                }
            }, 4000L);
            return;
        }
        showProgress(null, null);
        BillingManager2.getInstance(this).refreshPurchases(true);
        if (positionRequested) {
            // Cleared before use, so one login causes at most one automatic return; a
            // NullPointerException from onBackPressed is ignored.
            positionRequested = false;
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBackPressed();
                    } catch (NullPointerException e) {
                    }
                }
            }, 400L);
        }
    }


    /**
     * Passes the whole dispatch to deviceProvider.a with 0L and branches on the event name. Each
     * branch casts getNewValue to the type that event carries, so a value of another type throws
     * ClassCastException inside the runnable. Server calls run in Bolts background tasks, and
     * their results are handled on Task.UI_THREAD_EXECUTOR before views or dialogs are touched.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        new StringBuilder("Property vent received, ui thread = ").
                append(android.support.design.b.a_2.deviceProvider.b());

        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                String property = evt.getPropertyName();

                new StringBuilder("Property event ").append(property);
                // Asks the server for the primary device, with the provider name and the token
                // joined by one space. A fault or an error response goes to onCredsError; a null
                // or empty list means there is no earlier primary, and checkNewDevice gets null;
                // otherwise the first DeviceUser's id and timestamp become the DpiInfo.
                if ("1517495996799".equals(property)) {
                    LogCategories.loginLog.log("get master data");
                    final SocialLoginData creds = (SocialLoginData) evt.getNewValue();
                    bolts.Task.callInBackground(new Callable<retrofit2.Response>() {
                        @Override
                        public retrofit2.Response call() throws Exception {
                            return GalviVoApiClient.getInstance().loganApi.getDevicePrimary(creds.getProviderName()
                                    + " " + creds.getToken()).execute();
                        }
                    }).continueWith(new bolts.Continuation() {
                        @Override
                        public Object then(bolts.Task task) throws Exception {
                            if (task.isFaulted()) {
                                final String message = "fail get master error " + task.getError();
                                loginManager.onCredsError(message);
                            } else {
                                retrofit2.Response response = (retrofit2.Response) task.getResult();
                                if (response.isSuccessful()) {
                                    new StringBuilder("2, response ").append(response.raw());
                                    List body = (List) response.body();
                                    if (body == null || body.isEmpty()) {
                                        loginManager.checkNewDevice(null, creds);
                                    } else {
                                        DeviceUser previousMaster = (DeviceUser) body.get(0);
                                        new StringBuilder("Previous master was ").append(previousMaster.toString());
                                        loginManager.checkNewDevice(new DpiInfo(previousMaster.id,
                                                previousMaster.timestamp), creds);
                                    }
                                } else {
                                    final String message = "response fail master error " + response.errorBody() + " code " + response.code();
                                    loginManager.onCredsError(message);
                                }
                            }
                            return null;
                        }
                    }, bolts.Task.UI_THREAD_EXECUTOR, null).continueWith(new bolts.Continuation() {
                        // Only reports errors thrown by the continuation above, such as a failed
                        // cast, to logger; in Bolts such an error only faults the returned task.
                        @Override
                        public Object then(bolts.Task task) throws Exception {
                            if (task.isFaulted()) {
                                logger.logError(task.getError());
                            }
                            return null;
                        }
                    });
                } else if ("1517496250136".equals(property)) {
                    // The value is a Pair of the previous device's DpiInfo and the login data. The
                    // dialog opens only when the activity is not finishing; otherwise the provider
                    // is signed out and the login failed, as in the other failure branches.
                    LogCategories.loginLog.log("Display warning new device");
                    Pair pair = (Pair) evt.getNewValue();
                    final DpiInfo dpiInfo = (DpiInfo) pair.first;
                    final SocialLoginData loginData = (SocialLoginData) pair.second;

                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showNewDeviceDialog(dpiInfo, loginData);
                            } else {
                                if (Subscription.getLoginProvider() == LoginProvider.FACEBOOK) {
                                    com.facebook.login.j.b().c();
                                } else if (Subscription.getLoginProvider() == LoginProvider.GOOGLE) {
                                    signOutGoogle();
                                }
                                onLoginFailed();
                                updateProfileUi(false);
                                updateLoginUi();
                                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                                alertDialog.setTitle("Oops :( ");
                                alertDialog.setMessage("There was an issue while logging in. " +
                                        "Please reboot your app and try again.");
                            }
                        }
                    }, 1000L);
                } else if ("1490370495665".equals(property)) {
                    // Gets the FCM token in the background before calling the server. Preference
                    // 109 supplies the last id, and first_call counts as no id. A failed token
                    // lookup is rethrown, so the next step sees a fault. The credentials call then
                    // runs synchronously on BACKGROUND_EXECUTOR, and its Response becomes that
                    // step's result.
                    LogCategories.loginLog.log("Got creds for st login");
                    final LoginCreds credentials = (LoginCreds) evt.getNewValue();
                    credentials.toString();
                    bolts.Task.callInBackground(new Callable<String>() { // get fcm token first
                        @Override
                        public String call() throws Exception {
                            return MyFirebaseInstanceIDService.getFcmToken();
                        }
                    }).continueWith(new bolts.Continuation() {
                        @Override
                        public Object then(bolts.Task task) throws Exception {
                            String lastId = AppPreferences.getString(109);
                            if ("first_call".equals(lastId)) {
                                lastId = null;
                            }
                            if (task.isFaulted()) {
                                new StringBuilder("error 13213 = ").append(task.getError());
                                new StringBuilder("error 13213 = ").append(Arrays.toString(task.getError()
                                        .getStackTrace()));
                                throw new RuntimeException("FCM fail: " + Arrays.toString(task.getError().getStackTrace
                                        ()));
                            } else {
                                task.getResult();
                                final String provider = credentials.getProviderName();
                                final String token = credentials.getToken();
                                // The token is sent with an fcm prefix and a space, so a token xyz
                                // becomes fcm xyz.
                                final String fcmToken = "fcm " + (String) task.getResult();
                                // creates st login
                                return GalviVoApiClient.getInstance().loganApi.getCreds(
                                        provider + " " + token,
                                        fcmToken,
                                        lastId,
                                        InstallationId.getInstallationId()).execute();
                            }
                        }
                    }, bolts.Task.BACKGROUND_EXECUTOR, null).continueWithTask(new bolts.Continuation() {
                        // Back on the UI thread, each of the four outcomes reaches LoginManager. A
                        // fault, a null response or an HTTP error goes to onCredsError with its
                        // details; a success turns the body's id, stoken and syncCount, plus the
                        // provider data, into SyncLoginCreds for onLoginResult.
                        @Override
                        public Object then(bolts.Task responseTask) throws Exception {
                            responseTask.toString();
                            if (responseTask.isFaulted()) {
                                String errorMessage = Arrays.toString(responseTask.getError().getStackTrace
                                        ()) + " "
                                        + responseTask.getError().getMessage() + " " + String.valueOf(responseTask.getError
                                        ().getCause());
                                errorMessage = "LoginActivity failed to get api response "
                                        + errorMessage;
                                loginManager.onCredsError(errorMessage);

                            } else if (responseTask.getResult() == null) {
                                String message = "" + "\nresponse was null";
                                loginManager.onCredsError(message);

                            } else if (!((retrofit2.Response) responseTask.getResult()).isSuccessful()) { // error response
                                final retrofit2.Response response = (retrofit2.Response) responseTask.getResult();
                                String message = "\nserver error : " + response.code() +
                                        " " + response.message();
                                // string() reads the error body, so it is called once and only
                                // when a body exists.
                                if (((retrofit2.Response) responseTask.getResult()).errorBody() != null) {
                                    message += " " + ((retrofit2.Response) responseTask.getResult()).errorBody().string();
                                }
                                loginManager.onCredsError(message);
                            } else {
                                CredentialsApp appCreds = (CredentialsApp) ((retrofit2.Response) responseTask.getResult()).body();
                                loginManager.onLoginResult(
                                        new SyncLoginCreds(appCreds.id, appCreds.stoken,
                                                appCreds.syncCount, credentials.getProviderData())
                                );
                                appCreds.toString();
                            }
                            return null;
                        }
                    }, bolts.Task.UI_THREAD_EXECUTOR, null);

                } else if ("1490375653654".equals(property)) {
                    // The server login failed: the same provider sign-out, onLoginFailed and
                    // redraw as the cancel branch follow.
                    String message = "failed st login, error : " + evt.getNewValue().toString();
                    LogCategories.loginLog.log(message);
                    if (Subscription.getLoginProvider() == LoginProvider.FACEBOOK) {
                        com.facebook.login.j.b().c();
                    } else if (Subscription.getLoginProvider() == LoginProvider.GOOGLE) {
                        signOutGoogle();
                    }
                    onLoginFailed();
                    updateProfileUi(false);
                    updateLoginUi();
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                    alertDialog.setTitle("Oops :( ");
                    alertDialog.setMessage("There was an issue while logging in. " +
                            "Please reboot your app and try again.");
                } else if ("1495444659946".equals(property)) {
                    // Asks before restoring, because OK replaces the phone's data with the cloud
                    // copy; Cancel ends the login through onLoginCancel, and a finishing activity
                    // fails the login instead.
                    LogCategories.loginLog.log("should restore data");
                    final SyncLoginCreds syncLoginCreds = (SyncLoginCreds)
                            evt.getNewValue();

                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setTitle("You have saved data on our cloud that is not " +
                                        "on your phone.");
                                builder.setMessage("Click OK to proceed and download your saved data. \n" +
                                        "You will lose the data from this phone.");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        LogCategories.loginLog.log("Manual restore confirmation");
                                        dialog.dismiss();

                                        showProgress(getLoggingInText(), "Downloading backup");

                                        LogCategories.backupLog.log("Backup clicked OK");
                                        // Download and rebuild run off the UI thread; the getData
                                        // call is made with the creds' user id and a bearer token.
                                        bolts.Task.callInBackground(new Callable<SyncLoginCreds>() {
                                            @Override
                                            public SyncLoginCreds call() throws Exception {
                                                GalvivoDatabase db = GalvivoDatabase.getInstance();
                                                try {
                                                    retrofit2.Response response =
                                                            GalviVoApiClient.getInstance()
                                                                    .loganApi.getData(syncLoginCreds
                                                                    .getUserId(), "bearer "
                                                                    + syncLoginCreds.getToken())
                                                                    .execute();
                                                    // A failed HTTP response throws so that no local
                                                    // data is dropped. The throw happens before
                                                    // resetDatabase().
                                                    if (!response.isSuccessful()) {
                                                        throw new RuntimeException("Data fail " +
                                                                response.errorBody().string());
                                                    }
                                                    String[] data;

                                                    DataFullFromBackup responseData = (DataFullFromBackup) response.body();
                                                    if (responseData.content != null) {
                                                        // The content is split on CRLF, CR or LF, so
                                                        // a\r\nb\nc gives the rows a, b and c, each passed
                                                        // to DataMaintenance.restoreRow in order. Null
                                                        // content gives zero rows, so the database is still
                                                        // reset, and the empty result is committed.
                                                        data = responseData.content.split("\r\n|\r|\n");
                                                        LogCategories.backupLog.log("Received data for " + responseData
                                                                .content.length() + " chars, " + data
                                                                .length + " lines");
                                                    } else {
                                                        LogCategories.backupLog.log("Did not receive anything for backup");
                                                        data = new String[0];
                                                    }

                                                    new StringBuilder("Server sync > local, data length = ").append(data.length);

                                                    LogCategories.backupLog.log("Drop and recreate DB");
                                                    // The tables are dropped and created again inside the
                                                    // transaction, so a row that fails rolls the drop back
                                                    // too and the phone keeps its data.
                                                    db.beginTransaction();
                                                    db.resetDatabase();
                                                    for (String row : data) {
                                                        DataMaintenance.restoreRow(row);
                                                    }
                                                    db.setTransactionSuccessful();
                                                    // Preferences are reloaded only after every row was
                                                    // restored and the transaction was marked
                                                    // successful.
                                                    AppPreferences.reload();
                                                } catch (Exception e) {
                                                    com.crashlytics.android.a_2.a(e);
                                                    // Rethrown after reporting, so the task faults and
                                                    // the next step calls onLoginError; endTransaction
                                                    // in finally then ends a transaction that was never
                                                    // marked successful.
                                                    throw e;
                                                } finally {
                                                    db.endTransaction();
                                                }
                                                return syncLoginCreds;
                                            }
                                        }).continueWithTask(new bolts.Continuation() {
                                            @Override
                                            public Object then(bolts.Task task) throws Exception {
                                                // On success the sync session is stored and
                                                // 1490616151468 is fired, the name this method maps
                                                // to onLoginComplete(true); the database is then
                                                // exported through DatabaseDebugHelper.
                                                if (task.isFaulted()) {
                                                    new StringBuilder("failed to login with error ").append(task.getError
                                                            ());
                                                    com.crashlytics.android.a_2.a("Failed to login with error " +
                                                            task.getError());
                                                    loginManager.onLoginError(task.getError().getMessage());
                                                } else {
                                                    Subscription.setSyncSession(syncLoginCreds);
                                                    loginManager.fireInt("1490616151468", -1, 1);
                                                    DatabaseDebugHelper.exportDatabase(LoginActivity.this);
                                                }
                                                return null;
                                            }
                                        }, bolts.Task.UI_THREAD_EXECUTOR, null);
                                    }

                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LogCategories.backupLog.log("Backup clicked cancel");
                                        LogCategories.loginLog.log("Manual cancel confirmation");
                                        loginManager.onLoginCancel("Clicked cancel alert");
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                if (Subscription.getLoginProvider() == LoginProvider.FACEBOOK) {
                                    com.facebook.login.j.b().c();
                                } else if (Subscription.getLoginProvider() == LoginProvider.GOOGLE) {
                                    signOutGoogle();
                                }
                                onLoginFailed();
                                updateProfileUi(false);
                                updateLoginUi();
                                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                                alertDialog.setTitle("Oops :( ");
                                alertDialog.setMessage("There was an issue while logging in. " +
                                        "Please reboot your app and try again.");
                            }
                        }
                    }, 1000L);
                } else if ("1490616151468".equals(property)) {
                    // The restore finished: onLoginComplete(true) shows the restore message and
                    // hands over the app restart.
                    LogCategories.loginLog.log("data restored");
                    onLoginComplete(true);
                } else if ("1490607189132".equals(property)) {
                    // No restore was needed: normal completion, which returns to the opener when
                    // positionRequested is set.
                    LogCategories.loginLog.log("Login complete, no restore needed");
                    onLoginComplete(false);
                } else if ("1490616126956".equals(property)) {
                    // The login was cancelled: the active provider is signed out, and the login is
                    // failed and the screen redrawn.
                    LogCategories.loginLog.log("Login cancelled");
                    if (Subscription.getLoginProvider() == LoginProvider.FACEBOOK) {
                        com.facebook.login.j.b().c();
                    } else if (Subscription.getLoginProvider() == LoginProvider.GOOGLE) {
                        signOutGoogle();
                    }
                    onLoginFailed();
                    updateProfileUi(false);
                    updateLoginUi();
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                    alertDialog.setTitle("Oops :( ");
                    alertDialog.setMessage("There was an issue while logging in. " +
                            "Please reboot your app and try again.");
                } else if ("1490621994647".equals(property)) {
                    // Asks before server data is deleted. Delete first resets the local sync flags
                    // and reloads preferences, then calls resetDataWithType. Success stores the
                    // session, calls onBackupDeleted and fires 1490622004924, which this method
                    // maps to onLoginComplete(false); a failure goes to onLoginError.
                    LogCategories.loginLog.log("Should delete backup");
                    final SyncLoginCreds syncLoginCreds2 = (SyncLoginCreds) evt.getNewValue();

                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setTitle("Delete backup data");
                                builder.setMessage("Proceed and delete server data? This action cannot be canceled.");

                                builder.setPositiveButton("Delete backup", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LogCategories.loginLog.log("Manual confirm delete backup");
                                        DataMaintenance.resetSyncFlags();
                                        AppPreferences.reload();
                                        GalviVoApiClient.getInstance().resetDataWithType(syncLoginCreds2).continueWith(new bolts.Continuation() {
                                            @Override
                                            public Object then(bolts.Task task) throws Exception {
                                                if (task.isFaulted()) {
                                                    loginManager.onLoginError("Failed to delete backup with error " + task.getError().getMessage());
                                                } else {
                                                    Subscription.setSyncSession(syncLoginCreds2);
                                                    Subscription.onBackupDeleted();
                                                    loginManager.fireInt("1490622004924", -1, 1);
                                                }
                                                return null;
                                            }
                                        }, bolts.Task.UI_THREAD_EXECUTOR, null);
                                    }
                                });
                                // Cancel unchecks resetServerDataCb, which, with its listener
                                // attached, also passes false to loginManager.setLoggedIn, and
                                // then cancels the login.
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LogCategories.loginLog.log("Manual cancel delete backup");
                                        resetServerDataCb.setChecked(false);
                                        loginManager.onLoginCancel("Didn't want to reset backup");
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                if (Subscription.getLoginProvider() == LoginProvider.FACEBOOK) {
                                    com.facebook.login.j.b().c();
                                } else if (Subscription.getLoginProvider() == LoginProvider.GOOGLE) {
                                    signOutGoogle();
                                }
                                onLoginFailed();
                                updateProfileUi(false);
                                updateLoginUi();
                                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                                alertDialog.setTitle("Oops :( ");
                                alertDialog.setMessage("There was an issue while logging in. " +
                                        "Please reboot your app and try again.");
                            }
                        }
                    }, 1000L);
                } else if ("1490622004924".equals(property)) {
                    // The backup was deleted: the login completes without a restore.
                    LogCategories.loginLog.log("PROPERTY_ST_LOGIN_BACKUP_DATA_DELETED");
                    onLoginComplete(false);
                } else if ("1512747388174".equals(property)) {
                    // Only redraws the profile and login views.
                    updateProfileUi(false);
                    updateLoginUi();
                }
            }
        }, 0L);
    }
}
