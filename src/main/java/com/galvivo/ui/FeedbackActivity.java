package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.Pair;
import com.galvivo.ui.debug.InviteHelper;

/**
 * Feedback form. Opened without extras it asks how the user feels about the app. A mood
 * (EXTRA_MOOD) or a feedback type (EXTRA_FEEDBACK_TYPE) goes straight to the matching answer; both
 * use the values of preference 136: 1 happy, 2 unhappy, 3 confused, plus FEEDBACK_TYPE_ERROR.
 * Happy offers rating and sharing, confused the FAQ and a mail, unhappy and error a mail with the
 * logs attached.
 */
public class FeedbackActivity extends android.support.v7.app.AppCompatActivity {
   public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
   public static final String EXTRA_MOOD = "feedback_mood";
   public static final int FEEDBACK_TYPE_ERROR = 4;

   LinearLayout logoView;
   TextView logoText;
   LinearLayout questionView;
   TextView questionTextView;
   Button happyButton;
   Button confusedButton;
   Button unhappyButton;
   Button reportButton;
   LinearLayout feedbackView;
   TextView textViewFeedback;
   Button rateStoreButton;
   Button faqButton;
   Button writeusButton;
   LinearLayout tellyourfriendsView;
   Button inviteButton;
   Button tweetButton;

   private Unbinder unbinder;
   private boolean isSaving;
   private ProgressDialog progressDialog;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_feedback);
      this.unbinder = ButterKnife.bind(this);
      a_2.analyticsEvents.a("APP_NAV", "feedback_activity");
      // Counts as a feedback interaction, so the feedback prompt waits its three days again.
      AppPreferences.setLong(133, System.currentTimeMillis());
      android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle("Feedback");
      }

      this.questionTextView.setText("How do you feel about the app?");
      this.happyButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            FeedbackActivity.this.answer(1, "feedback_happy");
         }
      });
      this.unhappyButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            FeedbackActivity.this.answer(2, "feedback_unhappy");
         }
      });
      this.confusedButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            FeedbackActivity.this.answer(3, "feedback_confused");
         }
      });
      this.rateStoreButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_rate");
            FeedbackActivity.this.open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvivo")));
         }
      });
      this.faqButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_faq");
            FeedbackActivity.this.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/faq.html")));
         }
      });
      this.writeusButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_write");
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FeedbackActivity.this.getString(R.string.support_mail)));
            mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            FeedbackActivity.this.open(Intent.createChooser(mail, "Send mail..."));
         }
      });
      this.reportButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_report");
            FeedbackActivity.this.sendReport();
         }
      });
      this.inviteButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_invite");
            InviteHelper.sendInvite(FeedbackActivity.this);
         }
      });
      this.tweetButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_tweet");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galvivo");
            FeedbackActivity.this.open(Intent.createChooser(share, "Share"));
         }
      });

      int mood = this.getIntent().getIntExtra(EXTRA_MOOD, 0);
      int type = this.getIntent().getIntExtra(EXTRA_FEEDBACK_TYPE, 0);
      if(mood != 0) {
         AppPreferences.setInt(136, mood);
         this.showAnswer(mood);
      } else if(type != 0) {
         this.showAnswer(type);
      } else {
         this.questionView.setVisibility(View.VISIBLE);
         this.feedbackView.setVisibility(View.GONE);
         this.tellyourfriendsView.setVisibility(View.GONE);
      }
   }

   // A mood picked on this screen is stored like the prompt's, so the next prompt asks about it.
   void answer(int mood, String event) {
      a_2.analyticsEvents.a("APP_NAV", event);
      AppPreferences.setInt(136, mood);
      this.showAnswer(mood);
   }

   /**
    * Replaces the question with the answer for the kind: 1 happy, 3 confused, FEEDBACK_TYPE_ERROR,
    * anything else unhappy.
    */
   void showAnswer(int kind) {
      this.questionView.setVisibility(View.GONE);
      this.feedbackView.setVisibility(View.VISIBLE);
      this.rateStoreButton.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
      this.tellyourfriendsView.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
      this.faqButton.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
      this.writeusButton.setVisibility(kind == 1 ? View.GONE : View.VISIBLE);
      this.reportButton.setVisibility(kind == 1 || kind == 3 ? View.GONE : View.VISIBLE);
      if(kind == 1) {
         this.textViewFeedback.setText("Thank you! A rating on the store helps us a lot, and so does telling your friends.");
      } else if(kind == 3) {
         this.textViewFeedback.setText("The FAQ answers most questions. If yours is not there, write to us.");
      } else if(kind == FEEDBACK_TYPE_ERROR) {
         this.textViewFeedback.setText("Something went wrong. Send us a report with the app's logs so we can look at it.");
      } else {
         this.textViewFeedback.setText("Sorry to hear that. Tell us what does not work for you; a report with the app's logs helps us find the problem.");
      }
   }

   void open(Intent intent) {
      try {
         this.startActivity(intent);
      } catch(ActivityNotFoundException ex) {
         Toast.makeText(this, "No app found to open this.", Toast.LENGTH_SHORT).show();
      }
   }

   // The report (zipped logs and a device description) is built off the UI thread, then mailed.
   void sendReport() {
      if(this.isSaving || this.isFinishing()) {
         return;
      }
      this.isSaving = true;
      this.progressDialog = ProgressDialog.show(this, "", "Saving report data", true);
      new Thread() {
         @Override
         public void run() {
            final Pair<String, String> report = a_2.makeSupportReport(FeedbackActivity.this);
            FeedbackActivity.this.runOnUiThread(new Runnable() {
               public void run() {
                  FeedbackActivity.this.isSaving = false;
                  if(FeedbackActivity.this.progressDialog != null) {
                     FeedbackActivity.this.progressDialog.dismiss();
                  }
                  Intent mail = new Intent(Intent.ACTION_SEND_MULTIPLE);
                  mail.setType("text/plain");
                  mail.putExtra(Intent.EXTRA_EMAIL, new String[]{FeedbackActivity.this.getString(R.string.support_mail)});
                  mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback report");
                  String body = report.second == null ? "" : report.second;
                  ArrayList<Uri> uris = new ArrayList<Uri>();
                  if(report.first != null) {
                     try {
                        uris.add(FileProvider.getUriForFile(FeedbackActivity.this, FeedbackActivity.this.getPackageName() + ".provider", new File(report.first)));
                     } catch(IllegalArgumentException ex) {
                        body += "Attachment not added " + ex.getMessage() + "\n";
                     }
                  }
                  mail.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n\n\n" + body);
                  if(!uris.isEmpty()) {
                     mail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                  }
                  FeedbackActivity.this.open(Intent.createChooser(mail, "Send mail..."));
               }
            });
         }
      }.start();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == android.R.id.home) {
         this.finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onDestroy() {
      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }
      if(this.unbinder != null) {
         this.unbinder.unbind();
      }
      super.onDestroy();
   }
}
