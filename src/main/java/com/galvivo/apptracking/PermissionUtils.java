/*
 * Reports and requests Android runtime permissions using the int states decoded by
 * permissionStateName: 0 ungranted, 1 granted, 2 denied, 3 blocked. Each request method first sets
 * a preference flag and then asks the system. The matching state method reads that flag to tell
 * "never asked" apart from "asked and refused". Below API 23, every state check reports granted.
 * When permissions are refused, showPermissionDialog and openAppSettings send the user to the
 * app's system settings page.
 */
package com.galvivo.apptracking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.galvivo.data.AppPreferences;

import android.content.DialogInterface;

public final class PermissionUtils {
    /**
     * A zero result from the check counts as granted. This method has no API-level guard, unlike
     * the state methods below.
     */
    public static boolean hasPermission(String permission) {
        return android.support.v4.app.ActivityCompat.checkSelfPermission(android.support.design.b.a_2.appContext, permission) == 0;
    }

    /**
     * Works out the state in this order. Below API 23, or if the permission is held, it returns 1.
     * If the asked flag is unset, it returns 0. If the flag is set but activity is null, it
     * returns 2, because the rationale check needs an Activity. Otherwise it asks the system
     * whether to show a rationale: true gives 2, and false gives 3, meaning the user was asked
     * before but the system will no longer show the prompt.
     */
    public static int contactsPermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(android.support.design.b.a_2.appContext, "android.permission.READ_CONTACTS") == 0) {
            return 1;
        }
        // This is the same flag that accountsPermissionState reads. requestAccountsAndStorage and
        // requestContactsAndPhone both set it, so after either request, both permissions count as
        // asked.
        boolean asked = AppPreferences.getBoolean(125);
        if (!asked || activity == null) {
            return asked ? 2 : 0;
        } else {
            return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_CONTACTS") ? 2 : 3;
        }
    }

    public static int accountsPermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(android.support.design.b.a_2.appContext, "android.permission.GET_ACCOUNTS") == 0) {
            return 1;
        }
        boolean asked = AppPreferences.getBoolean(125);
        if (!asked || activity == null) {
            return asked ? 2 : 0;
        } else {
            return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.GET_ACCOUNTS") ? 2 : 3;
        }
    }

    public static int phoneStatePermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(android.support.design.b.a_2.appContext, "android.permission.READ_PHONE_STATE") == 0) {
            return 1;
        }
        // The other state methods follow the same logic with their own permission and flag.
        boolean asked = AppPreferences.getBoolean(126);
        if (!asked || activity == null) {
            return asked ? 2 : 0;
        } else {
            return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_PHONE_STATE") ? 2 : 3;
        }
    }

    public static int locationPermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(android.support.design.b.a_2.appContext, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            return 1;
        }
        boolean asked = AppPreferences.getBoolean(127);
        if (!asked || activity == null) {
            return asked ? 2 : 0;
        } else {
            return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION") ? 2 : 3;
        }
    }

    public static int calendarPermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(android.support.design.b.a_2.appContext, "android.permission.READ_CALENDAR") == 0) {
            return 1;
        }
        boolean asked = AppPreferences.getBoolean(128);
        if (!asked || activity == null) {
            return asked ? 2 : 0;
        } else {
            return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_CALENDAR") ? 2 : 3;
        }
    }

    public static int storagePermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(android.support.design.b.a_2.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return 1;
        }
        boolean asked = AppPreferences.getBoolean(129);
        if (!asked || activity == null) {
            return asked ? 2 : 0;
        } else {
            return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE") ? 2 : 3;
        }
    }

    /**
     * Returns 1 or 0 so callers can treat it like the other state codes, although it never returns
     * 2 or 3.
     */
    public static int canDrawOverlays() {
        return Build.VERSION.SDK_INT < 23 ? 1 : Settings.canDrawOverlays(android.support.design.b.a_2.appContext) ? 1 : 0;
    }

    /**
     * The flags are set before the request so the state methods report 2 or 3 instead of 0 even
     * while the system prompt is still open. Each request method uses its own request code, so the
     * Activity's permission-result callback can tell which request returned.
     */
    public static void requestAccountsAndStorage(Activity activity) {
        AppPreferences.setBoolean(125, true);
        AppPreferences.setBoolean(129, true);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"}, 308);
    }

    public static void requestContactsAndPhone(Activity activity) {
        AppPreferences.setBoolean(125, true);
        AppPreferences.setBoolean(126, true);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE"}, 307);
    }

    public static void requestLocation(Activity activity) {
        AppPreferences.setBoolean(127, true);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 301);
    }

    public static void requestCalendar(Activity activity) {
        AppPreferences.setBoolean(128, true);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CALENDAR"}, 302);
    }

    public static void requestLocationAndCalendar(Activity activity) {
        AppPreferences.setBoolean(128, true);
        AppPreferences.setBoolean(127, true);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CALENDAR"}, 306);
    }

    public static void requestStorage(Activity activity) {
        AppPreferences.setBoolean(129, true);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 304);
    }

    /**
     * The flag is set even below API 23, where no settings screen is opened.
     */
    public static void requestOverlayPermission(Activity activity) {
        AppPreferences.setBoolean(327, true);
        if (Build.VERSION.SDK_INT >= 23) {
            activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
        }
    }

    /**
     * Does nothing when activity is null. It opens this app's system details page, from which the
     * toast tells the user how to reach the permissions.
     */
    public static void openAppSettings(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Three Intent flags are added as raw numbers; changing them changes how the settings
            // screen is placed in the task stack and history.
            intent.addFlags(268435456);
            intent.addFlags(1073741824);
            intent.addFlags(8388608);
            activity.startActivity(intent);
            Toast.makeText(activity, "Scroll to permissions, click and activate them, come back with the bottom back arrow", 1).show();
        }
    }

    /**
     * Shows the dialog only when the activity exists, is not finishing and still has a window.
     * This avoids showing a dialog on an activity that is being torn down.
     */
    public static void showPermissionDialog(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (activity.getWindow() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Permissions required");
                    builder.setMessage("You have disabled permissions, but Hourglass needs them to run automatically.\n\nPlease activate them and come back to the app with the back button.");
                    builder.setPositiveButton("", new OpenSettingsListener(activity));
                    builder.show();
                }
            }
        }
    }

    /**
     * Any value outside 0 to 3 maps to "?".
     */
    public static String permissionStateName(int state) {
        return state == 0 ? "UNGRANTED" : state == 1 ? "GRANTED" : state == 2 ? "DENIED" : state == 3 ? "BLOCKED" : "?";
    }

    /**
     * Keeps the Activity passed in at creation and opens its settings page on click, whichever
     * button triggered it.
     */
    static final class OpenSettingsListener implements DialogInterface.OnClickListener {
        private Activity activity;

        OpenSettingsListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            PermissionUtils.openAppSettings(this.activity);
        }
    }
}
