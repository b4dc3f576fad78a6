/*
 * Shows a map centred on a position chosen in onCreate and lets the user pick a place on it,
 * passing the choice to the TrackerAdapter taken from ActivityRegistry before the activity closes.
 * Once the map callback stores the map, refreshMarkers clears everything and redraws the position
 * marker, saved places within 1000 m with a circle each, and, depending on preferences, venues
 * fetched on a worker thread and drawn through mainHandler. Tapping the map opens a dialog that
 * loads venues around the tapped point or saves a new named place there. placeByMarker links each
 * drawn place marker to its Place, and placeNames keeps drawn names so fetched venues are not
 * repeated.
 */
package com.galvivo.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.TrackerAdapter;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceCache;
import com.galvivo.location.PlacesListener;
import com.galvivo.location.VenueFinder;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Place;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlacesMapActivity extends android.support.v7.app.AppCompatActivity implements com.google.android.gms.maps.e, com.google.android.gms.maps.s {

    /**
     * Set only in the map-ready callback and null until then, which makes refreshMarkers and
     * onStop skip their map work.
     */
    com.google.android.gms.maps.b_2 map;
    /**
     * Cleared when any step of the map setup in onCreate throws; it is never set back, so
     * refreshMarkers draws nothing for the rest of the activity's life.
     */
    private boolean mapAvailable = true;
    /**
     * Keys are the markers of saved places, fetched venues and newly created places; the
     * marker-selection method looks its marker up here and ignores any marker not found, such as
     * the position marker.
     */
    HashMap<com.google.android.gms.maps.model.d, Place> placeByMarker;
    /**
     * Holds the radius circle drawn for each saved place, keyed by that place's marker, so
     * refreshMarkers can clear the circles together with the markers.
     */
    private HashMap<com.google.android.gms.maps.model.d, com.google.android.gms.maps.model.c_2> circleByMarker;
    /**
     * Names of the places drawn so far; a fetched venue whose name is already here is skipped, so
     * matching is by name alone, not by position.
     */
    ArrayList<String> placeNames;
    private com.google.android.gms.maps.model.d positionMarker;

    /**
     * Taken from the timeslot's labelId in onCreate; zero turns off the automatic venue fetches in
     * refreshMarkers.
     */
    long userId;
    /**
     * Together with longitude, this is the map centre, the spot for the position marker and the
     * origin of the 1000 m search for saved places.
     */
    double latitude;
    double longitude;
    private com.google.android.gms.maps.model.a_2 savedPlaceIcon;
    com.google.android.gms.maps.model.a_2 venueIcon;
    /**
     * Stays null when ActivityRegistry.adapter was null at creation; selecting a place then only
     * closes the activity.
     */
    private TrackerAdapter selectionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places_map);
        // If anything in this block throws, including the cast or lookup of the map fragment, the
        // lists and icons may stay null and mapAvailable goes false.
        try {
            com.google.android.gms.maps.r.a(android.support.design.b.a_2.appContext);
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.a(this);

            placeNames = new ArrayList<>(128);
            placeByMarker = new HashMap<>(128);
            circleByMarker = new HashMap<>(128);
            savedPlaceIcon = android.support.design.b.a_2.markerFromResource(R.drawable.ic_place_grey600_36dp);
            venueIcon = android.support.design.b.a_2.markerFromResource(R.drawable.ic_action_place);
        } catch (Exception e) {
            mapAvailable = false;
        }

        if (ActivityRegistry.adapter != null) {
            selectionListener = ActivityRegistry.adapter;
            userId = selectionListener.timeslot.labelId;
            // This is a reference comparison: the latest location fix is used only when the
            // adapter's timeslot is the current one itself; an earlier timeslot keeps the position
            // stored on the adapter.
            if (selectionListener.timeslot == TimeslotHistory.current) {
                latitude = GeolocStatus.getLastLat();
                longitude = GeolocStatus.getLastLon();
            } else {
                latitude = selectionListener.latitude;
                longitude = selectionListener.longitude;
            }
        } else {
            userId = TimeslotHistory.current.labelId;
            latitude = GeolocStatus.getLastLat();
            longitude = GeolocStatus.getLastLon();
        }

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Choose place");
        }
        // setNavigationBarColor exists from API 21 on, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public final void a(final com.google.android.gms.maps.b_2 googleMap) {
        // Stored first because refreshMarkers, the venue loaders and the marker creation below all
        // read this field.
        map = googleMap;

        map.a(com.google.android.gms.maps.a_2.a(18.0f)); //Zoom level
        final LatLng mylocation = new LatLng(latitude, longitude);
        //Center the camera on the position.
        map.a(com.google.android.gms.maps.a_2.a(mylocation));
        map.a(new com.google.android.gms.maps.i() {
            @Override
            public boolean a(com.google.android.gms.maps.model.d marker) {
                return false;
            }
        });
        //This activity selects the place of a chosen marker.
        map.a(this);

        map.a(new com.google.android.gms.maps.h() {
            @Override
            public void a(final LatLng latLng) {
                // Each tap builds a fresh dialog whose buttons act on the tapped latLng captured
                // here.
                android.support.v7.app.AlertDialog.Builder popup = new android.support.v7.app.AlertDialog.Builder(PlacesMapActivity.this);
                final View v = android.support.design.b.a_2.layoutInflater.inflate(R.layout.popup_places_map, null);
                popup.setView(v);
                final android.support.v7.app.AlertDialog popupDialog = popup.show();

                Window window = popupDialog.getWindow();
                // Stretches the dialog to the screen width; the null check covers a dialog without
                // a window.
                if (window != null)
                    window.setLayout(ActivityIconManager.getScreenWidth(PlacesMapActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);

                final Button loadVenues = (Button) v.findViewById(R.id.btnSetYourCurrentPosition);
                final Button newPlace = (Button) v.findViewById(R.id.btnCreateNewPlace);
                final EditText newPlaceName = (EditText) v.findViewById(R.id.newPlaceName);
                newPlaceName.setHint("Place name");

                loadVenues.setText("Load public places around");
                loadVenues.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lookup runs off the UI thread and passes 0 where refreshMarkers
                        // passes userId; the dialog is dismissed at once, without waiting for
                        // results.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final ArrayList<Place> venues = VenueFinder.getVenues(0, latLng.a, latLng.b, false);
                                // A null result adds nothing; venues already in placeNames by name
                                // are skipped, and these markers get the default icon rather than
                                // venueIcon.
                                if (venues != null) {
                                    android.support.design.b.a_2.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (Place place : venues) {
                                                if (placeNames.contains(place.name))
                                                    continue;
                                                LatLng pos = new LatLng(place.latitude, place.longitude);
                                                com.google.android.gms.maps.model.d marker = map.a(new MarkerOptions().a(pos).a(place.name).b("Click to select"));
                                                placeByMarker.put(marker, place);
                                                placeNames.add(place.name);
                                            }
                                        }
                                    });
                                }
                            }
                        }).start();
                        newPlaceName.clearFocus();
                        SystemUtils.hideKeyboard(PlacesMapActivity.this);
                        popupDialog.dismiss();
                    }
                });

                newPlace.setText("Create new place");
                newPlace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String placeName = newPlaceName.getText().toString();
                        // An empty name does nothing, and the dialog stays open.
                        if (!placeName.isEmpty()) {
                            final Place place = new Place(placeName);
                            place.latitude = latLng.a;
                            place.longitude = latLng.b;
                            // The place is stored before its marker is drawn, and the marker goes
                            // into placeByMarker so the selection call below finds it.
                            PlaceStore.savePlace(place);
                            com.google.android.gms.maps.model.d marker = map.a(new MarkerOptions().a(latLng).a(placeName).b("Click to select"));
                            placeByMarker.put(marker, place);
                            // Selects the new place at once: a(marker) finds it in placeByMarker,
                            // hands it to selectionListener if there is one and calls finish, so
                            // the dismissal below runs on a finishing activity.
                            PlacesMapActivity.this.a(marker);
                            newPlaceName.clearFocus();
                            SystemUtils.hideKeyboard(PlacesMapActivity.this);
                            popupDialog.dismiss();
                        }
                    }
                });

                android.support.design.b.a_2.deviceProvider.b(new Runnable() {
                    @Override
                    public void run() {
                        final String placeName = android.support.design.b.a_2.deviceProvider.a(latLng.a, latLng.b);
                        // A null or empty result leaves the name field untouched.
                        if (placeName == null || placeName.isEmpty())
                            return;

                        // Suggest the looked-up name after a delay, unless the user typed one
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public void run() {
                                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again when the delayed work runs, so text the
                                        // user typed during the wait is never replaced.
                                        if (newPlaceName != null && newPlaceName.getText().toString().isEmpty()) {
                                            newPlaceName.setText(placeName);
                                        }
                                    }
                                });
                            }
                        }, 3000);
                    }
                });
            }
        });
        // Draws the first markers now that map is set; an earlier refresh from onResume returns
        // early while map is still null.
        refreshMarkers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds all markers whenever the activity comes back to the foreground, so PlaceStore
        // is read again each time.
        refreshMarkers();
    }

    /**
     * Rebuilds the map contents from scratch: markers, circles and the name list are cleared
     * first, so each call starts empty and saved places are not drawn twice across calls.
     */
    private void refreshMarkers() {
        // Does nothing before the map callback has run or after a failed setup in onCreate.
        if (!mapAvailable || map == null)
            return;
        if (placeByMarker != null) {
            for (com.google.android.gms.maps.model.d marker : placeByMarker.keySet())
                marker.a();
            placeByMarker.clear();
        }
        if (placeNames != null)
            placeNames.clear();
        if (circleByMarker != null) {
            for (Map.Entry<com.google.android.gms.maps.model.d, com.google.android.gms.maps.model.c_2> circle : circleByMarker.entrySet())
                circle.getValue().a();
            circleByMarker.clear();
        }
        if (positionMarker != null)
            positionMarker.a();
        if (map != null) {
            LatLng mylocation = new LatLng(latitude, longitude);
            if (positionMarker != null)
                positionMarker.a();
            // The position marker is kept out of placeByMarker, so choosing it selects nothing.
            positionMarker = map.a(new MarkerOptions().a(mylocation).a("Your position").a(android.support.design.b.a_2.defaultMarker(180.0f)));
            map.a(com.google.android.gms.maps.a_2.a(18.0f)); //Zoom level
            map.a(com.google.android.gms.maps.a_2.a(mylocation));
        }
        for (Place place : PlaceStore.getAllPlaces()) {
            // Example: a saved place 850 m away is drawn with its circle, and one 1200 m away is
            // skipped. Saved places go into placeNames without a duplicate check.
            double meters = StringMathUtil.haversineMeters(latitude, longitude, place.latitude, place.longitude);
            // Only saved places within 1000 m of the position
            if (meters <= 1000.0) {
                LatLng pos = new LatLng(place.latitude, place.longitude);
                com.google.android.gms.maps.model.d marker = map.a(new MarkerOptions().a(pos).a(place.name).a(savedPlaceIcon).b("Click to select"));
                placeByMarker.put(marker, place);
                placeNames.add(place.name);
                // The circle is centred on the place and uses place.radius, converted to double,
                // as its radius.
                com.google.android.gms.maps.model.c_2 circle = map.a(new CircleOptions().a(pos)
                        .a((double) place.radius).a((float) ActivityIconManager.dp2).a(ActivityIconManager.purpleColor));
                circleByMarker.put(marker, circle);
            }
        }
        // At most one automatic venue source runs: preference 23 takes precedence, and the other
        // needs both preference 316 and the debug flag. Both skip the fetch when userId is zero.
        if (AppPreferences.getBoolean(23)) {
            if (userId != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker thread reads latitude, longitude and userId; results are
                        // drawn through mainHandler with venueIcon, skipping names already in
                        // placeNames.
                        final ArrayList<Place> venues = VenueFinder.getVenues(userId, latitude, longitude, false);
                        if (venues != null) {
                            android.support.design.b.a_2.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (Place place : venues) {
                                        if (placeNames.contains(place.name))
                                            continue;
                                        LatLng pos = new LatLng(place.latitude, place.longitude);
                                        com.google.android.gms.maps.model.d marker = map.a(new MarkerOptions().a(pos).a(place.name).a(venueIcon).b("Click to select"));
                                        placeByMarker.put(marker, place);
                                        placeNames.add(place.name);
                                    }
                                }
                            });
                        }
                    }
                }, "Get foursquare venues").start();
            }
        } else if (AppPreferences.getBoolean(316) && AppPreferences.debug) {
            if (userId != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // PlaceCache delivers its results to onPlaces; as in the branch above, the
                        // marker and collection changes are posted to mainHandler rather than done
                        // in the listener.
                        PlaceCache.findPlaces(new PlacesListener() {
                            @Override
                            public void onPlaces(final ArrayList<Place> venues) {
                                if (venues != null) {
                                    android.support.design.b.a_2.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (Place place : venues) {
                                                if (placeNames.contains(place.name))
                                                    continue;
                                                LatLng pos = new LatLng(place.latitude, place.longitude);
                                                com.google.android.gms.maps.model.d marker = map.a(new MarkerOptions().a(pos).a(place.name).a(venueIcon).b("Click to select"));
                                                placeByMarker.put(marker, place);
                                                placeNames.add(place.name);
                                            }
                                        }
                                    });
                                }
                            }
                        }, userId, latitude, longitude);
                    }
                }, "Get Google places").start();
            }
        }
    }

    @Override
    public void onStop() {
        // map is null when the map never became ready, so the call is skipped.
        if (map != null) {
            map.a();
        }
        super.onStop();
    }

    /**
     * Runs for a chosen marker, following the registration in the map callback. Markers missing
     * from placeByMarker, like the position marker, are ignored and the activity stays open. For a
     * known marker the listener gets PlaceStore.getOrCreatePlace(marker.c()) rather than the Place
     * found in the map, and the activity finishes whether or not a listener is set.
     */
    @Override
    public final void a(com.google.android.gms.maps.model.d marker) {
        final Place place = placeByMarker.get(marker);
        if (place != null) {
            if (selectionListener != null)
                selectionListener.onPlaceChanged(PlaceStore.getOrCreatePlace(marker.c()));
            finish();
        }
    }
}
