// Stand-in for Play services' GooglePlayServicesUtil: the error dialog is a plain dialog that says
// what failed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(new ConnectionResult(errorCode).e())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
