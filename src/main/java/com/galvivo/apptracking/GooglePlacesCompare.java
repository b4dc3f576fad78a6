/*
 * Queries the Play services awareness client for place candidates, shows them in a dialog, and
 * compares them by name with the map that GooglePlaces fills from its own query. connectAwareness
 * builds a new client on each call, and from the client's Bundle callback it runs the query on a
 * new thread. In debug builds the query stores its list, which showComparison then matches against
 * placesByName. The dialogs are posted to the main-thread handler, using the activity saved in a
 * static field or the one passed in.
 */
package com.galvivo.apptracking;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.api.aa;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.z;
import com.google.android.gms.location.places.g;
import com.galvivo.data.AppPreferences;

import java.util.HashMap;
import java.util.List;

public class GooglePlacesCompare {
    static final String TAG = "g";
    static r apiClient;
    public static List<g> awarenessPlaces;
    static Activity activity;

    /**
     * Keyed by place name, with the value from a() that the dialogs show as a percentage.
     * GooglePlaces replaces this map in debug builds.
     */
    public static HashMap<String, Float> placesByName = new HashMap<>();


    public static void connectAwareness(Activity activity) {
        // Both fields are cleared first, so each call builds a new client, and a comparison finds
        // no awareness list until the new query returns.
        awarenessPlaces = null;
        apiClient = null;
        GooglePlacesCompare.activity = activity;
        if (apiClient == null) {
            apiClient = new s(activity)
                    .a(com.google.android.gms.awareness.a_2.c)
                    .a(new t() {

                        @Override
                        public void a(Bundle connectionHint) {
                            new Thread(new fetchAwarenessPlaces(), "Get google awareness places").start();
                        }

                        @Override
                        public void a(int cause) {
                            // The int callback clears the stored list, so a comparison made
                            // afterwards shows the prompt text again.
                            awarenessPlaces = null;
                        }

                    })
                    .b();
            apiClient.e();
        } else if (!apiClient.j()) {
            apiClient.e();
        }

    }


    static class fetchAwarenessPlaces implements Runnable {

        public void run() {
            if (apiClient != null && apiClient.j()) {
                com.google.android.gms.awareness.a_2.b.a(apiClient).a(new aa() {
                    @Override
                    public void a(z result) {
                        com.google.android.gms.awareness.a.a_2 getPlacesResult = (com.google.android.gms.awareness.a.a_2) result;
                        String message = "";
                        // When the check on u_() fails, the dialog shows an error text and
                        // awarenessPlaces keeps its earlier value, which connectAwareness set to
                        // null.
                        if (!getPlacesResult.u_().d()) {
                            message = "Could not get places.";
                        } else {
                            int count = 0;
                            if (AppPreferences.debug) {
                                // The list is kept only in debug builds. Otherwise awarenessPlaces
                                // stays null and showComparison keeps showing its prompt.
                                awarenessPlaces = getPlacesResult.b();
                            }
                            if (getPlacesResult.b() != null)
                                for (g placeLikelihood : getPlacesResult.b()) {
                                    // Uses the same line format as the GooglePlaces dialog, with
                                    // "* " after the index.
                                    message = message + count + ". * " + placeLikelihood.b().b()
                                            + " (" + (placeLikelihood.a() * 100) + "%)\n";
                                    count++;
                                }
                        }
                        final String messageText = message;
                        android.support.design.b.a_2.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the activity saved by connectAwareness, with no check on
                                // whether it has finished.
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setTitle("Google Awareness places");
                                alert.setMessage(messageText);
                                alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * An awareness entry whose name is also a key in placesByName counts as a match. Among
     * matches, a difference is counted when the two values are more than 0.000001 apart. Example:
     * 0.42 against 0.40 is a match and a difference, while a name found in only one source counts
     * as neither. A name repeated in the awareness list is counted once per occurrence.
     */
    public static void showComparison(Activity activity) {
        String message;
        int match = 0, differ = 0;
        String differences = "";
        // placesByName starts as an empty map, so before any GooglePlaces check the comparison
        // still runs and reports zero matches. The prompt appears when awarenessPlaces is null.
        if (awarenessPlaces == null || placesByName == null) {
            message = "Please click two google places check buttons first.";
        } else {
            for (g placeLikelihood : awarenessPlaces) {
                String placeName = placeLikelihood.b().b().toString();
                new StringBuilder("placeName ").append(placeName).append(" % ").append(placeLikelihood.a());
                if (placesByName.containsKey(placeName)) {
                    match++;
                    if (Math.abs(placesByName.get(placeName) - placeLikelihood.a()) > 0.000001) {
                        differ++;
                        differences += "Place name : " + placeName + ", Awareness: " + placeLikelihood.a() + ", Places:" + placesByName.get(placeName) + " \n\n";
                    }
                }
            }
            if (!"".equals(differences)) {
                new StringBuilder().append(differences);
            }

            // The summary gives both counts, the size of each source, and then each differing
            // entry.
            message = " Matches : " + match + ", differences : " + differ + "\n Google Awareness places : " + awarenessPlaces.size()
                    + "\n Google places : " + placesByName.size() + "\n" + differences;

            new StringBuilder("Matches ").append(match).append(", diff ").append(differ);
        }
        final String messageText = message;

        final Activity currentActivity = activity;
        // The dialog is built through the main-thread handler, so the counting above may run on
        // any thread.
        android.support.design.b.a_2.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
                alert.setTitle("Google Places Compare");
                alert.setMessage(messageText);
                alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
    }


}
