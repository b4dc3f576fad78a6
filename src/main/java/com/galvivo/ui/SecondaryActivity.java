package com.galvivo.ui;

import android.os.Build;
import android.os.Bundle;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;
import butterknife.BindView;
import butterknife.ButterKnife;
import retrofit2.Response;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.ContactInfo;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.concurrent.Callable;

/**
 * Screen for a secondary device: logs in against a main account to receive credentials, or logs
 * out and restarts as a primary device, and shows the last tracked app with a pause toggle.
 */
public class SecondaryActivity extends android.support.v7.app.AppCompatActivity {

    static ErrorLogger LOG = android.support.design.b.a_2.crashLogger.withTag(SecondaryActivity.class.getSimpleName());

    @BindView
    EditText editMail;
    @BindView
    EditText editCode;
    @BindView
    EditText editPhoneName;

    @BindView
    Button buttonLoginLogout;

    @BindView
    LinearLayout beforeLoginLayout;
    @BindView
    LinearLayout afterLoginLayout;

    @BindView
    TextView textLastApp;

    @BindView
    TextView textAppTime;

    @BindView
    Button buttonStartPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondary);
        ButterKnife.bind(this);

        buttonLoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log out clears the credentials, marks the device primary and restarts the app.
                if (FeatureFlags.getContactInfo().isLoggedIn()) {
                    FeatureFlags.setContactInfo((ContactInfo) null);
                    FeatureFlags.setFlag277(true);
                    DatabaseDebugHelper.restartApp(SecondaryActivity.this, true);
                } else {
                    String email = editMail.getText().toString();
                    final String nickname = editCode.getText().toString();
                    String phoneName = editPhoneName.getText().toString();
                    // With all three fields empty the button offers leaving secondary mode instead
                    // of sending a request.
                    if (email.isEmpty() && nickname.isEmpty() && phoneName.isEmpty()) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SecondaryActivity.this);
                        builder.setTitle("Leave");
                        builder.setMessage("Restart as a primary device?");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                FeatureFlags.setContactInfo((ContactInfo) null);
                                FeatureFlags.setFlag277(true);
                                DatabaseDebugHelper.restartApp(SecondaryActivity.this, true);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // The current device id goes with the request so the credentials issued
                        // are for this device.
                        final SecondaryDeviceCredentialsRequest request = new SecondaryDeviceCredentialsRequest(email, nickname, phoneName, FeatureFlags.getContactInfo().getDeviceId());
                        Task
                            .callInBackground(new Callable<Response<SecondaryDeviceCredentialsReceived>>() {
                                       @Override
                                       public Response<SecondaryDeviceCredentialsReceived> call() throws Exception {
                                           GalviVoApiClient client = GalviVoApiClient.getInstance();
                                           Response<SecondaryDeviceCredentialsReceived> response = client.loganApi.getSecondaryDeviceCredentials(request).execute();
                                           new StringBuilder("response ").append(response.raw().toString());
                                           return response;
                                       }
                            }).continueWith(new Continuation<Response<SecondaryDeviceCredentialsReceived>, Object>() {
                                @Override
                                public Object then(Task<Response<SecondaryDeviceCredentialsReceived>> task) throws Exception {
                                    // A failed task means the call threw, such as a network error;
                                    // a server rejection comes back as an unsuccessful response
                                    // instead.
                                    if (task.isFaulted()) {
                                        Toast.makeText(SecondaryActivity.this, "Failed to get creds", Toast.LENGTH_LONG).show();
                                        new StringBuilder("Failed to get creds with error ").append(task.getError().toString());
                                    } else {
                                        Response<SecondaryDeviceCredentialsReceived> response = task.getResult();
                                        if (response.isSuccessful()) {
                                            // Only a successful response stores credentials and
                                            // switches the device to secondary.
                                            FeatureFlags.setContactInfo(response.body().extractCreds());
                                            FeatureFlags.setFlag277(false);
                                            updateViews();
                                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SecondaryActivity.this);
                                            builder.setTitle("Login successful");
                                            builder.setMessage("Successfully connected to your main device! You can let the app run in the background here.");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        } else {
                                            Toast.makeText(SecondaryActivity.this, "Failed to get creds", Toast.LENGTH_LONG).show();
                                            // A rejected request leaves the device primary.
                                            FeatureFlags.setFlag277(true);
                                        }
                                    }
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR, null);
                    }
                }
            }
        });

        buttonStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text shows the action a tap will do next.
                if (FeatureFlags.isFlag278()) {
                    FeatureFlags.setFlag278(false);
                    buttonStartPause.setText("Pause");
                } else {
                    FeatureFlags.setFlag278(true);
                    buttonStartPause.setText("Resume");
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(
                    ContextCompat.getColor(this, R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so outside code reaches this screen only when it is
        // visible.
        ActivityRegistry.secondaryActivity = this;
        updateViews();
    }

    @Override
    public void onPause() {
        ActivityRegistry.secondaryActivity = null;
        super.onPause();
    }

    public final void updateViews() {
        if (FeatureFlags.getContactInfo().isLoggedIn()) {
            beforeLoginLayout.setVisibility(View.GONE);
            afterLoginLayout.setVisibility(View.VISIBLE);
            buttonLoginLogout.setText("Log out");
            // updateViews shows "Start" when paused, while the click handler shows "Resume"; which
            // one appears depends on which ran last.
            if (FeatureFlags.isFlag278())
                buttonStartPause.setText("Start");
            else
                buttonStartPause.setText("Pause");
            if (TaskGate.label != null) {
                textLastApp.setText(TaskGate.label);
                textAppTime.setText(TimeFormat.formatTime(TaskGate.lastRunMillis, android.support.design.b.a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
            } else {
                textLastApp.setText("-");
                textAppTime.setText("");
            }
        } else {
            beforeLoginLayout.setVisibility(View.VISIBLE);
            afterLoginLayout.setVisibility(View.GONE);
            buttonLoginLogout.setText("Log in");
            // The phone name field is refilled with the device name on every update made while
            // logged out.
            editPhoneName.setText(android.support.design.b.a_2.deviceProvider.o());
        }
    }
}
