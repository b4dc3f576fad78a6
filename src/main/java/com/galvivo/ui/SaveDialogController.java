/*
 * Implements DialogHost by showing dialogs on whatever activity ActivityRegistry reports as
 * current. A save run relies on static state shared by every instance: showRange opens a
 * horizontal progress dialog with a 30 s deadline, showBadge moves its progress, and hideBadge
 * closes it and may toast. failedToSave records that the dialog could not be shown, updated or
 * closed, and checkSaveTimeout combines it with the deadline to cancel a leftover dialog. When no
 * activity is current, the choice dialogs run a fallback runnable instead of showing anything.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.display.DialogHost;
import com.galvivo.display.IdleTask;
import com.galvivo.location.PlaceTracker;

public final class SaveDialogController implements DialogHost {
    /**
     * Activity hosting the progress dialog. It is null when no save dialog is active or the run
     * was abandoned.
     */
    static Activity activity;
    static ProgressDialog progressDialog;
    /**
     * Wall-clock time in ms after which the save dialog counts as overdue. Only showRange sets it,
     * and it starts at 0.
     */
    static long deadline;
    /**
     * True when the last step could not show, update or close the dialog.
     */
    static boolean failedToSave;

    @Override
    public final void showRange(long placeId, long roomId, int fromValue, int toValue) {
        activity = ActivityRegistry.getCurrentActivity();

        // A destroyed or finishing activity cannot host a dialog, so the method records a failure
        // and returns without one.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            activity = null;
            failedToSave = true;
            return;
        }

        failedToSave = false;
        progressDialog = new ProgressDialog(activity);
        // The user can cancel the dialog with back. The onCancel listener then clears the statics,
        // so later showBadge calls see no dialog and record a failure.
        progressDialog.setCancelable(true);

        deadline = System.currentTimeMillis() + 30000;

        if (roomId == 0) {
            progressDialog.setTitle("Saving place " + PlaceStore.getPlaceName(placeId));
            progressDialog.setMessage("Saving location data for " + PlaceStore.getPlaceName(placeId) + "...");
        } else {
            progressDialog.setTitle("Saving room " + RoomCache.getRoomName(roomId));
            progressDialog.setMessage("Saving location data for " + RoomCache.getRoomName(roomId) + "...");
        }

        progressDialog.setIcon(R.drawable.ic_view_quilt_grey600_36dp);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(fromValue);
        // Clamps the max to at least 1, so a toValue of 0 or below becomes 1.
        progressDialog.setMax(Math.max(1, toValue));

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog = null;
                activity = null;
            }
        });

        progressDialog.show();

        // Cancel the dialog if it is still showing after the deadline
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                // The deadline is rechecked because the statics are shared. If a newer showRange
                // has moved the deadline forward, this check leaves the newer dialog alone.
                if (progressDialog != null && progressDialog.isShowing() && System.currentTimeMillis() >= deadline) {
                    try {
                        progressDialog.cancel();
                        progressDialog = null;
                        activity = null;
                        failedToSave = false;
                    } catch (Exception e) {
                        // When cancel throws, progressDialog stays set and failedToSave is true,
                        // which is exactly the state checkSaveTimeout needs to retry.
                        failedToSave = true;
                    }
                }
            }
        }, 30001);
    }

    @Override
    public void showBadge(int phase) {
        // If the dialog or the activity is gone, the method drops the activity reference and
        // records a failure without touching progress. phase is an absolute progress value in the
        // same units as fromValue and toValue.
        if (progressDialog == null || !progressDialog.isShowing() || activity == null || activity.isFinishing() || activity.getWindow() == null) {
            activity = null;
            failedToSave = true;
            return;
        }

        progressDialog.setProgress(phase);
    }

    @Override
    public void hideBadge(int phase) {
        // Closes the dialog with cancel, which also fires the onCancel listener set in showRange
        // on the same fields.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
                // The success toast is shown only for phase above 1, and the text depends on
                // PlaceTracker.currentSpotId rather than on the id passed to showRange.
                if (phase > 1) {
                    if (PlaceTracker.currentSpotId != 0) {
                        Toast.makeText(activity, "Room saved successfully !", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Place saved successfully !", Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialog = null;
                activity = null;
                failedToSave = false;
            } catch (Exception e) {
                e.printStackTrace();
                failedToSave = true;
                return;
            }
        } else if (progressDialog != null) {
            failedToSave = true;
            activity = null;
        }
    }

    /**
     * Does nothing before the deadline. After it, a dialog left behind by a failed step is
     * cancelled, exceptions are swallowed, and the activity reference is dropped either way.
     * Because the deadline starts at 0, calls before any showRange pass the time check.
     */
    public static void checkSaveTimeout() {
        if (System.currentTimeMillis() >= deadline) {
            if (failedToSave && progressDialog != null) {
                try {
                    progressDialog.cancel();
                    failedToSave = false;
                    progressDialog = null;
                } catch (Exception ignore) {
                }
            }
            activity = null;
        }
    }

    @Override
    public void showDetailedDialog(String message, String extra, String negative, String positive, final Runnable fplaceAction, final Runnable inPlaceAction) {
        Activity currentActivity = ActivityRegistry.getCurrentActivity();
        if (currentActivity != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
            alertDialog.setTitle(message);
            alertDialog.setMessage(extra);
            alertDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (inPlaceAction != null)
                                inPlaceAction.run();
                        }
                    }
            );
            alertDialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (fplaceAction != null)
                                fplaceAction.run();
                        }
                    }
            );
            alertDialog.create().show();
        } else {
            fplaceAction.run();
        }
    }

    @Override
    public void showAlert(String extra, final Runnable inPlaceAction, final Runnable fplaceAction) {
        Activity currentActivity = ActivityRegistry.getCurrentActivity();
        if (currentActivity != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
            alertDialog.setTitle("Current context");
            alertDialog.setMessage(extra);
            alertDialog.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (inPlaceAction != null)
                                inPlaceAction.run();
                        }
                    }
            );
            alertDialog.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (fplaceAction != null)
                                fplaceAction.run();
                        }
                    }
            );
            alertDialog.create().show();

        } else {
            fplaceAction.run();
        }
    }

    @Override
    public void showDecision(String message, String extra, final Runnable ok, final Runnable cancel) {
        Activity currentActivity = ActivityRegistry.getCurrentActivity();
        if (currentActivity != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
            alertDialog.setTitle(message);
            alertDialog.setMessage(extra);
            alertDialog.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ok != null)
                                ok.run();
                        }
                    }
            );
            alertDialog.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            alertDialog.create().show();

        } else {
            cancel.run();
        }
    }

    @Override
    public void showTripleDialog(String message, String extra, String restName, String newName, final Runnable inPlaceAction, final Runnable outPlaceAction, final Runnable fplaceAction) {
        Activity currentActivity = ActivityRegistry.getCurrentActivity();
        if (currentActivity != null) {
            AlertDialog.Builder changeNamePopup = new AlertDialog.Builder(currentActivity);
            changeNamePopup.setTitle(message);
            changeNamePopup.setMessage(extra);
            changeNamePopup.setPositiveButton("Save as " + newName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (inPlaceAction != null)
                                inPlaceAction.run();
                        }
                    });
            changeNamePopup.setNegativeButton("Rename " + restName + " to " + newName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            if (outPlaceAction != null)
                                outPlaceAction.run();
                        }
                    });
            changeNamePopup.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

            changeNamePopup.create().show();
        } else {
            fplaceAction.run();
        }
    }

    @Override
    public void showOptionsDialog(String message, String extra, String restName, final String newName, final Runnable selectAction, final Runnable moveAction, final IdleTask idleAction, final Runnable fplaceAction) {
        final Activity currentActivity = ActivityRegistry.getCurrentActivity();
        if (currentActivity != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
            alertDialog.setTitle(message);

            boolean hasNewName = newName != null && !newName.isEmpty();
            String[] items = hasNewName ?
                    new String[]{extra, "OK", "Move " + restName, "Save as " + newName, "Cancel"}
                    : new String[]{extra, "OK", "Move " + restName, "Cancel"};
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(currentActivity, R.layout.menu_item, items);

            alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    if (position == 1) {
                        if (selectAction != null)
                            selectAction.run();
                    } else if (position == 2) {
                        if (moveAction != null)
                            moveAction.run();
                    } else if (position == 3) {
                        if (hasNewName && idleAction != null)
                            idleAction.run();
                    }
                }
            });
            alertDialog.create().show();
        } else {
            fplaceAction.run();
        }
    }
}
