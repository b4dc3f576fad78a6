package com.galvivo.backup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.location.DeviceState2;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backups of the database in the Google Drive app folder of the account chosen on the backup
 * screen (setting 381). A backup is a zip holding the database file, named after the time it was
 * made. Every call but connect and refresh runs off the main thread.
 */
public final class BackupManager {
    private static final String SCOPE_APP_FOLDER = "https://www.googleapis.com/auth/drive.appdata";
    private static final String DATABASE_NAME = "Galvivo.db";

    private static Drive drive;
    private static BackupCallback callback;

    private BackupManager() {
    }

    /**
     * Builds the Drive client for the chosen account and keeps the caller as the one to report
     * to. False while no account is chosen.
     */
    public static boolean connect(Object caller) {
        if (caller instanceof BackupCallback) {
            callback = (BackupCallback) caller;
        }
        String account = AppPreferences.getString(381);
        if (account == null || account.isEmpty()) {
            drive = null;
            return false;
        }
        Context context = caller instanceof Context ? (Context) caller : a_2.appContext;
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(SCOPE_APP_FOLDER));
        credential.setSelectedAccountName(account);
        drive = new Drive(credential);
        return true;
    }

    /**
     * Checks the connection in the background, then tells the caller of connect: onConnected, or
     * onConnectionError with the failure (an auth failure the user can resolve comes this way).
     */
    public static void refresh() {
        final Drive client = drive;
        final BackupCallback listener = callback;
        if (client == null || listener == null) {
            return;
        }
        new AsyncTask<Void, Void, IOException>() {
            @Override
            protected IOException doInBackground(Void... params) {
                try {
                    client.files().list().execute();
                    return null;
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(IOException error) {
                if (error == null) {
                    listener.onConnected();
                } else {
                    listener.onConnectionError(error);
                }
            }
        }.execute();
    }

    /**
     * The backups of the app folder, newest first; empty when not connected or on a failure.
     */
    public static ArrayList<BackupFile> listBackups() {
        ArrayList<BackupFile> backups = new ArrayList<>();
        if (drive == null) {
            return backups;
        }
        try {
            for (File file : drive.files().list().execute().getFiles()) {
                backups.add(new BackupFile(file.getId(), file.getName()));
            }
        } catch (IOException e) {
            reportConnectionError(e);
        }
        Collections.sort(backups, new Comparator<BackupFile>() {
            @Override
            public int compare(BackupFile a, BackupFile b) {
                return b.fileName.compareTo(a.fileName);
            }
        });
        return backups;
    }

    /**
     * Zips the database and uploads it. A backup that nobody asked for now (manual false) waits
     * for wifi when setting 380 says so.
     */
    public static void uploadBackup(boolean manual) {
        if (drive == null || (!manual && AppPreferences.getBoolean(380) && !DeviceState2.isWifiConnected())) {
            return;
        }
        String path = GalvivoDatabase.getInstance().getDatabasePath();
        java.io.File zip = new java.io.File(a_2.appContext.getCacheDir(), "backup.zip");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                out.putNextEntry(new ZipEntry(DATABASE_NAME));
                InputStream in = new FileInputStream(path);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            } finally {
                out.close();
            }
            File metadata = new File();
            metadata.setName("galvivo_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".zip");
            drive.files().create(metadata, zip).execute();
        } catch (IOException e) {
            reportConnectionError(e);
        } finally {
            zip.delete();
        }
    }

    public static void deleteBackup(String id) {
        if (drive == null) {
            return;
        }
        try {
            drive.files().delete(id).execute();
        } catch (IOException e) {
            reportConnectionError(e);
        }
    }

    /**
     * Downloads the backup and unpacks its database, then on the main thread puts it in place of
     * the current one and restarts the app. Failures go to the screen's onRestoreError.
     */
    public static <T extends Activity & BackupCallback> void loadBackup(String id, final T screen) {
        if (drive == null) {
            reportRestoreError(screen, 4);
            return;
        }
        java.io.File zip = new java.io.File(a_2.appContext.getCacheDir(), "restore.zip");
        final java.io.File database = new java.io.File(a_2.appContext.getCacheDir(), "restore.db");
        try {
            OutputStream download = new FileOutputStream(zip);
            try {
                drive.files().get(id).executeMediaAndDownloadTo(download);
            } finally {
                download.close();
            }
        } catch (IOException e) {
            zip.delete();
            reportRestoreError(screen, 4);
            return;
        }
        int error = unpackDatabase(zip, database);
        zip.delete();
        if (error != 0) {
            database.delete();
            reportRestoreError(screen, error);
            return;
        }
        a_2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean replaced;
                try {
                    replaced = DatabaseDebugHelper.restoreDatabase(screen, database.getAbsolutePath());
                } catch (IOException e) {
                    database.delete();
                    screen.onRestoreError(3);
                    return;
                }
                database.delete();
                if (!replaced) {
                    screen.onRestoreError(1);
                    return;
                }
                DatabaseDebugHelper.restartApp(screen, false);
            }
        });
    }

    /**
     * 0 when the zip's database entry was written to target; 2 for a corrupt zip or one without
     * it, 3 when target could not be written.
     */
    private static int unpackDatabase(java.io.File zip, java.io.File target) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    if (DATABASE_NAME.equals(entry.getName())) {
                        OutputStream out = new FileOutputStream(target);
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                        }
                        return 0;
                    }
                }
                return 2;
            } finally {
                in.close();
            }
        } catch (ZipException e) {
            return 2;
        } catch (IOException e) {
            return 3;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static void reportConnectionError(final IOException e) {
        final BackupCallback listener = callback;
        if (listener != null) {
            a_2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionError(e);
                }
            });
        }
    }

    private static void reportRestoreError(final BackupCallback screen, final int error) {
        a_2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                screen.onRestoreError(error);
            }
        });
    }
}
