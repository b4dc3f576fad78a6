/*
 * Lets the user confirm, reject, rename or create the place used as home or work, and shows it on
 * a map. onCreate reads the intent extras (a stored place id, or else the last known position,
 * plus the askHome and askWork flags), wires the option buttons and picks which buttons and texts
 * show. onMapReady then draws the stored place or a save pin and fits the camera. A tap on the
 * look option fetches nearby venues on a worker thread and adds them as markers, and a click on
 * one of those markers saves that venue directly. Each choice that saves or rejects closes the
 * screen afterwards, while onStop clears the markers and onRestart redraws them.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceCache;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.PlacesListener;
import com.galvivo.location.VenueFinder;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself with map.a(this) in onMapReady, so its a(Marker) at the end of the class runs
 * for the markers on this map.
 */
public class LocationConfirmActivity extends AppCompatActivity implements OnMapReadyCallback,
  com.google.android.gms.maps.e {

  /**
   * Position of the place to save
   */
  double saveLatitude, saveLongitude;

  /**
   * Stays null until the fragment delivers the map to onMapReady; onRestart uses it to redraw.
   */
  GoogleMap map;
  /**
   * Stored place loaded from placeId. It is null when the screen creates a new place, and most
   * branches below switch between the known-place and new-place flows on it.
   */
  Place place;

  /**
   * Whether the place is the current place
   */
  private boolean isCurrentPlace;

  /**
   * Read from the extras, and an absent key reads as false. The texts and saveAndFinish check
   * askWork first, while showNameDialog and the venue click check askHome first.
   */
  boolean askHome, askWork;
  private FrameLayout lookLayout, noLayout, saveKeepLayout, saveRenameFixedLayout, saveRenameLayout;
  private ImageView introImage;
  private TextView introText, noText, saveKeepText, saveRenameFixedText, saveRenameText;
  private MapFragment mapFragment;
  /**
   * Circle around the stored place, sized by its radius in meters; it is replaced on each
   * onMapReady.
   */
  Circle placeCircle;
  private Marker positionMarker;
  private Marker placeMarker;
  /**
   * Names of the venues already shown, so repeated taps on the look option add no duplicate
   * markers. Two venues that share a name show only the first one.
   */
  ArrayList<String> addedVenueNames = new ArrayList<>(128);
  private BitmapDescriptor placeIcon;
  BitmapDescriptor venueIcon;
  /**
   * Maps each venue marker back to the Place it came from, so a click can be turned into a venue
   * to save. Markers not in this map, such as the pin, fall through to the naming dialog.
   */
  HashMap<Marker, Place> venueMarkers =
    new HashMap<>(128);

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Extras are read before super.onCreate. Without extras the screen starts in new-place mode at
    // the last known position.
    Bundle params = getIntent().getExtras();
    if (params != null) {

      // Look up the given place, if any
      final long placeId = params.getLong("placeId");
      // getLong returns 0 when placeId is absent, so a missing or zero id gives the new-place
      // flow.
      if (placeId > 0) {

        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "LocationConfirmActivity", "known");
        place = PlaceStore.getPlace(placeId);
        // When true, onMapReady adds a second marker at the last known position.
        isCurrentPlace = (placeId == PlaceTracker.currentPlaceId);
      } else {

        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "LocationConfirmActivity", "unknown");

        // Place location info
        saveLatitude = GeolocStatus.getLastLat();
        // With no fix yet these may both be 0, which onMapReady treats as no position and hides
        // the map.
        saveLongitude = GeolocStatus.getLastLon();
      }

      // Ask home or work ?
      askHome = params.getBoolean("askHome");
      askWork = params.getBoolean("askWork");
    } else {

      // No place given, use last position
      android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "LocationConfirmActivity", "unknown");
      saveLatitude = GeolocStatus.getLastLat();
      saveLongitude = GeolocStatus.getLastLon();
    }
    super.onCreate(savedInstanceState);
    MapsInitializer.initialize(android.support.design.b.a_2.appContext);
    setContentView(R.layout.location_confirm);
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    // The map arrives later in onMapReady, so nothing in onCreate touches map.
    mapFragment.getMapAsync(this);
    introImage = (ImageView) findViewById(R.id.introImage);
    introText = (TextView) findViewById(R.id.introText);
    lookLayout = (FrameLayout) findViewById(R.id.look);
    noLayout = (FrameLayout) findViewById(R.id.no);
    noText = (TextView) findViewById(R.id.noText);
    saveKeepLayout = (FrameLayout) findViewById(R.id.saveKeep);
    saveKeepText = (TextView) findViewById(R.id.saveKeepText);
    saveRenameFixedLayout = (FrameLayout) findViewById(R.id.saveRenameFixed);
    saveRenameFixedText = (TextView) findViewById(R.id.saveRenameFixedText);
    saveRenameLayout = (FrameLayout) findViewById(R.id.saveRename);
    saveRenameText = (TextView) findViewById(R.id.saveRenameText);

    // Callbacks
    lookLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Get Foursquare venues
        if (AppPreferences.getBoolean(23)) {
          // Preference 23 selects this lookup. The second lookup runs only when preference 316 and
          // AppPreferences.debug are both set; otherwise the tap does nothing. The lookup uses the
          // save coordinates as they are at tap time, on its own thread, and the marker work is
          // posted through mainHandler rather than done on that thread.
          new Thread(new Runnable() {
            @Override public void run() {
              final ArrayList<Place> venues =
                VenueFinder.getVenues(0L, saveLatitude, saveLongitude, false);
              // A null result adds nothing.
              if (venues != null) {
                android.support.design.b.a_2.mainHandler.post(new Runnable() {
                  @Override public void run() {
                    for (final Place venue : venues) {
                      // The name check keeps repeated taps from stacking markers for the same
                      // venue.
                      if (!addedVenueNames.contains(venue.name)) {
                        LatLng latLng = new LatLng(venue.latitude, venue.longitude);
                        Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                            .position(latLng)
                            .a(venue.name)
                            .icon(venueIcon)
                            .b("Click to select"));
                        venueMarkers.put(marker, venue);
                        addedVenueNames.add(venue.name);
                      }
                    }
                  }
                });
              }
            }
          }, "Get foursquare venues").start();
          // Get Google places
        } else if (AppPreferences.getBoolean(316) && AppPreferences.debug) {
          // Same flow as the branch above, except that PlaceCache.findPlaces hands the list to a
          // listener, which posts it the same way.
          new Thread(new Runnable() {
            @Override public void run() {
              PlaceCache.findPlaces(new PlacesListener() {
                @Override public void onPlaces(final ArrayList<Place> places) {
                  if (places != null) {
                    android.support.design.b.a_2.mainHandler.post(new Runnable() {

                      @Override
                      public void run() {
                        for (final Place venue : places) {
                          if (!addedVenueNames.contains(venue.name)) {
                            LatLng latLng = new LatLng(venue.latitude, venue.longitude);
                            Marker marker = map.addMarker(
                              new com.google.android.gms.maps.model.MarkerOptions().position(latLng)
                                .a(venue.name)
                                .icon(venueIcon)
                                .b("Click to select"));
                            venueMarkers.put(marker, venue);
                            addedVenueNames.add(venue.name);
                          }
                        }
                      }
                    });
                  }
                }
              }, 0L, saveLatitude, saveLongitude);
            }
          }, "Get Google places").start();
        }
      }
    });
    noLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onNoClick();
      }
    });
    saveKeepLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // For a stored place this keeps it. For a new place this option only shows when asking for
        // work while a home is known, and it offers to use that home as the work place.
        if (place != null) {
          onKeepClick();
        } else {
          final Activity activity = LocationConfirmActivity.this;
          android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);
          alert.setTitle("I work at my home place");
          alert.setMessage("You can quickly change activities with the shortcuts to tell Tempora "
            + "when you start and stop working.");
          alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

              // A confirmed home wins over a guessed one. When both are 0 nothing is saved, but
              // the screen still closes.
              long confirmedHome = PlacePredictor.getConfirmedHome();
              if (confirmedHome != 0) {
                // Use the confirmed home as work place
                PlacePredictor.setUserWork(confirmedHome);
                activity.finish();
              } else {
                // No confirmed home, fall back to the guessed one
                long guessedHome = PlacePredictor.getGuessedHome();
                if (guessedHome != 0) {
                  PlacePredictor.setUserWork(guessedHome);
                }
              }
              activity.finish();
            }
          });
          alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.dismiss();
            }
          });

          AlertDialog dialog = alert.create();

          dialog.show();
        }
      }
    });

    saveRenameFixedLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSaveNamedClick();
      }
    });
    saveRenameLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Prompt to get the name
        if (place != null) {

          // Ask to set up the name of the place
          final Activity activity = LocationConfirmActivity.this;
          // Renames the stored place to the trimmed typed text, then keeps it in the asked role
          // through saveAndFinish.
          android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);

          alert.setTitle("Rename place");

          // Set up the input
          final EditText text = new EditText(activity);
          text.setHint("Place name");
          text.setText("");
          text.setImeOptions(EditorInfo.IME_ACTION_DONE);

          // Adjust the size
          text.setHeight(ActivityIconManager.dp48);
          // The field is one dp48 tall and eight dp48 wide; setView adds dp24 of side padding and
          // dp16 above and below.
          text.setWidth(ActivityIconManager.dp48 * 8);
          alert.setView(text, ActivityIconManager.dp24, ActivityIconManager.dp16,
            ActivityIconManager.dp24, ActivityIconManager.dp16);

          // Set up the buttons
          alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Rename the place
              String placeName = text.getText().toString().trim();
              // place is non-null here because of the outer check.
              PlaceStore.renamePlace(place.id, placeName, null);

              // Keep the place
              saveAndFinish(true);

              // Force keyboard down
              android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

              dialog.dismiss();
            }
          });
          alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Force keyboard down
              android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

              dialog.dismiss();
            }
          });
          final AlertDialog dialog = alert.create();

          // Resize the dialog when the keyboard is shown
          dialog.getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

          // Show the dialog
          dialog.show();

          // New place
        } else {
          showNameDialog();
        }
      }
    });

    // Known place: the look option is hidden because the place is already fixed, and both rename
    // options show. If neither flag is set, the default layout texts stay.
    if (place != null) {
      new StringBuilder("displaying place ").append(place.name).append(", id ").append(place.id);
      lookLayout.setVisibility(View.GONE);
      noLayout.setVisibility(View.VISIBLE);
      saveRenameFixedLayout.setVisibility(View.VISIBLE);
      saveRenameLayout.setVisibility(View.VISIBLE);
      // askWork is checked first, so it decides the texts when both flags are set.
      if (askWork) {
        introImage.setImageResource(R.drawable.activity_work);
        introText.setText("Is it your work place ?");
        noText.setText("No, not my work place!");
        saveKeepText.setText("Yes, keep as '" + place.name + "'");
        // These texts match onSaveNamedClick, which writes 'work' when asking for work and 'home'
        // when asking for home.
        saveRenameFixedText.setText("Yes, save 'work'");
      } else if (askHome) {
        introImage.setImageResource(R.drawable.activity_home);
        introText.setText("Is it your home place ?");
        noText.setText("No, not my home place!");
        saveKeepText.setText("Yes, keep as '" + place.name + "'");
        saveRenameFixedText.setText("Yes, rename to 'home'");
      }
    } else {
      // New place: nothing is saved until the user names the pin through showNameDialog or clicks
      // a venue marker.
      lookLayout.setVisibility(View.VISIBLE);
      saveRenameFixedLayout.setVisibility(View.GONE);
      saveRenameLayout.setVisibility(View.VISIBLE);
      saveRenameText.setText("Save with a custom name");
      if (askWork) {
        // The keep option here means "work at home". It only shows when PlacePredictor has a
        // confirmed or guessed home, and 0 means there is none.
        if (PlacePredictor.getConfirmedHome() != 0 || PlacePredictor.getGuessedHome() != 0) {
          saveKeepLayout.setVisibility(View.VISIBLE);
          saveKeepText.setText("I work at my home place");
        } else {
          saveKeepLayout.setVisibility(View.GONE);
        }
        noLayout.setVisibility(View.VISIBLE);
        noText.setText("Do not save a work place");
        introImage.setImageResource(R.drawable.activity_work);
        introText.setText("Move the pin to save your work place");
      } else if (askHome) {
        // When asking for home there is no keep option and no decline option.
        saveKeepLayout.setVisibility(View.GONE);
        noLayout.setVisibility(View.GONE);
        introImage.setImageResource(R.drawable.activity_home);
        introText.setText("Move the pin to save your home place");
      }
    }

    // For API >= 21, darken the navigation bar
    if (Build.VERSION.SDK_INT >= 21) {
      // setNavigationBarColor exists only from API 21, hence the version check.
      Window window = getWindow();
      window.setNavigationBarColor(ContextCompat
        .getColor(this, R.color.galvivo_purple_dark));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    // onStop cleared the markers and the map, so a restart redraws them from the current fields.
    // If the map never arrived, the earlier getMapAsync still calls onMapReady.
    if (map != null) {
      onMapReady(map);
    }
  }

  /**
   * Markers and map content are removed when the screen stops. onMapReady redraws them when a
   * map is delivered and again when the screen restarts.
   */
  @Override
  public void onStop() {
    if (placeMarker != null) {
      placeMarker.a();
    }
    if (positionMarker != null) {
      positionMarker.a();
    }
    if (map != null) {
      map.a();
    }
    // Clearing the name list along with the markers lets venues be added again after a restart.
    addedVenueNames.clear();
    venueMarkers.clear();
    super.onStop();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Also runs from onRestart with the same map. The place marker, the circle and the position
    // marker are each checked for null and passed through a() before being recreated.
    map = googleMap;
    // This activity also handles marker info-window clicks, through the click method at the end of the
    // class.
    map.a(this);
    placeIcon = android.support.design.b.a_2.markerFromResource(R.drawable.ic_place_grey600_36dp);
    venueIcon = android.support.design.b.a_2.markerFromResource(R.drawable.ic_action_place);
    // The listener's a(Marker) copies that marker's position into saveLatitude/saveLongitude,
    // which showNameDialog and later venue lookups read. Its a() calls a() on placeCircle when one
    // exists.
    map.a(new com.google.android.gms.maps.j() {
      @Override
      public void a(Marker marker) {
        LatLng position = marker.getPosition();
        saveLatitude = position.latitude;
        saveLongitude = position.longitude;
      }

      @Override
      public void a() {
        if (placeCircle != null) {
          placeCircle.a();
        }
      }
    });

    // Display markers
    if (map != null && place != null) {
      // Latitude and longitude both 0 mean the place has no coordinates, so the map view is
      // hidden.
      if (place.latitude == 0 && place.longitude == 0) {
        if (mapFragment.getView() != null) {
          mapFragment.getView().setVisibility(View.GONE);
        }
      } else {
        if (mapFragment.getView() != null) {
          mapFragment.getView().setVisibility(View.VISIBLE);
        }
        LatLng latLng = new LatLng(place.latitude, place.longitude);
        if (placeMarker != null) {
          placeMarker.a();
        }
        placeMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
            .position(latLng)
            .a(place.name)
            .a(true)
            .icon(placeIcon));
        placeMarker.e();
        if (placeCircle != null) {
          placeCircle.a();
        }
        placeCircle = map.addCircle(new com.google.android.gms.maps.model.CircleOptions()
            .center(latLng)
            .radius(place.radius)
            .a((float) ActivityIconManager.dp2)
            .a(ActivityIconManager.purpleColor));
        // Places under 200 m get a view centred at zoom 17. Larger ones get bounds fitted around
        // the circle.
        if (place.radius < 200) {
          map.a(CameraUpdateFactory.newLatLng(latLng));
          map.a(CameraUpdateFactory.a(17.0F));
        } else {
          // Convert the radius from meters to degrees
          double radiusDegrees = place.radius / 111325D;
          double radiusDegreesLng = radiusDegrees * (1 / Math.cos(Math.toRadians(place.latitude)));
          LatLngBounds bounds =
            new LatLngBounds(new LatLng(place.latitude - radiusDegrees, place.longitude
              - radiusDegreesLng), new LatLng(place.latitude + radiusDegrees, place.longitude
              + radiusDegreesLng));
          // The bounds are fitted into a box the width of the screen and dp200 tall, with 3 × dp6
          // of padding.
          map.a(CameraUpdateFactory
            .newLatLngBounds(bounds, ActivityIconManager.getScreenWidth(this), ActivityIconManager.dp200,
              3 * ActivityIconManager.dp6));
        }
      }
    } else if (map != null) {
      // New place: the pin starts at the save coordinates at zoom 18, and the listener above
      // writes marker positions back into those same fields.
      if (saveLatitude == 0 && saveLongitude == 0) {
        if (mapFragment.getView() != null) {
          mapFragment.getView().setVisibility(View.GONE);
        }
      } else {
        if (mapFragment.getView() != null) {
          mapFragment.getView().setVisibility(View.VISIBLE);
        }
        LatLng latLng = new LatLng(saveLatitude, saveLongitude);
        if (placeMarker != null) {
          placeMarker.a();
        }
        placeMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
            .position(latLng)
            .a("save place")
            .a(true)
            .icon(placeIcon));
        // Only the old circle is dropped here; a new place has no radius, so no circle is drawn.
        if (placeCircle != null) {
          placeCircle.a();
        }
        map.a(CameraUpdateFactory.newLatLng(latLng));
        map.a(CameraUpdateFactory.a(18.0F));
      }
    } else {
      if (mapFragment.getView() != null) {
        mapFragment.getView().setVisibility(View.GONE);
      }
    }
    if (isCurrentPlace && map != null) {
      // For the current place, a second marker with hue 180 marks the last known fix so it can be
      // compared with the stored place.
      LatLng latLng = new LatLng(GeolocStatus.getLastLat(), GeolocStatus.getLastLon());
      if (positionMarker != null) {
        positionMarker.a();
      }
      positionMarker = map.addMarker(new MarkerOptions().position(latLng)
          .a("Your position")
          .icon(android.support.design.b.a_2.defaultMarker(180.0F)));
    }
  }

  /**
   * Known place: records it as rejected for the asked role. New place: sets preference 333 and
   * closes without saving a place.
   */
  public void onNoClick() {
    if (place != null) {
      saveAndFinish(false);
    } else {
      AppPreferences.setBoolean(333, true);
      finish();
    }
  }

  public void onKeepClick() {
    saveAndFinish(true);
  }

  /**
   * Needs a non-null place; its button only shows for a stored place. askWork wins and renames to
   * 'work'. With neither flag the current name is written back unchanged.
   */
  public void onSaveNamedClick() {
    String placeName = place.name;
    if (askWork) {
      placeName = "work";
    } else if (askHome) {
      placeName = "home";
    }
    PlaceStore.renamePlace(place.id, placeName, null);
    saveAndFinish(true);
  }

  /**
   * Needs a non-null place. With keep, the place is stored as work or home (askWork first) and
   * then updated in PlaceStore; otherwise it is added to the rejected list for the asked role.
   * With neither flag, keep only updates the place and a rejection records nothing. The screen
   * closes in every case.
   */
  public void saveAndFinish(boolean keep) {

    if (keep) {

      if (askWork) {
        // Save it as work
        PlacePredictor.setUserWork(place.id);
      } else if (askHome) {
        // Save it as home
        PlacePredictor.setUserHome(place.id);
      }

      // Update the place
      PlaceStore.updatePlace(place);
    } else {

      // Mark it as rejected
      if (askWork) {
        PlacePredictor.addRejectedWork(place.id);
      } else if (askHome) {
        PlacePredictor.addRejectedHome(place.id);
      }
    }

    finish();
  }

  /**
   * Used only for a new place.
   */
  public void showNameDialog() {

    // Ask to set up the name of the place
    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);

    alert.setTitle("Save new place");

    // Set up the input
    final EditText text = new EditText(this);
    text.setHint("Place name");
    text.setText("");
    text.setImeOptions(EditorInfo.IME_ACTION_DONE);

    // Adjust the size
    text.setHeight(ActivityIconManager.dp48);
    text.setWidth(ActivityIconManager.dp48 * 8);
    alert.setView(text, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24,
      ActivityIconManager.dp16);

    // Set up the buttons
    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // Save the place
        String placeName = text.getText().toString().trim();
        // Creates a place at the pin coordinates with the typed name, GeolocStatus.lastAccuracy,
        // two empty strings and 0, then stores the returned id in the role. askHome is checked
        // first here. With neither flag nothing is created, but the screen still closes.
        if (askHome) {
          PlacePredictor.setUserHome(PlaceStore.createPlace(placeName, saveLatitude,
            saveLongitude, GeolocStatus.lastAccuracy, "", "", 0));
        } else if (askWork) {
          PlacePredictor.setUserWork(PlaceStore.createPlace(placeName, saveLatitude,
            saveLongitude, GeolocStatus.lastAccuracy, "", "", 0));
        }
        // Force keyboard down
        android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

        dialog.dismiss();
        finish();
      }
    });
    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Force keyboard down
        android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

        dialog.dismiss();
      }
    });
    final AlertDialog dialog = alert.create();

    // Resize the dialog when the keyboard is shown
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // Show the dialog
    dialog.show();
  }

  /**
   * A click on a venue marker saves that venue, with its own ids, as home or work. For a new place,
   * a click on any other marker, such as the pin, opens the naming dialog instead.
   */
  @Override public void a(Marker marker) {
    // Only markers added by the venue lookups are found here; the pin and the position marker
    // return null.
    Place venue = venueMarkers.get(marker);
    if (venue != null) {
      new StringBuilder("place ").append(venue.name);
      // Unlike showNameDialog, this saves the venue's own coordinates and its source ids rather
      // than the pin position.
      if (askHome) {
        PlacePredictor.setUserHome(PlaceStore.createPlace(venue.name, venue.latitude,
          venue.longitude, GeolocStatus.lastAccuracy, venue.foursquareId, venue.foursquareCategory,
          venue.sourceId));
      } else if (askWork) {
        PlacePredictor.setUserWork(PlaceStore.createPlace(venue.name, venue.latitude,
          venue.longitude, GeolocStatus.lastAccuracy, venue.foursquareId, venue.foursquareCategory,
          venue.sourceId));
      }
      finish();
    } else if (place == null) {
      showNameDialog();
    }
  }
}
