package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.InfoRequest;
import com.galvivo.api.models.InfoResponse;
import com.galvivo.location.Subscription;
import com.galvivo.model.LoginProvider;
import com.galvivo.ui.ActivityIconManager;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Response;

/**
 * "Sub info" debug screen: asks the server for the account of an email and identity provider
 * (POST v0/a/users/info) and shows what it answers.
 */
public class DebugGetUserInfoActivity extends AppCompatActivity {
    EditText editEmail;
    EditText editProvider;
    Button buttonGetInfo;
    TextView textResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16);
        editEmail = new EditText(this);
        editEmail.setHint("Email");
        editEmail.setText(Subscription.getEmail());
        content.addView(editEmail);
        editProvider = new EditText(this);
        editProvider.setHint("Provider (google, facebook)");
        LoginProvider provider = Subscription.getLoginProvider();
        if (provider == LoginProvider.GOOGLE || provider == LoginProvider.FACEBOOK) {
            editProvider.setText(provider.getFullName());
        }
        content.addView(editProvider);
        buttonGetInfo = new Button(this);
        buttonGetInfo.setText("Get user info");
        content.addView(buttonGetInfo);
        textResult = new TextView(this);
        content.addView(textResult);
        setContentView(content);
        setTitle("Sub info");

        buttonGetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InfoRequest request = new InfoRequest(editEmail.getText().toString().trim(), editProvider.getText().toString().trim());
                textResult.setText("Asking for " + request + "...");
                Task.callInBackground(new Callable<Response<InfoResponse>>() {
                    @Override
                    public Response<InfoResponse> call() throws Exception {
                        return GalviVoApiClient.getInstance().getUserInfo(request);
                    }
                }).continueWith(new Continuation<Response<InfoResponse>, Void>() {
                    @Override
                    public Void then(Task<Response<InfoResponse>> task) throws Exception {
                        if (task.isFaulted()) {
                            textResult.setText("Error : " + task.getError());
                        } else if (!task.getResult().isSuccessful()) {
                            textResult.setText("Error " + task.getResult().code() + " : " + task.getResult().message());
                        } else {
                            textResult.setText(task.getResult().body().toPrettyString());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }
}
