/*
 * Debug tooling for the app's SQLite database: it copies the database out to storage, exports
 * timestamped copies, deletes or replaces the database from a file, and restarts or logs out the
 * app. Every copy goes through copyDatabaseFile, which acts only when AppPreferences.debug is on.
 * resetDatabase and logout end in restartApp, which schedules MainActivity through AlarmManager
 * and then exits the process, so nothing after those calls runs. logout wipes local state only
 * after the server reset task completes without a fault.
 */
package com.galvivo.ui.debug;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.calib.NeuralNetManager;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.location.Subscription;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseDebugHelper {

    /**
     * Read once when the class is initialized, from the R.bool.gradle_debug resource.
     * copyDatabaseFile uses it to choose between the share chooser and a toast, and InviteHelper
     * uses it to choose its deep link.
     */
    public static final boolean isDebugBuild = android.support.design.b.a_2.resources.getBoolean(R.bool.gradle_debug);

    static {
        android.support.design.b.a_2.resources.getBoolean(R.bool.gradle_galvivo);
    }

	/**
	 * Does nothing unless AppPreferences.debug is set. A null targetpath uses the cache directory
	 * and a null filename uses "galvivo.sqlite"; any IOException is rethrown as an Error.
	 */
	public static void copyDatabaseFile(Context context, String filename,
			String targetpath) {
		if (AppPreferences.debug) {
			try {
				// The source is whatever path the database singleton reports. It is opened before
				// any directory work, so a missing database file fails at once and is rethrown as
				// an Error.
				File db = new File(GalvivoDatabase.getInstance().getDatabasePath());
				InputStream fis = new FileInputStream(db);

				String fname = StorageUtils.getCacheDir();
				if (fname != null) {
					File newdirectory = new File(fname);
					// isDirectory is checked first, so mkdirs runs only when the cache directory
					// is missing; if neither succeeds, nothing is written and no toast is shown.
					// Only the cache directory is created here, so a non-null targetpath must
					// already exist or FileOutputStream throws.
					if (newdirectory.isDirectory() || newdirectory.mkdirs()) {
						if (targetpath == null) {
							targetpath = StorageUtils.getCacheDir();
						}
						if (filename == null) {
							filename = "galvivo.sqlite";
						}
						fname = targetpath + "/" + filename;
						new File(fname);
						new StringBuilder(db.getAbsolutePath()).append(" > ").append(fname);
						OutputStream output = new FileOutputStream(fname);
						byte[] buffer = new byte[1024];
						int length;
						// Copies in 1024-byte chunks until read returns 0 or -1 at end of file.
						while ((length = fis.read(buffer)) > 0) {
							output.write(buffer, 0, length);
						}
						output.flush();
						output.close();
						fis.close();

						// Runs only after the output is flushed and closed, so the complete file
						// is on disk before its path is passed on.
						StorageUtils.scanMedia(fname);

						// Build and send email intent
                        if (!isDebugBuild && context != null && targetpath == null) {
                            Uri fileUri = FileProvider.getUriForFile(context,
                                    android.support.design.b.a_2.appContext.getPackageName() + ".provider",
                                    new File(fname));

                            // The copy is attached through a FileProvider URI whose authority is
                            // the package name plus ".provider", which must match a provider
                            // declared for the app.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("application/octet-stream");
                            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { android.support.design.b.a_2.resources.getString(R.string.support_mail)  });
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    "Dayplanner database debug");
                            sendIntent
                                    .putExtra(Intent.EXTRA_TEXT, "please review my database !");

                            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                            context.startActivity(Intent.createChooser(sendIntent, "Send file..."));

                        } else {
                            Toast.makeText(android.support.design.b.a_2.appContext,
                                    "Database saved",
                                    Toast.LENGTH_LONG).show();
                        }
					}
				}
				fis.close();

			} catch (IOException e) {
				e.printStackTrace();
				throw new Error(e);
			}
		}
	}
	
	/**
	 * The millisecond timestamp in the file name keeps repeated exports from overwriting each
	 * other, for example "galvivo1700000000000.sqlite".
	 */
	public static void exportDatabase(Context context) {
		// Goes through copyDatabaseFile, so nothing is written unless AppPreferences.debug is set,
		// and the database directory must already exist.
		copyDatabaseFile(context, "galvivo" + System.currentTimeMillis()
				+ ".sqlite", StorageUtils.getDbDir());
	}
	
	/**
	 * Exports a copy first when the subscription is verified, then deletes Galvivo.db and restarts
	 * without the logout flag. The process exits inside restartApp, so this call does not return.
	 */
	public static void resetDatabase(Context context) {
		if (Subscription.isVerified)
		{
		exportDatabase(context);
		}
		GalvivoDatabase.getInstance();

		context.deleteDatabase("Galvivo.db");
		restartApp(context, false);
	}
	
	/**
	 * Children are deleted before their directory, because a directory must be empty before it can
	 * be deleted; a plain file is deleted directly.
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}
	
	/**
	 * The source stream is opened first, so a missing source file throws before the live database
	 * is closed or deleted. When the delete fails, an alert with the destination path is shown
	 * instead, nothing is copied, and the method returns false.
	 */
	public static boolean restoreDatabase(Activity activity, String databaseFileName)
			throws IOException {
		new StringBuilder("Loading ").append(databaseFileName).toString();
		InputStream inputStream = new FileInputStream(databaseFileName);
		GalvivoDatabase.getInstance();
		String destFilePath = android.support.design.b.a_2.appContext.getDatabasePath("Galvivo.db")
				.getAbsolutePath();
		GalvivoDatabase db = GalvivoDatabase.getInstance();
		// The open database is closed before its file is deleted and overwritten.
		db.close();
		
		if (Subscription.isVerified)
		{
		exportDatabase(activity);
		}
		
		OutputStream outputStream;
		GalvivoDatabase.getInstance();
		boolean deleted = activity.deleteDatabase("Galvivo.db");
		if (deleted) {
			outputStream = new FileOutputStream(destFilePath);
			new StringBuilder("Writing ").append(destFilePath).toString();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Could not delete database");
			GalvivoDatabase.getInstance();
			builder.setMessage("Could not delete Galvivo.db, "
					+ destFilePath);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
		return deleted;
	}
	
	/**
	 * Schedules MainActivity, with a "logout" extra equal to the flag, to start 100 ms from now,
	 * then calls System.exit(0). The alarm has to be set first because exit ends the running code.
	 */
	public static void restartApp(final Context context, boolean logout) {

		Intent newIntent = new Intent(context, MainActivity.class);
		if (logout) {
			newIntent.putExtra("logout", true);
		} else {
			newIntent.putExtra("logout", false);
		}
		PendingIntent intent = PendingIntent.getActivity(
				context, 123456, newIntent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager manager = (AlarmManager) (context
				.getSystemService(Context.ALARM_SERVICE));
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
				intent);
		System.exit(0);
	}

	/**
	 * The continuation runs on the UI thread. If the reset task is faulted, only showLoginError
	 * runs. Otherwise it commits data_cleared, calls cleanStorage with the current time, clears
	 * the login state, saves a cache copy, deletes the ns folder and finally calls resetDatabase.
	 */
	public static void logout(final Context context) {
		GalviVoApiClient.getInstance().resetAllData().continueWith(new Continuation<String, Void>() {
			@Override
			public Void then(Task<String> task) throws Exception {

				if (!task.isFaulted()) {
					try {
                        android.support.design.b.a_2.preferences.edit().putBoolean("data_cleared", true).commit();
                        NeuralNetManager n = new NeuralNetManager();
						n.cleanStorage(System.currentTimeMillis(), n.paths);
						LoginActivity.clearLoginState();
                        // A null context and null path send the copy to the cache directory with a
                        // toast instead of the chooser, and only in debug mode.
                        copyDatabaseFile(null, "galvivo.sqlite", null);
						deleteRecursively(new File(StorageUtils.getSaveDir() + "/ns"));
						// Must stay last, because it ends in restartApp, which exits the process.
						resetDatabase(context);

					} catch (Exception e) {
						e.printStackTrace();
						// Rethrown after logging so the continuation's task ends faulted.
						throw e;
					}
				} else {
					showLoginError(task);
				}
				return null;
			}

		}, Task.UI_THREAD_EXECUTOR, null);

	}

	/**
	 * Shows the error message in a short toast only in debug mode and only when the task carries
	 * an error; otherwise it does nothing.
	 */
	public static void showLoginError(Task<String> task) {
		if (AppPreferences.debug
				&& task != null) {
			Exception exception = task.getError();
			if (exception != null) {
                Toast.makeText(android.support.design.b.a_2.appContext,
						"(debug maybe login/logout issue) "
								+ exception.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
