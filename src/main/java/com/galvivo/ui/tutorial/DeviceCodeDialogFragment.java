/*
 * Shows a dialog that requests a device verification code as soon as its view is created, then
 * shows the code, the e-mail address and a countdown; two rows also let the user open a downloads
 * web page or compose an e-mail. onCreateView inflates the layout, binds views through
 * ButterKnife, hides both the result panel and the generate button, and calls onClickBtnCode
 * directly. That method runs the API request on a bolts background task and hands the outcome to a
 * continuation on the UI thread, which fills in or resets the bound views. onDestroyView unbinds,
 * setting those view fields to null, and the continuation checks for that before touching them.
 */
package com.galvivo.ui.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.concurrent.Callable;

import retrofit2.Response;

public class DeviceCodeDialogFragment extends android.support.v4.app.DialogFragment {
    @BindView
    LinearLayout llDownload;
    @BindView
    LinearLayout llMail;
    @BindView
    LinearLayout llCodeResult;
    @BindView
    TextView tvCode;
    @BindView
    TextView tvEmail;
    @BindView
    CountdownView cvDeviceCode;
    @BindView
    Button buttonGenerateCode;

    private Unbinder unbinder;
    /**
     * Analytics action sent with each code request, except in debug builds where the send is
     * skipped.
     */
    private static String generateEvent = "devices_fragment_generate";
    static ErrorLogger log = a_2.crashLogger.a(DeviceCodeDialogFragment.class.getSimpleName());

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_device_code, container);
        unbinder = ButterKnife.bind(this, rootView);

        // Both start hidden so nothing actionable shows while the first request runs; the button
        // only reappears on failure or from the countdown listener.
        this.llCodeResult.setVisibility(View.GONE);
        this.buttonGenerateCode.setVisibility(View.GONE);
        // The first request is fired here rather than by a tap; rootView fills the View parameter,
        // which onClickBtnCode never reads.
        onClickBtnCode(rootView);
        return rootView;
    }

    @OnClick
    public void onClickDownload() {
        // log the navigation event
        a_2.analyticsEvents.a("APP_NAV", "login_compclient_dlpage");
        // open the downloads page
        Uri webpage = Uri.parse("http://www.desktop-client.example/downloads.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    @OnClick
    public void onClickMail() {
        // log the navigation event
        a_2.analyticsEvents.a("APP_NAV", "login_compclient_mail");
        // navigate to mail client
        String[] TO = {Subscription.getEmail()};
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto
        // links, with the recipient supplied separately in EXTRA_EMAIL.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Download the Daylog desktop client");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "http://www.desktop-client.example/downloads.html");
        // Wrapping in createChooser lets the user pick the mail app each time instead of relying
        // on a default.
        getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    @OnClick
    public void onClickBtnCode(View view) {
        // log the navigation event
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", generateEvent);
        }
        // The network call runs off the main thread; the continuation below is handed bolts.Task.UI_THREAD_EXECUTOR, and
        // it changes views, so that executor has to be the UI thread.
        bolts.Task.callInBackground(new Callable<VerificationCode>() {
            @Override
            public VerificationCode call() throws Exception {
                // The call blocks until the HTTP response arrives, which is why it sits inside
                // callInBackground.
                Response<VerificationCode> response = GalviVoApiClient.getInstance().getDeviceCode();

                // Throwing here faults the task, so a non-2xx response takes the same error branch
                // as a network exception.
                if (!response.isSuccessful()) {
                    throw new RuntimeException(response.message());
                }

                return response.body();
            }
        }).continueWith(new bolts.Continuation<VerificationCode, Void>() {
            @Override
            public Void then(bolts.Task<VerificationCode> task) throws Exception {
                // The view may have been destroyed and its bindings cleared while the request ran.
                if (buttonGenerateCode == null) {
                    return null;
                }

                // A fault from either a thrown exception or a non-successful response lands here;
                // the button comes back so the user can retry.
                if (task.isFaulted()) {
                    Toast.makeText(getActivity(), "Oops! Check you're logged in and connected, and try again.", Toast.LENGTH_LONG).show();
                    llCodeResult.setVisibility(View.GONE);
                    buttonGenerateCode.setVisibility(View.VISIBLE);
                } else {
                    llCodeResult.setVisibility(View.VISIBLE);
                    buttonGenerateCode.setVisibility(View.GONE);
                    // getResult is only read on the non-faulted branch.
                    VerificationCode verificationCode = task.getResult();
                    tvCode.setText(verificationCode.code);
                    tvEmail.setText(verificationCode.email);

                    cvDeviceCode.a(verificationCode.ttl);
                    // when the countdown ends, allow generating a new code
                    cvDeviceCode.a(new cn.iwgang.countdownview.c_2() {
                        @Override
                        public void a() {
                            llCodeResult.setVisibility(View.GONE);
                            buttonGenerateCode.setVisibility(View.VISIBLE);
                        }
                    });
                }

                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR, null);
    }

    @Override
    public final void onDestroyView() {
        // unbinder stays null if onCreateView never ran, so the guard avoids a
        // NullPointerException; unbinding twice would throw in the binding class.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }
}
