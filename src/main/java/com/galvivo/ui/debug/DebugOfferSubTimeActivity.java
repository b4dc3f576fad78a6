package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.OfferSubTime;
import com.galvivo.ui.ActivityIconManager;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Response;

/**
 * "Sub offer" debug screen: asks the server to offer a number of subscription days to the
 * account of an email and identity provider (POST v0/a/in) and shows its answer.
 */
public class DebugOfferSubTimeActivity extends AppCompatActivity {
    EditText editEmail;
    EditText editProvider;
    EditText editDays;
    Button buttonOffer;
    TextView textResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16);
        editEmail = new EditText(this);
        editEmail.setHint("Email");
        content.addView(editEmail);
        editProvider = new EditText(this);
        editProvider.setHint("Provider (google, facebook)");
        content.addView(editProvider);
        editDays = new EditText(this);
        editDays.setHint("Days");
        editDays.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(editDays);
        buttonOffer = new Button(this);
        buttonOffer.setText("Offer subscription time");
        content.addView(buttonOffer);
        textResult = new TextView(this);
        content.addView(textResult);
        setContentView(content);
        setTitle("Sub offer");

        buttonOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String days = editDays.getText().toString().trim();
                final OfferSubTime offer = new OfferSubTime(editEmail.getText().toString().trim(),
                        editProvider.getText().toString().trim(), days.isEmpty() ? 0 : Integer.parseInt(days));
                textResult.setText("Sending " + offer + "...");
                Task.callInBackground(new Callable<Response<String>>() {
                    @Override
                    public Response<String> call() throws Exception {
                        return GalviVoApiClient.getInstance().offerSubscription(offer);
                    }
                }).continueWith(new Continuation<Response<String>, Void>() {
                    @Override
                    public Void then(Task<Response<String>> task) throws Exception {
                        if (task.isFaulted()) {
                            textResult.setText("Error : " + task.getError());
                        } else if (!task.getResult().isSuccessful()) {
                            textResult.setText("Error " + task.getResult().code() + " : " + task.getResult().message());
                        } else {
                            textResult.setText("Offered : " + task.getResult().body());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }
}
