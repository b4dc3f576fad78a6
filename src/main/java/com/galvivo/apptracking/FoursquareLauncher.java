/*
 * Supplies two network helpers: a Bolts continuation and a Foursquare venue search. The
 * continuation takes the result of a finished task holding an AndroidAppApiInfo. It turns that
 * result's latest version number into a display label, passes both to UpdateChecker, and clears
 * the activity registry when an update is available. findPlaces sends a blocking GET request,
 * reads the whole body through readStream, and parses response.venues into Place objects.
 * fetchVenuesAsync starts a new thread that runs PlacesLookup, so the blocking work stays off the
 * caller's thread.
 */
package com.galvivo.apptracking;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.ServiceKeys;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.Place;
import com.galvivo.logging2.EventQueue;
import com.galvivo.util.UpdateChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FoursquareLauncher implements Continuation {
    FoursquareLauncher() {
    }

    @Override
    public final Object then(Task result) throws Exception {
        // A faulted task is logged and rethrown as a RuntimeException, so the Task built from this
        // continuation is faulted too and the version logic below never runs.
        if (result.isFaulted()) {
            String message = String.format("Failed getting info with error %s", new Object[]{result.getError()});
            LogCategories.errors.log(message);
            String empty = AndroidDevice.empty;
            throw new RuntimeException(message);
        }
        String empty = AndroidDevice.empty;
        new StringBuilder("Info ").append(result.getResult());
        // latest packs the major and minor parts as major*1000+minor. For example, 5042 gives
        // major 5 and minor 42, which is padded to "042", so the label is "Android 5.042".
        int latest = ((AndroidAppApiInfo) result.getResult()).latest;
        // Pad the minor part of the version to three digits
        String minor = Integer.toString(latest % 1000);
        // Pads on the left up to three digits: 7 becomes "007" and 120 stays "120".
        while (minor.length() < 3) {
            minor = "0".concat(minor);
        }
        UpdateChecker.setLatestVersion(latest, String.format("Android %s.%s", new Object[]{Integer.toString(latest / 1000), minor}), android.support.design.b.a_2.deviceProvider.q());
        if (UpdateChecker.isUpdateAvailable()) {
            android.support.design.b.a_2.activityRegistry.clearAll();
        }
        return null;
    }

    /**
     * This call blocks on the network, so call it off the main thread, as fetchVenuesAsync does.
     * It returns null if the request or read fails before the list is created. If parsing fails
     * partway, it returns the places already added, so a non-null result can still be incomplete.
     */
    public static ArrayList<Place> findPlaces(double latitude, double longitude, int limit) {
        long startTime = 0;
        if (AppPreferences.profilePerformance) {
            startTime = System.nanoTime();
        }
        new StringBuilder("Foursquare request ").append(latitude).append(" ").append(longitude);
        // Each call logs one analytics event, even if the request then fails.
        android.support.design.b.a_2.analyticsEvents.a("APP_REQUESTS", "FOURSQUARE_REQUEST");
        String latLng = latitude + "," + longitude;
        // limit is sent as a query parameter and also sizes the result list.
        String text = "https://api.foursquare.com/v2/venues/search?ll=" + latLng + "&client_id=" + ServiceKeys.foursquareClientId + "&client_secret=" + ServiceKeys.foursquareClientSecret + "&v=20140209&limit=" + limit;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        ArrayList<Place> venues = null;
        try {
            URL url = new URL(text);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            text = readStream(inputStream);

            if (text != null) {
                venues = new ArrayList<>(limit);
                // If the top-level value is not an object, or "response" or "venues" is missing,
                // an exception is thrown here and handled by the catch below.
                JSONArray venueArray = ((JSONObject) new JSONTokener(text).nextValue()).getJSONObject("response").getJSONArray("venues");
                int venueCount = venueArray.length();
                for (int venueIndex = 0; venueIndex < venueCount; venueIndex++) {
                    JSONObject venue = (JSONObject) venueArray.get(venueIndex);
                    text = venue.getString("name");
                    // Venues with an empty name are skipped and do not count toward the list.
                    if (!text.isEmpty()) {
                        Place place = new Place(text);
                        place.name = text;
                        place.foursquareId = venue.getString("");
                        JSONObject location = venue.getJSONObject("location");
                        place.latitude = location.getDouble("lat");
                        place.longitude = location.getDouble("lng");
                        JSONArray categories = venue.getJSONArray("categories");
                        int categoryCount = categories.length();

                        // Take the first category, or the one marked primary
                        String categoryId = null;
                        // The first non-empty category id is taken, and any later one replaces it
                        // only when it is flagged primary. For ids [A, B primary, C], the result
                        // is A, then B. If C were also primary, C would win, because the last
                        // primary one is kept.
                        for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
                            JSONObject category = (JSONObject) categories.get(categoryIndex);
                            text = category.getString("");
                            if (!text.isEmpty() && (categoryId == null || (category.has("primary") && category.getBoolean("primary")))) {
                                categoryId = text;
                            }
                        }
                        // Stays null when the venue has no categories or every id is empty.
                        place.foursquareCategory = categoryId;
                        venues.add(place);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (AppPreferences.profilePerformance) {
            EventQueue.logDuration("FoursquareClient.downloadFoursquareMap", System.nanoTime() - startTime);
        }
        return venues;
    }

    /**
     * Lines are joined without separators, so line breaks in the body are dropped. available()
     * only sets the initial capacity. A read error is printed and the text read so far is
     * returned, so null comes back only if available() itself throws. Closing the stream is left
     * to findPlaces.
     */
    private static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8").newDecoder()));
        StringBuilder stringBuilder = null;
        try {
            stringBuilder = new StringBuilder(inputStream.available());
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                stringBuilder.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stringBuilder != null) {
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Each call starts a new, unpooled thread. accuracy and context are passed unchanged to
     * PlacesLookup.
     */
    public static void fetchVenuesAsync(Context context, double latitude, double longitude, float accuracy) {
        new Thread(new PlacesLookup(latitude, longitude, accuracy, context), "Get foursquare venues").start();
    }
}
