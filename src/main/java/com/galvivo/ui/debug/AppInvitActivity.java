/*
 * Invite screen whose buttons are bound by ButterKnife: one sends an app invite and one shares a
 * Facebook invite, both through InviteHelper, and one resets preference 109. Outside debug mode
 * the Facebook and reset buttons are hidden. In debug mode, when InviteHelper.checkAppLink returns
 * false, a GoogleApiClient with the AppInvite API is built and handed to
 * InviteHelper.getAppInvite. onActivityResult reacts only to InviteHelper.requestCode and, when
 * loggingEnabled, builds messages about sent or cancelled invitations.
 */
package com.galvivo.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.s;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;

public class AppInvitActivity extends AppCompatActivity {

    @BindView(R.id.btnAppInvite) Button btnAppInvite;
    @BindView(R.id.btnCleanPrefId) Button btnCleanPrefId;
    @BindView(R.id.btnFbInvite) Button btnFbInvite;
    @BindView(R.id.tvDebug) TextView tvDebug;

    @BindString(R.string.custom_invite_body) String callToActionText;
    @BindString(R.string.invite_image_link) String imageLink;
    @BindString(R.string.custom_invite_link) String customDeelpLink;

    /**
     * Gates every message built in onActivityResult; it starts true and is not changed in this
     * class.
     */
    private boolean loggingEnabled = true;
    private String tag = AppInvitActivity.class.getSimpleName();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s.a(this);

        setContentView(R.layout.activity_app_invite);
        // Binding must follow setContentView, since the bound views come from that layout.
        ButterKnife.bind(this);

        setTitle("Invite a Friend");

        {
            // The label shows the value read at creation and is not refreshed after the click sets
            // it to first_call.
            btnCleanPrefId.setText("Pref clean : "+ AppPreferences.getString(109));
            btnCleanPrefId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.setString(109,"first_call");
                }
            });
        }

        // The app-invite button stays visible in both modes; only the other two are toggled.
        if (AppPreferences.debug) {
            btnCleanPrefId.setVisibility(View.VISIBLE);
            btnFbInvite.setVisibility(View.VISIBLE);

            if(!InviteHelper.checkAppLink(this)){
                // enableAutoManage ties the client's connect and disconnect to this activity's
                // lifecycle, so it is not connected by hand here.
                GoogleApiClient t= new GoogleApiClient.Builder(android.support.design.b.a_2.appContext)
                    .addApi(AppInvite.API)
                    .enableAutoManage(this,new GoogleApiClient.OnConnectionFailedListener() {
                        @Override public void onConnectionFailed(ConnectionResult connectionResult) {
                            String logTag = InviteHelper.tag;
                            new StringBuilder(" ifFirebaseAppInvite onConnectionFailed:")
                                .append(connectionResult.c()).append("-").append(connectionResult.e());
                        }
                    }).build();

                InviteHelper.getAppInvite(t,this);
            }
        } else {
            btnCleanPrefId.setVisibility(View.GONE);
            btnFbInvite.setVisibility(View.GONE);
        }


    }

    /**
     * ButterKnife calls this on a click of btnFbInvite, so no listener is set for it in onCreate.
     */
    @OnClick(R.id.btnFbInvite) public void sendInviteFacebook(){
        InviteHelper.shareFacebookInvite(this);
    }

    /**
     * Wired the same way to btnAppInvite, which is shown in both modes.
     */
    @OnClick(R.id.btnAppInvite) public void appInviteTask(){
        InviteHelper.sendInvite(this);
    }


    @Override protected void onActivityResult(final int requestCode, final int resultCode,
                                              final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loggingEnabled) {
            String logTag = InviteHelper.tag;
            new StringBuilder("AppInviteGalviVo onActivityResult: requestCode=").append(requestCode)
                .append(", resultCode=").append(resultCode);
        }


        // Results with any other request code are ignored after the superclass call.
        if (requestCode == InviteHelper.requestCode) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                if (loggingEnabled) {
                    String logTag = InviteHelper.tag;
                    new StringBuilder("AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode)
                        .append(" RESULT_OK ");
                }
                // Each id gets its own message when logging is on.
                for (String id : ids) {
                    if (loggingEnabled) {
                        String logTag = InviteHelper.tag;
                        new StringBuilder("AppInviteGalviVo onActivityResult: sent invitation ").append(id);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Sending failed or it was canceled
                if (loggingEnabled) {
                    String logTag = InviteHelper.tag;
                    new StringBuilder("-AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode);
                }
                if (loggingEnabled) {
                    String logTag = InviteHelper.tag;
                    new StringBuilder("AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode);
                }
            } else if (resultCode == 1) {
                if (loggingEnabled) {
                    String logTag = InviteHelper.tag;
                    new StringBuilder("AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode);
                }
            }
        }



    }
}
