/*
 * Gets place candidates in two ways: from the Play services places client, and from the Places
 * nearby-search web service for a given coordinate. Each candidate becomes a Place with a name,
 * coordinates and a source type id. Results go to a PlacesListener, where null signals failure or
 * missing permission and a list, possibly empty, signals success. All calls share the static
 * placesClient. showNearbyPlaces runs the same client query as fetchCurrentPlace but shows the
 * names in a dialog, and in debug builds it fills GooglePlacesCompare.placesByName for the later
 * comparison.
 */
package com.galvivo.apptracking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.aa;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.u;
import com.google.android.gms.common.api.z;
import com.google.android.gms.location.places.c_2;
import com.google.android.gms.location.places.g;
import com.google.android.gms.location.places.h;
import com.google.android.gms.maps.model.LatLng;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceTypes;
import com.galvivo.data.ServiceKeys;
import com.galvivo.location.PlacesListener;
import com.galvivo.model.Place;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class GooglePlaces {
    static r placesClient;

    public static void connectPlacesClient(Context context, t listener1, u listener2) {
        // When AppPreferences.debug is false, nothing is built or registered, so neither listener
        // passed in is ever invoked.
        if (!AppPreferences.debug)
            return;

        // The client is created once and kept in the static field. Later calls only add the given
        // listeners and call e() when j() is false, so listeners from each such call sit alongside
        // those registered earlier.
        if (placesClient == null)
            placesClient = new s(context)
                    .a(com.google.android.gms.location.places.i.a)
                    .b();

        if (!placesClient.j()) {
            if (listener1 != null) placesClient.a(listener1);
            if (listener2 != null) placesClient.a(listener2);
            placesClient.e();
        }
    }

    public static void fetchCurrentPlace(final PlacesListener listener) {
        // Only state 1 lets the query go ahead. Any other state reports null to the listener at
        // once.
        if (PermissionUtils.locationPermissionState(null) != 1) {
            listener.onPlaces(null);
        } else {
            if (placesClient != null && placesClient.j()) {
                // Records an APP_REQUESTS / GOOGLE_CURRENT_PLACE_REQUEST event through
                // analyticsEvents before each query sent through the client.
                android.support.design.b.a_2.analyticsEvents.a("APP_REQUESTS", "GOOGLE_CURRENT_PLACE_REQUEST");
                com.google.android.gms.location.places.i.b.a(placesClient, null)
                        .a(new aa() {
                            @Override
                            public void a(z result) {
                                // A null result still gives the listener an empty list rather than
                                // null. Entries without place data are skipped.
                                h places = (h) result;

                                ArrayList<Place> resultSet = new ArrayList<>();

                                if (places != null) {
                                    for (Iterator iterator = places.iterator(); iterator.hasNext(); ) {
                                        g likelihood = (g) iterator.next();
                                        c_2 placeData = likelihood.b();
                                        if (placeData != null) {
                                            Place place = new Place(placeData.b().toString());
                                            List<Integer> list = placeData.a();
                                            // sourceId keeps the first id that PlaceTypes.getType
                                            // knows, and the sourceId == 0 check stops later
                                            // matches from overwriting it. Example: ids [5, 7, 9]
                                            // where only 7 and 9 are known give 7.
                                            for (int s : list) {
                                                if (place.sourceId == 0 && PlaceTypes.getType(s) != null)
                                                    place.sourceId = s;
                                            }
                                            // When no id is known, the first id in the list is
                                            // used. An empty list leaves sourceId at 0.
                                            if (place.sourceId == 0 && !list.isEmpty())
                                                place.sourceId = list.get(0);

                                            LatLng p = placeData.c();
                                            place.latitude = p.a;
                                            place.longitude = p.b;
                                            // priority is the value from a() times 100, cut toward
                                            // zero by the int cast: 0.5 gives 50 and 0.257 gives
                                            // 25.
                                            place.priority = (int) (likelihood.a() * 100);

                                            resultSet.add(place);
                                        }
                                    }
                                    places.b();
                                }

                                // The listener gets whatever list was built, even an empty one.
                                // Unlike the other paths, a null listener is skipped here.
                                if (listener != null) listener.onPlaces(resultSet);
                            }
                        });
            } else
                connectPlacesClient(android.support.design.b.a_2.appContext, new t() {
                    @Override
                    public void a(Bundle bundle) {
                        // This callback retries by calling fetchCurrentPlace again, which
                        // re-checks permission and j(). If j() is still false, it calls
                        // connectPlacesClient again and registers another pair of listeners.
                        fetchCurrentPlace(listener);
                    }

                    @Override
                    public void a(int i) {
                    }
                }, new u() {
                    @Override
                    public void a(ConnectionResult connectionResult) {
                        // The failure callback reports null, the same signal as a missing
                        // permission.
                        if (listener != null)
                            listener.onPlaces(null);
                    }
                });
        }
    }

    /**
     * Returns at once. The request and parsing run on a new thread, so the listener is called from
     * that thread, not from the caller's.
     */
    public static void fetchNearbyPlaces(PlacesListener listener, double latitude, double longitude) {
        new Thread(new fetchNearbyPlacesRunnable(latitude, longitude, listener), "Get Google Places").start();
    }

    static class fetchNearbyPlacesRunnable implements Runnable {
        private double latitude;
        private double longitude;
        private PlacesListener listener;

        public fetchNearbyPlacesRunnable(double latitude, double longitude, PlacesListener listener) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.listener = listener;
        }

        public void run() {
            // Results are ranked by distance from the given point. The coordinates are appended
            // with Java's default double formatting, and the key comes from ServiceKeys.
            String placesUrl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" +
                    "location=" + latitude + "," + longitude +
                    "&rankby=distance" +
                    "&key=" + ServiceKeys.MAPS_API_KEY;

            // Records an APP_REQUESTS / GOOGLE_PLACES_REQUEST event for each web request, whether
            // or not it succeeds.
            android.support.design.b.a_2.analyticsEvents.a("APP_REQUESTS", "GOOGLE_PLACES_REQUEST");
            ArrayList<Place> resultSet = new ArrayList<>();
            InputStream in = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(placesUrl.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                in = urlConnection.getInputStream();
                // A null body leads to a null report. readStream returns null only when it can't
                // size its buffer.
                String jsonString = readStream(in);
                if (jsonString != null) {
                    // The body must be a JSON object with a results array. Any missing key, wrong
                    // type or failed cast throws into the catch below, which reports null, so a
                    // partial list is never delivered.
                    JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
                    JSONArray predsJsonArray = jsonObj.getJSONArray("results");
                    for (int i = 0, count = predsJsonArray.length(); i < count; i++) {
                        JSONObject place = (JSONObject) predsJsonArray.get(i);
                        String placeName = place.getString("name");
                        // Entries with an empty name are dropped. A missing name throws instead
                        // and fails the whole request.
                        if (!placeName.isEmpty()) {
                            Place p = new Place(placeName);
                            p.latitude = place.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                            p.longitude = place.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                            JSONArray types = place.getJSONArray("types");
                            // Each type string is mapped through PlaceTypes.getTypeId, and the
                            // first mapped id that PlaceTypes.getType knows becomes sourceId.
                            // Unlike the current-place path there is no fallback, so sourceId
                            // stays 0 when no id is known.
                            for (int t = 0, n2 = types.length(); t < n2; t++) {
                                int type = PlaceTypes.getTypeId(types.getString(t));
                                if (p.sourceId == 0 && PlaceTypes.getType(type) != null)
                                    p.sourceId = type;
                            }
                            resultSet.add(p);
                        }
                    }
                    if (listener != null)
                        listener.onPlaces(resultSet);
                } else if (listener != null) listener.onPlaces(null);
            } catch (Exception e) {
                // Any failure from the URL, the connection, the read or the JSON parsing ends here
                // with a null report.
                e.printStackTrace();
                if (listener != null) listener.onPlaces(null);
            } finally {
                // The stream and the connection are closed whether or not the request succeeded. A
                // failure while closing is only printed.
                try {
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
    }

    public static void showNearbyPlaces(Activity activity) {
        new Thread(new fetchGooglePlaces(activity), "Get google places").start();
    }

    static class fetchGooglePlaces implements Runnable {
        final Activity activity;

        fetchGooglePlaces(Activity activity) {
            this.activity = activity;
        }

        public void run() {
            // Nothing happens when placesClient is null or j() is false, because this path never
            // calls connectPlacesClient.
            if (placesClient != null && placesClient.j())
                com.google.android.gms.location.places.i.b.a(placesClient, null)
                        .a(new aa() {
                            @Override
                            public void a(z result) {
                                h places = (h) result;
                                int count = 0;
                                String message = "";
                                if (places != null) {
                                    for (Iterator iterator = places.iterator(); iterator.hasNext(); ) {
                                        g placeLikelihood = (g) iterator.next();
                                        // Each line reads index, name and value times 100 as a
                                        // percent, numbered from 0. For example, a value of 0.5
                                        // gives "0. Cafe (50.0%)".
                                        message = message + count + ". " + placeLikelihood.b()
                                                .b() + " (" + (placeLikelihood.a() * 100) + "%)\n";
                                        count++;
                                        // In debug builds, the first entry replaces placesByName
                                        // with a fresh map, so the map holds only the latest
                                        // query, and a repeated name keeps its later value. A
                                        // query with no entries leaves the old map in place.
                                        if (AppPreferences.debug) {
                                            if (count == 1)
                                                GooglePlacesCompare.placesByName = new HashMap<>();
                                            GooglePlacesCompare.placesByName.put(placeLikelihood.b()
                                                    .b()
                                                    .toString(), placeLikelihood.a());
                                        }
                                    }
                                    places.b();
                                }
                                final String messageText = message;
                                android.support.design.b.a_2.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is shown only if the activity has not
                                        // finished or been destroyed by the time the main-thread
                                        // task runs.
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                            alert.setTitle("Google places");
                                            alert.setMessage(messageText);
                                            alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alert.show();
                                        }
                                    }
                                });
                            }
                        });
        }
    }

    /**
     * Joins all lines of the stream into one string and drops the line breaks. The newDecoder()
     * decoder reports malformed UTF-8 by default, which surfaces as an IOException; like any other
     * read error it is printed, and the text read so far is returned. is.available() only sets the
     * starting buffer size.
     */
    static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                Charset.forName("UTF-8").newDecoder()));
        StringBuilder sb = null;
        try {
            sb = new StringBuilder(is.available());

            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb != null ? sb.toString() : null;
    }
}
