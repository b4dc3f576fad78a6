/*
 * Runs the screen where the user manages cloud backups. The checkboxes save their state under
 * numbered AppPreferences keys, and the Google account picker supplies the account name that
 * BackupManager connects with. Listing, uploading, deleting and restoring each run in an AsyncTask
 * whose background step first claims the static busy flag and skips its work if the flag is taken.
 * BackupManager reports back through the BackupCallback methods: onConnected unlocks the controls,
 * onConnectionError starts auth recovery, and onRestoreError shows an alert. The request codes 1
 * (account picker) and 2 (auth recovery) tie the launched activities to onActivityResult.
 */
package com.galvivo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.galvivo.data.AppPreferences;
import com.galvivo.R;
import com.galvivo.backup.BackupCallback;
import com.galvivo.backup.BackupFile;
import com.galvivo.backup.BackupManager;
import com.galvivo.ui.customUI.NoCrashListView;

import java.io.Serializable;
import java.util.ArrayList;

public class BackupActivity extends AppCompatActivity implements BackupCallback {
    // Guards against running more than one backup operation at a time
    static boolean busy;
    TextView backupsEmpty;
    ProgressBar backupsProgress;
    Button buttonNow;
    CheckBox checboxBackup;
    CheckBox checboxDaily;
    CheckBox checboxWifi;
    LinearLayout layoutBackups;
    NoCrashListView listBackups;
    ProgressDialog progressDialog;
    private ArrayList<BackupFile> backups;
    private BackupListAdapter adapter;
    /**
     * Set only by onConnected and never reset. loadBackups reads it when it chooses the spinner
     * state.
     */
    private boolean accountReady;

    /**
     * Opens the Google Play services account chooser. The result comes back to onActivityResult
     * under request code 1.
     */
    private void chooseAccount() {
        // Limits the picker to accounts of the Google type.
        String[] strArr = {"com.google"};
        // Google account picker, always prompting the user
        Intent intent = new Intent();
        com.google.android.gms.common.internal.Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
        intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("allowableAccounts", (Serializable) null);
        intent.putExtra("allowableAccountTypes", strArr);
        intent.putExtra("addAccountOptions", (Bundle) null);
        intent.putExtra("selectedAccount", (Parcelable) null);
        // Makes the picker ask the user even when only one matching account exists.
        intent.putExtra("alwaysPromptForAccount", true);
        intent.putExtra("descriptionTextOverride", (String) null);
        intent.putExtra("authTokenType", (String) null);
        intent.putExtra("addAccountRequiredFeatures", (String[]) null);
        intent.putExtra("setGmsCoreAccount", false);
        intent.putExtra("overrideTheme", 0);
        intent.putExtra("overrideCustomTheme", 0);
        intent.putExtra("hostedDomainFilter", (String) null);
        startActivityForResult(intent, 1);
    }

    /**
     * Shows the daily, wifi and "now" controls and the list area only while the key checboxBackup
     * writes (377) is true. When they are shown it also starts a fresh list fetch, so every call
     * in that state costs one background round trip.
     */
    private void updateBackupControls() {
        if (AppPreferences.getBoolean(377)) {
            checboxDaily.setVisibility(View.VISIBLE);
            checboxWifi.setVisibility(View.VISIBLE);
            buttonNow.setVisibility(View.VISIBLE);
            layoutBackups.setVisibility(View.VISIBLE);
            loadBackups();
        } else {
            checboxDaily.setVisibility(View.GONE);
            checboxWifi.setVisibility(View.GONE);
            buttonNow.setVisibility(View.GONE);
            layoutBackups.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the list and the empty message and shows the spinner. The fetch runs in the
     * background, and onPostExecute then picks either the empty message or a new adapter.
     */
    private void loadBackups() {
        layoutBackups.setVisibility(View.GONE);
        backupsEmpty.setVisibility(View.GONE);
        if (AppPreferences.getBoolean(377) && accountReady) {
            backupsProgress.setVisibility(View.VISIBLE);
        } else {
            backupsProgress.setVisibility(View.VISIBLE);
        }
        new AsyncTask<Void, String, Void>() {
            private boolean ran;

            @Override
            protected Void doInBackground(Void... voidArr) {
                // If another operation holds the flag, nothing is fetched and ran stays false.
                if (!BackupActivity.busy) {
                    BackupActivity.busy = true;
                    this.ran = true;
                    // The result is written to the activity field from the worker thread and is
                    // read only after doInBackground returns, in onPostExecute on the UI thread.
                    BackupActivity.this.backups = BackupManager.listBackups();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                // A skipped fetch leaves the flag and the list to the task that holds it.
                if (!this.ran) {
                    return;
                }
                // Clears the flag before the UI work, so any operation started afterwards can
                // claim it again.
                BackupActivity.busy = false;
                // With an empty result, only the empty message stays visible and the list area
                // stays hidden.
                if (BackupActivity.this.backups.isEmpty()) {
                    BackupActivity.this.layoutBackups.setVisibility(View.GONE);
                    BackupActivity.this.backupsEmpty.setVisibility(View.VISIBLE);
                    BackupActivity.this.backupsProgress.setVisibility(View.GONE);
                    return;
                }
                BackupActivity.this.layoutBackups.setVisibility(View.VISIBLE);
                BackupActivity.this.backupsEmpty.setVisibility(View.GONE);
                BackupActivity.this.backupsProgress.setVisibility(View.GONE);
                BackupActivity backupActivity = BackupActivity.this;
                // Each successful load builds a new adapter over the freshly fetched list instead
                // of updating the old one.
                backupActivity.adapter = backupActivity.new BackupListAdapter(BackupActivity.this, BackupActivity.this.backups);
                BackupActivity.this.listBackups.setAdapter(BackupActivity.this.adapter);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }.execute(new Void[0]);
    }

    /**
     * Starts an upload behind a modal spinner dialog that the user cannot cancel; ProgressDialog
     * style 0 is STYLE_SPINNER. Once the upload finishes, the list is reloaded so the new backup
     * shows up.
     */
    private void startBackup() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Uploading backup");
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voidArr) {
                if (!BackupActivity.busy) {
                    BackupActivity.busy = true;
                    // Runs only after this task has taken the flag, so an upload never starts
                    // while a list, delete or restore holds it.
                    BackupManager.uploadBackup(true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                // Clears the flag, then dismisses and drops the dialog reference. The null check
                // handles the case where another operation has already cleared the shared dialog
                // field.
                BackupActivity.busy = false;
                if (BackupActivity.this.progressDialog != null) {
                    BackupActivity.this.progressDialog.dismiss();
                    BackupActivity.this.progressDialog = null;
                }
                // Reloading here chains a list fetch after the upload, and it can claim the flag
                // because the flag was just cleared.
                BackupActivity.this.loadBackups();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }.execute(new Void[0]);
    }

    /**
     * Turns BackupManager's restore error codes into alerts: 1 means the database could not be
     * replaced, 2 a corrupted backup, 3 a write failure, and 4 an interrupted connection. Any
     * other code shows nothing.
     */
    @Override
    public void onRestoreError(int i) {
        if (i == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Could not load database").setMessage("The current database could not be replaced").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (i == 2) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("Could not load backup").setMessage("Backup corrupted").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert2 = builder2.create();
            alert2.show();
        } else if (i == 3) {
            AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
            builder3.setTitle("Could not load backup").setMessage("Could not write the file").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert3 = builder3.create();
            alert3.show();
        } else if (i == 4) {
            AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
            builder4.setTitle("Could not load backup").setMessage("The connection was interrupted").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert4 = builder4.create();
            alert4.show();
        }
    }

    @Override
    public void onConnectionError(Exception exc) {
        if (exc == null) {
            return;
        }
        if (exc instanceof UserRecoverableAuthIOException) {
            // The cause of a UserRecoverableAuthIOException carries the Google consent or sign-in
            // intent. Launching it with code 2 lets onActivityResult refresh BackupManager once
            // the user grants access.
            startActivityForResult(((UserRecoverableAuthIOException) exc).getCause().getIntent(), 2);
        } else if ((exc instanceof GoogleAuthIOException) && exc.getMessage() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("connFail auth error ");
            sb.append(exc.getMessage());
            sb.toString();
        }
    }

    @Override
    public void onConnected() {
        this.accountReady = true;
        updateBackupControls();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        if (i != 1) {
            if (i == 2 && i2 == -1) {
                BackupManager.refresh();
            }
        } else {
            if (intent != null && intent.getStringExtra("authAccount") != null) {
                AppPreferences.setString(381, intent.getStringExtra("authAccount"));
            }
            if (BackupManager.connect((Object) this)) {
                BackupManager.refresh();
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "BackupActivity");
        setContentView(R.layout.backup);
        ButterKnife.bind(this);
        this.checboxBackup.setChecked(AppPreferences.getBoolean(377));
        this.checboxDaily.setChecked(AppPreferences.getBoolean(378));
        this.checboxWifi.setChecked(AppPreferences.getBoolean(380));
        this.checboxBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box opens the picker only when no account name is stored under 381.
                // Unchecking it erases the stored name, so the next time the box is checked the
                // user is asked to pick an account again.
                AppPreferences.setBoolean(377, isChecked);
                if (isChecked) {
                    if (AppPreferences.getString(381).isEmpty()) {
                        BackupActivity.this.chooseAccount();
                    }
                } else {
                    AppPreferences.setString(381, "");
                }
            }
        });
        this.checboxDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the preference is saved here; nothing on screen changes.
                AppPreferences.setBoolean(378, isChecked);
            }
        });
        this.checboxWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setBoolean(380, isChecked);
            }
        });
        this.buttonNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupActivity.this.startBackup();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackupManager.connect((Object) this);
        BackupManager.refresh();
        updateBackupControls();
    }

    /**
     * Adapter over the list fetched by loadBackups. It keeps its own reference so that getCount
     * and getView read the same list object.
     */
    class BackupListAdapter extends ArrayAdapter<BackupFile> {
        ArrayList<BackupFile> backups;

        public BackupListAdapter(Context context, ArrayList<BackupFile> v) {
            super(context, R.layout.backup_list, v);
            this.backups = v;
        }

        @Override
        public int getCount() {
            return this.backups.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, and wires the row's
            // load and delete buttons to the BackupFile at this position.
            View view = android.support.design.b.a_2.layoutInflater.inflate(R.layout.backup_list, parent, false);
            TextView textBackup = (TextView) view.findViewById(R.id.textBackup);
            ImageView buttonLoad = (ImageView) view.findViewById(R.id.buttonLoad);
            ImageView buttonDelete = (ImageView) view.findViewById(R.id.buttonDelete);
            final BackupFile b = this.backups.get(pos);
            // Shows the file name with every ".zip" removed, for example "home.zip" becomes
            // "home".
            textBackup.setText(b.fileName.replace(".zip", ""));
            buttonLoad.setOnClickListener(new LoadClickListener(this, b));
            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete follows the same pattern as startBackup: a spinner dialog the user
                    // cannot cancel, work gated by the busy flag, removal by the backup's id, and
                    // then a list reload.
                    BackupActivity.this.progressDialog = new ProgressDialog(BackupActivity.this);
                    BackupActivity.this.progressDialog.setMessage("Deleting backup");
                    BackupActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    BackupActivity.this.progressDialog.setCancelable(false);
                    BackupActivity.this.progressDialog.show();
                    new AsyncTask<Void, String, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            if (!BackupActivity.busy) {
                                BackupActivity.busy = true;
                                BackupManager.deleteBackup(b.id);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            BackupActivity.busy = false;
                            if (BackupActivity.this.progressDialog != null) {
                                BackupActivity.this.progressDialog.dismiss();
                                BackupActivity.this.progressDialog = null;
                            }
                            BackupActivity.this.loadBackups();
                        }

                        @Override
                        protected void onProgressUpdate(String... values) {
                            super.onProgressUpdate(values);
                        }
                    }.execute(new Void[0]);
                }
            });
            return view;
        }
    }

    /**
     * Handles the row's load button. It asks for confirmation first, because a restore replaces
     * the current data; only the positive button goes on to ConfirmLoadListener.
     */
    class LoadClickListener implements View.OnClickListener {
        final BackupListAdapter adapter;
        final BackupFile backup;

        LoadClickListener(BackupListAdapter adapter, BackupFile b2) {
            this.adapter = adapter;
            this.backup = b2;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
            builder.setTitle("Load backup").setMessage("The backup will be downloaded and the app will restart.\n\nAll your current data will be deleted! Are you sure?").setCancelable(true).setPositiveButton("Load backup", new ConfirmLoadListener(this)).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Runs when the user confirms the restore. It shows a spinner dialog that cannot be cancelled
     * and then starts the background restore.
     */
    class ConfirmLoadListener implements DialogInterface.OnClickListener {
        final LoadClickListener clickListener;

        ConfirmLoadListener(LoadClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            BackupActivity.this.progressDialog = new ProgressDialog(BackupActivity.this);
            BackupActivity.this.progressDialog.setMessage("Loading backup");
            BackupActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            BackupActivity.this.progressDialog.setCancelable(false);
            BackupActivity.this.progressDialog.show();
            new RestoreTask(this).execute(new Void[0]);
        }

        /**
         * Reaches the chosen backup through the chain of listeners and passes the activity to
         * BackupManager.loadBackup as its callback, so failures arrive in onRestoreError.
         */
        class RestoreTask extends AsyncTask<Void, String, Void> {
            final ConfirmLoadListener confirmListener;

            RestoreTask(ConfirmLoadListener listener) {
                this.confirmListener = listener;
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (!BackupActivity.busy) {
                    BackupActivity.busy = true;
                    BackupFile b = this.confirmListener.clickListener.backup;
                    BackupManager.loadBackup(b.id, BackupActivity.this);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                BackupActivity.busy = false;
                if (BackupActivity.this.progressDialog != null) {
                    BackupActivity.this.progressDialog.dismiss();
                    BackupActivity.this.progressDialog = null;
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }
    }
}
