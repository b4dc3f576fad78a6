/*
 * Help screen with rows that open the FAQ and terms pages, replay the tutorial, or send a support
 * mail. Tapping the image toggles preference 114 and reports its new state in a dialog. The mail
 * path builds a report on a background thread, then on the main handler attaches the report file
 * and opens an email chooser to the support address. isSaving and a progress dialog guard the
 * report while it is being built. Permission request 304 reruns the same report when its result
 * arrives.
 */
package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Pair;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.File;
import java.util.ArrayList;

public class HelpActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Blocks a second report while one is in progress; see sendReport.
     */
    boolean isSaving;
    ProgressDialog progressDialog;
    /**
     * A fixed prefix plus the version name, used by both the click path and the permission retry.
     */
    String reportSubject = "Question or issue - " + Subscription.versionName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_2.analyticsEvents.a("APP_NAV", "help_activity");
        setContentView(R.layout.help_layout);

        // Stores the current time under preference 133 each time the screen is created.
        AppPreferences.setLong(133, System.currentTimeMillis());

        final ImageView image = (ImageView) findViewById(R.id.imageViewHelp);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and shows which state it is now in.
                if(AppPreferences.getBoolean(114)) {
                    AppPreferences.setBoolean(114, false);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
                    builder.setTitle("Debug options");
                    builder.setMessage("Not available anymore");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    AppPreferences.setBoolean(114, true);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
                    builder.setTitle("Debug options");
                    builder.setMessage("Available now in the main screen drawer menu");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        RelativeLayout faq = (RelativeLayout) findViewById(R.id.layoutFaq);
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event, then opens the page through ACTION_VIEW.
                a_2.analyticsEvents.a("APP_NAV", "help_faq");
                Uri uri = Uri.parse("http://www.app-vendor.example/faq.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        RelativeLayout mailTo = (RelativeLayout) findViewById(R.id.layoutWrite);
        mailTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport(reportSubject);
            }
        });

        RelativeLayout terms = (RelativeLayout) findViewById(R.id.layoutTerms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.analyticsEvents.a("APP_NAV", "help_terms");
                Uri uri = Uri.parse("http://www.app-vendor.example/terms.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        RelativeLayout tutorial = (RelativeLayout) findViewById(R.id.layoutTutorial);
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial is marked for replay before the app restarts.
                Tutorial.replay();
                DatabaseDebugHelper.restartApp(HelpActivity.this, false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is set here, once the action bar exists; returning true shows the menu.
        final ActionBar actionBar = HelpActivity.this.getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle("Help / contact us");
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Whatever the grant result, request 304 retries the report; other codes go to the
            // superclass.
            case 304: {
                sendReport(reportSubject);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void sendReport(final String subj) {
        // Skipped while a report is being prepared or the activity is finishing.
        if(! isSaving && ! isFinishing()) {
            isSaving = true;
            progressDialog = android.app.ProgressDialog.show(this, "", "Saving report data", true);
            final Thread reportThread = new Thread() {
                @Override
                public void run() {
                    // Built off the UI thread. The pair's first value is the attachment path and
                    // its second is the body text.
                    final Pair<String,String> report = a_2.makeSupportReport(HelpActivity.this);
                    // back to ui
                    a_2.mainHandler.post(new Runnable() {
                        public void run() {
                            final String attachmentName = report.first;
                            String filebody = report.second;


                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            // The attachment is optional. If FileProvider rejects the path, the
                            // error message is appended to the body instead.
                            if(attachmentName != null) {
                                try {
                                    final File uriFile = new File(attachmentName);
                                    final Uri uri = FileProvider.getUriForFile(a_2.appContext,
                                            a_2.appContext.getApplicationContext().getPackageName() + ".provider",
                                            uriFile);
                                    uris.add(uri);
                                } catch (IllegalArgumentException ex) {
                                    filebody += "Attachment not added " + ex.getMessage() + "\n";
                                }
                            }
                            // set the type to 'email'
                            emailIntent.setType("text/plain");
                            String to[] = {a_2.resources.getString(R.string.support_mail)};
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                            // the mail subject
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
                            // An empty or null body sends only the greeting.
                            if(filebody == null || filebody.isEmpty())
                                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n\n\n");
                            else emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n\n\n\n\n" + filebody);
                            if(!uris.isEmpty()) {
                                emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
                            }
                            // When no app can take the chooser, a toast is shown instead.
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(HelpActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                            // The progress dialog is dismissed on the UI thread after the chooser
                            // is started or the toast is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    // Cleared on the worker thread once the mail runnable is queued, which can
                    // happen before that runnable has run.
                    isSaving = false;
                }
            };
            reportThread.start();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Dismisses a dialog still showing at destroy. Exceptions are printed and ignored so
            // that super.onDestroy still runs.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
