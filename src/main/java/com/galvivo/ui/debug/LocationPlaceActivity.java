/*
 * Shows a debug screen for place detection with four stacked sections: a refresh-timing row,
 * GSM/GPS geolocation status, wifi status, the current place with its scored candidates, and a
 * message history list. The screen keeps no data of its own. updateViews reads static fields from
 * GeolocStatus, DeviceState2, PlaceTracker, StabilityDetector, PlaceGuesser, LocationLog and
 * MessageLog, and redraws every section from them. Clicking a section header switches between
 * normal mode, where every section shows its summary, and focus mode, where only that section
 * shows with its detail list; back press returns to normal mode. From onCreate or onResume until
 * onPause, the instance is held in the static ActivityRegistry.locationPlaceActivity field.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.b.a_2;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.apptracking.FoursquareLauncher;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.history.PlaceGuesser;
import com.galvivo.history.RoomScore;
import com.galvivo.history.ScoreComparator;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.StabilityDetector;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.GpsPoint;
import com.galvivo.ui.PlaceActivity;
import com.galvivo.ui.customUI.NoCrashListView;

import java.util.ArrayList;
import java.util.Collections;

public class LocationPlaceActivity extends AppCompatActivity {
    private LinearLayout layoutRefresh;
    private TextView textViewRefreshSpeed;
    private Chronometer chronometerLocation;
    private TextView textViewLocationSince;
    //----------------------
    private LinearLayout layoutGeolocation;
    private LinearLayout layoutGeolocationText;
    private ImageView imageViewGeolocationStatus;
    private TextView textViewGeolocationStatus;
    private TextView textViewGeolocationStability;
    private View geolocationColorBar;
    private TextView textViewGeolocationDetail;
    private NoCrashListView listViewGeolocation;
    private ArrayAdapter<GpsPoint> geolocationAdapter;
    //----------------------
    private LinearLayout layoutWifi;
    private LinearLayout layoutWifiText;
    private ImageView imageViewWifiStatus;
    private TextView textViewWifiStatus;
    private View wifiColorBar;
    private TextView textViewWifiDetail;
    //----------------------
    private LinearLayout layoutCurrentPlace;
    private LinearLayout layoutCurrentPlaceText;
    private TextView textViewCurrentPlace;
    private NoCrashListView listViewCurrentPlace;
    private ArrayAdapter<String> currentPlaceAdapter;
    /**
     * Parallel to the rows of currentPlaceAdapter: index n holds the place id for row n.
     * updateViews rebuilds both lists in the same order. Row 0 is the PlaceGuesser status line and
     * carries -1L.
     */
    ArrayList<Long> placeIds;
    //----------------------
    private LinearLayout layoutPlaceHistory;
    private LinearLayout layoutPlaceHistoryText;
    private NoCrashListView listViewPlaceHistory;

    private ArrayAdapter<String> placeHistoryAdapter;

    /**
     * Every assignment in this class sets showDetails to the opposite of normalMode, so the two
     * always agree. They start as summary view in normal mode.
     */
    boolean showDetails = false;
    boolean normalMode = true;
    /**
     * In normal mode all four section flags are true. In focus mode only the flag of the clicked
     * section is true, so exactly one section stays visible.
     */
    boolean geolocationSectionVisible = true;
    boolean wifiSectionVisible = true;
    boolean placeSectionVisible = true;
    boolean placeHistorySectionVisible = true;

    //----------------------

    public LocationPlaceActivity() {
    }


    // -- event handlers

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a_2.analyticsEvents.a("APP_NAV", "LocationPlaceActivity");

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below. Otherwise those calls return
        // null and the casts and listener setup fail.
        setContentView(R.layout.debug_location_place);

        layoutRefresh = (LinearLayout) findViewById(R.id.layoutRefresh);
        textViewRefreshSpeed = (TextView) findViewById(R.id.textViewRefreshSpeed);
        chronometerLocation = (Chronometer)findViewById(R.id.chronometerLocation);
        chronometerLocation.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                // Elapsed time since the last calculation is measured in wall-clock milliseconds
                // against a_2.lastPlaceCalculation, not the chronometer base. The base is reset on each updateViews
                // call, so the text would otherwise restart from zero.
                long time = System.currentTimeMillis() - a_2.lastPlaceCalculation;
                // The division is done on the long before the cast, so the value is converted to
                // whole seconds first. For example, 5,000 ms gives 5 s.
                int asked = (int) (time / 1000);
                cArg.setText(Integer.toString(asked));
            }
        });

        textViewLocationSince = (TextView) findViewById(R.id.textViewLocationSince);

        //----------------------------

        layoutGeolocation = (LinearLayout) findViewById(R.id.layoutGeolocation);
        layoutGeolocationText = (LinearLayout) findViewById(R.id.layoutGeolocationText);
        // From normal mode this enters focus mode with only the geolocation section and its detail
        // list. From focus mode it restores every section, whichever section was focused.
        layoutGeolocationText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (normalMode) {
                    showDetails = true;
                    normalMode = false;
                    geolocationSectionVisible = true;
                    wifiSectionVisible = false;
                    placeSectionVisible = false;
                    placeHistorySectionVisible = false;
                }
                else {
                    showDetails = false;
                    normalMode = true;
                    geolocationSectionVisible = true;
                    wifiSectionVisible = true;
                    placeSectionVisible = true;
                    placeHistorySectionVisible = true;
                }
                // Changing the flags does nothing to the views by itself. The screen changes only
                // when updateViews redraws it from the flags.
                updateViews();
            }
        });

        imageViewGeolocationStatus = (ImageView) findViewById(R.id.imageViewGeolocationStatus);
        textViewGeolocationStatus = (TextView) findViewById(R.id.textViewGeolocationStatus);
        textViewGeolocationStability = (TextView) findViewById(R.id.textViewGeolocationSability);
        geolocationColorBar = (View) findViewById(R.id.geolocationColorBar);
        textViewGeolocationDetail = (TextView) findViewById(R.id.textViewGeolocationDetail);
        // Tapping the detail text opens the system location settings screen. This happens whatever
        // status message the text is showing at the time.
        textViewGeolocationDetail.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // go to location settings
                Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            }
        });
        listViewGeolocation = (NoCrashListView) findViewById(R.id.listViewGeolocation);
        // The list starts hidden. updateViews makes it visible only when showDetails is true.
        listViewGeolocation.setVisibility(View.GONE);
        // The adapter is backed by a new, growable ArrayList because updateViews calls clear and
        // addAll on it. An ArrayAdapter over a fixed-size list throws on those calls.
        geolocationAdapter = new ArrayAdapter<GpsPoint>(this, R.layout.debug_location_place_list, new ArrayList<GpsPoint>());
        listViewGeolocation.setAdapter(geolocationAdapter);
        //----------------------------

        layoutWifi = (LinearLayout) findViewById(R.id.layoutWifi);
        layoutWifiText = (LinearLayout) findViewById(R.id.layoutWifiText);
        // Same toggle as the geolocation header, but focus mode keeps only the wifi section
        // visible.
        layoutWifiText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (normalMode) {
                    showDetails = true;
                    normalMode = false;
                    geolocationSectionVisible = false;
                    wifiSectionVisible = true;
                    placeSectionVisible = false;
                    placeHistorySectionVisible = false;
                }
                else {
                    showDetails = false;
                    normalMode = true;
                    geolocationSectionVisible = true;
                    wifiSectionVisible = true;
                    placeSectionVisible = true;
                    placeHistorySectionVisible = true;
                }
                updateViews();
            }
        });

        imageViewWifiStatus = (ImageView) findViewById(R.id.imageViewWifiStatus);
        textViewWifiStatus = (TextView) findViewById(R.id.textViewWifiStatus);
        wifiColorBar = (View) findViewById(R.id.wifiColorBar);
        textViewWifiDetail = (TextView)findViewById(R.id.textViewWifiDetail);
        // Tapping the wifi detail text opens the system wifi settings screen.
        textViewWifiDetail.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // go to wifi settings
                Intent gpsOptionsIntent = new Intent(
                        Settings.ACTION_WIFI_SETTINGS);
                startActivity(gpsOptionsIntent);
            }
        });

        //----------------------------

        layoutCurrentPlace = (LinearLayout) findViewById(R.id.layoutCurrentPlace);
        layoutCurrentPlaceText = (LinearLayout) findViewById(R.id.layoutCurrentPlaceText);
        // Same toggle again, but focus mode keeps only the current-place section and its list of
        // scored candidates.
        layoutCurrentPlaceText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (normalMode) {
                    showDetails = true;
                    normalMode = false;
                    geolocationSectionVisible = false;
                    wifiSectionVisible = false;
                    placeSectionVisible = true;
                    placeHistorySectionVisible = false;
                }
                else {
                    showDetails = false;
                    normalMode = true;
                    geolocationSectionVisible = true;
                    wifiSectionVisible = true;
                    placeSectionVisible = true;
                    placeHistorySectionVisible = true;
                }
                updateViews();
            }
        });


        textViewCurrentPlace = (TextView) findViewById(R.id.textViewCurrentPlace);
        listViewCurrentPlace = (NoCrashListView) findViewById(R.id.listViewCurrentPlace);
        listViewCurrentPlace.setVisibility(View.GONE);
        currentPlaceAdapter = new ArrayAdapter<String>(this, R.layout.debug_location_place_list, new ArrayList<String>());
        listViewCurrentPlace.setAdapter(currentPlaceAdapter);
        // The clicked position indexes placeIds. updateViews fills placeIds in step with the
        // adapter rows, so row n opens PlaceActivity with placeIds[n] as the "placeId" extra.
        listViewCurrentPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                if (placeIds.get(position) != null) {
                    Intent i = new Intent(LocationPlaceActivity.this, PlaceActivity.class);
                    i.putExtra("placeId", placeIds.get(position));
                    startActivity(i);
                }
            }
        });
        // The list is created after the click listener is attached, which works because a click
        // can only arrive after onCreate returns. The capacity of 64 is only an initial size; the
        // list grows as needed.
        placeIds = new ArrayList<>(64);

        //----------------------------

        layoutPlaceHistory = (LinearLayout)findViewById(R.id.layoutPlaceHistory);
        layoutPlaceHistoryText = (LinearLayout)findViewById(R.id.layoutPlaceHistoryText);
        // Same toggle, but focus mode keeps only the place history section and its message list.
        layoutPlaceHistoryText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (normalMode) {
                    showDetails = true;
                    normalMode = false;
                    geolocationSectionVisible = false;
                    wifiSectionVisible = false;
                    placeSectionVisible = false;
                    placeHistorySectionVisible = true;
                }
                else {
                    showDetails = false;
                    normalMode = true;
                    geolocationSectionVisible = true;
                    wifiSectionVisible = true;
                    placeSectionVisible = true;
                    placeHistorySectionVisible = true;
                }
                updateViews();
            }
        });

        findViewById(R.id.textViewPlaceHistory);
        listViewPlaceHistory = (NoCrashListView) findViewById(R.id.listViewPlaceHistory);
        listViewPlaceHistory.setVisibility(View.GONE);
        // Growable backing list for the same reason as the geolocation adapter: updateViews clears
        // it and refills it from MessageLog.history.
        placeHistoryAdapter = new ArrayAdapter<String>(this, R.layout.debug_location_place_list, new ArrayList<String>());
        listViewPlaceHistory.setAdapter(placeHistoryAdapter);
        listViewPlaceHistory.setVisibility(View.GONE);

        // ---------------------------

        updateViews();

        // The activity registers itself only after every view field is assigned and the first
        // updateViews has run. Anything reading the registry therefore sees a fully built screen.
        ActivityRegistry.locationPlaceActivity = this;
    }

    // menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is set here rather than in onCreate. getSupportActionBar returns null when the
        // theme has no action bar, hence the check.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Place debug");
        }
        getMenuInflater().inflate(R.menu.location_place, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The refresh item sets DeviceState2.reported and then calls refreshIfNotWifi with the
        // reason "place refresh". It returns true so the menu event counts as handled.
        if (id == R.id.menuLocationRefresh) {
            DeviceState2.reported = true;
            DeviceState2.refreshIfNotWifi("place refresh");
            return true;
        }
        // Opens a dialog built from R.layout.location_help. The layout is inflated with a null
        // parent, so the dialog supplies the container. The single positive button only dismisses
        // the dialog.
        if (id == R.id.menuLocationHelp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = a_2.layoutInflater;
            View inflatedLayout = inflater.inflate(R.layout.location_help, null);
            builder.setView(inflatedLayout);
            builder.setPositiveButton("Great !", new DialogInterface.OnClickListener () {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();

            return true;
        }
        if (id == R.id.menuFoursquare) {
            // Passes the last stored latitude, longitude and accuracy from GeolocStatus as they
            // stand. There is no check of the current geolocation status first.
            FoursquareLauncher.fetchVenuesAsync(this, GeolocStatus.getLastLat(), GeolocStatus.getLastLon(), GeolocStatus.lastAccuracy);
            return true;
        }

        // Returning false leaves unknown menu items to default handling.
        return false;
    }


    @Override
    public void onPause() {
        // Cleared before super.onPause, and set again after super.onResume. The registry field is
        // therefore non-null only while the screen is in the foreground, or between onCreate and
        // the first onPause.
        ActivityRegistry.locationPlaceActivity = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.locationPlaceActivity = this;
    }

    @Override
    public void onBackPressed() {
        // In normal mode back leaves the activity as usual. In focus mode it only restores all
        // sections and the summary view, the same as clicking the focused header again.
        if (normalMode == true) {
            super.onBackPressed();
        }
        else {
            showDetails = false;
            normalMode = true;
            geolocationSectionVisible = true;
            wifiSectionVisible = true;
            placeSectionVisible = true;
            placeHistorySectionVisible = true;
            updateViews();
        }
    }

    /**
     * Redraws the refresh row and then each of the four sections, each section under its own
     * visibility flag. Hidden sections are set to GONE without reading their data sources. Because
     * it touches views, it must run on the main thread.
     */
    public final void updateViews() {
        // refresh section

        if (normalMode) {
            // The refresh row appears only in normal mode. Focus mode hides it to leave room for
            // the detail list.
            layoutRefresh.setVisibility(View.VISIBLE);
            // A lastPlaceCalculation of 0 is treated as "no calculation has happened yet". Any non-zero value
            // enables the refresh-interval text, where placeCalculationInterval is shown in whole seconds (for example,
            // 30,000 gives 30s).
            if (a_2.lastPlaceCalculation != 0) {
                if (AppPreferences.debug) {
                    textViewRefreshSpeed.setText("Every "+(a_2.placeCalculationInterval/1000)+"s ("+a_2.placeCalculationReason+")");
                }
                else {
                    textViewRefreshSpeed.setText("Calculate every "+(a_2.placeCalculationInterval/1000)+"s");
                }
            }
            else {
                textViewRefreshSpeed.setText("No calculation yet");
            }

            // When either boolean preference 26 or 27 is set, the chronometer and its "since"
            // label are shown. When neither is set, both are hidden.
            if (AppPreferences.getBoolean(27) || AppPreferences.getBoolean(26)) {
                chronometerLocation.setVisibility(View.VISIBLE);
                chronometerLocation.setBase(SystemClock.elapsedRealtime());
                // start is needed so the chronometer fires its per-second ticks. The tick listener
                // set in onCreate overwrites the text on each tick.
                chronometerLocation.start();

                // This sets the text immediately, so the seconds value is visible before the first
                // tick fires. It uses the same conversion as the tick listener.
                long time = System.currentTimeMillis() - a_2.lastPlaceCalculation;
                int asked = (int) (time / 1000);
                chronometerLocation.setText(Integer.toString(asked));
                textViewLocationSince.setVisibility(View.VISIBLE);
            }
            else {
                // The label is hidden together with the chronometer, so neither stays on screen
                // without the other.
                chronometerLocation.setVisibility(View.GONE);
                textViewLocationSince.setVisibility(View.GONE);
            }

        }
        else {
            // Focus mode hides the whole refresh row, both the interval text and the chronometer.
            layoutRefresh.setVisibility(View.GONE);
        }

        // geolocation section

        if (geolocationSectionVisible == true) {
            layoutGeolocation.setVisibility(View.VISIBLE);
            textViewGeolocationStatus.setText("GSM/GPS geolocation");

            // Each of the codes 0 to 7 sets the icon, colour bar, detail text and stability
            // visibility for that code. Any other code matches no branch. In that case these views
            // keep whatever the previous call set.
            int status = GeolocStatus.getStatus();
            // Math.floor drops the fraction before the cast, so an accuracy of 12.7 is shown as
            // 12m.
            int accuracy = (int) Math.floor(GeolocStatus.lastAccuracy);

            // Code 0 is the only geolocation case with a dark grey bar. It hides both the detail
            // and stability texts, so the clickable settings text is not shown.
            if (status == 0) {
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_location_disabled_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.dark_grey);
                textViewGeolocationDetail.setVisibility(View.GONE);
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else if (status == 1) {
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_location_disabled_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                textViewGeolocationDetail.setText("Click to enable geolocation for a better accuracy and automatic place guessing. You probably do not need GPS, click on the \"help\" button at the top for location and battery saving tips");
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else if (status == 2) {
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_gps_fixed_grey600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.green);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                textViewGeolocationDetail.setText("Waiting for geolocation data");
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else if (status == 3) {
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_location_disabled_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                textViewGeolocationDetail.setText("Disabled");
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else if (status == 4) {
                // searching
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_location_searching_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                textViewGeolocationDetail.setText("Disabled : low accuracy or coherence issue");
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else if (status == 5) {
                // searching
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_location_searching_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                // A lastCallTime of 0 means no call time is recorded, so the age is left out.
                // Otherwise the age is now minus lastCallTime; for example, 90,000 ms is passed to
                // TimeFormat.formatDuration.
                if (GeolocStatus.lastCallTime > 0) {
                    textViewGeolocationDetail.setText("Geolocation data too old : "+ TimeFormat.formatDuration(System.currentTimeMillis() - GeolocStatus.lastCallTime, false));
                }
                else {
                    textViewGeolocationDetail.setText("Geolocation data too old");
                }
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else if (status == 6) {
                // positioning
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_gps_fixed_grey600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.green);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                if (AppPreferences.debug) {
                    textViewGeolocationDetail.setText("Latitude "+GeolocStatus.getLastLat()+", longitude "+GeolocStatus.getLastLon());
                }
                else {
                    textViewGeolocationDetail.setText("Latitude "+GeolocStatus.getLastLat()+", longitude "+GeolocStatus.getLastLon()+" (accuracy "+accuracy+"m)");
                }

                // The stability line is shown only while PlaceTracker.currentPlaceId is 0L, the
                // same value the place section shows as "Unknown place". There are three states:
                // stable, testing (getStableSince is above 0 but not stable yet), and not stable.
                // Each duration is measured from getStableSince to now.
                if (PlaceTracker.currentPlaceId == 0L) {
                    textViewGeolocationStability.setVisibility(View.VISIBLE);
                    if (StabilityDetector.stable) {
                        if (StabilityDetector.stableReported) {
                            textViewGeolocationStability.setText("Stable to process, since " + TimeFormat.formatDuration(System.currentTimeMillis() - StabilityDetector.getStableSince(), false));
                        } else {
                            textViewGeolocationStability.setText("Stable already processed, since " + TimeFormat.formatDuration(System.currentTimeMillis() - StabilityDetector.getStableSince(), false));
                        }
                    }
                    else if (StabilityDetector.getStableSince() > 0) {
                        textViewGeolocationStability.setText("Testing stability since " + TimeFormat.formatDuration(System.currentTimeMillis() - StabilityDetector.getStableSince(), false));
                    }
                    else {
                        textViewGeolocationStability.setText("Not stable");
                    }
                }
                else {
                    textViewGeolocationStability.setVisibility(View.GONE);
                }

            }
            else if (status == 7) {
                // searching
                imageViewGeolocationStatus.setBackgroundResource(R.drawable.ic_location_searching_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                textViewGeolocationDetail.setVisibility(View.VISIBLE);
                textViewGeolocationDetail.setText("Disabled : incorrect data");
                textViewGeolocationStability.setVisibility(View.GONE);
            }
            else {
                new StringBuilder("Incorrect status ").append(status);
            }

            // This runs after the status chain, so in debug mode GeolocStatus.debugLog is appended
            // to whichever text that chain left. This happens even when the detail view is hidden.
            if (AppPreferences.debug) {
                textViewGeolocationDetail.setText(textViewGeolocationDetail.getText()+". "+GeolocStatus.debugLog);
            }

            // The list is rebuilt from LocationLog.history on each call: it is cleared first, so
            // repeated calls do not duplicate rows. When hidden, the adapter is emptied so no
            // stale rows remain.
            if (showDetails) {
                listViewGeolocation.setVisibility(View.VISIBLE);
                geolocationAdapter.clear();
                geolocationAdapter.addAll(LocationLog.history);
                geolocationAdapter.notifyDataSetChanged();
            }
            else {
                listViewGeolocation.setVisibility(View.GONE);
                geolocationAdapter.clear();
            }
        }
        else {
            layoutGeolocation.setVisibility(View.GONE);
        }

        // wifi section

        if (wifiSectionVisible == true) {
            layoutWifi.setVisibility(View.VISIBLE);
            textViewWifiStatus.setText("WIFI geolocation");

            // The bar colour depends on the connectivity code. Codes 0 and 6 are always dark grey.
            // For codes 1 to 4 the bar is coloured only when PlaceTracker.hasKnownPlace() is true,
            // otherwise dark grey. Code 5 is always green. Codes outside 0 to 6 change nothing.
            int status = DeviceState2.getConnectivity();

            if (status == 0) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                wifiColorBar.setBackgroundResource(R.color.dark_grey);
                textViewWifiDetail.setVisibility(View.GONE);
            }
            else if (status == 6) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                wifiColorBar.setBackgroundResource(R.color.dark_grey);
                textViewWifiDetail.setVisibility(View.VISIBLE);
                textViewWifiDetail.setText("Wifi is in hotspot mode and cannot be used for location.");
            }
            else if (status == 1) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                if (PlaceTracker.hasKnownPlace()) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                }
                else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                textViewWifiDetail.setVisibility(View.VISIBLE);
                textViewWifiDetail.setText("Click to enable wifi for a better accuracy and room-level location");
            }
            else if (status == 2) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
                if (PlaceTracker.hasKnownPlace()) {
                    wifiColorBar.setBackgroundResource(R.color.green);
                }
                else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                textViewWifiDetail.setVisibility(View.VISIBLE);
                textViewWifiDetail.setText("Waiting for wifi data");
            }
            else if (status == 3) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
                if (PlaceTracker.hasKnownPlace()) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                }
                else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                textViewWifiDetail.setVisibility(View.VISIBLE);
                textViewWifiDetail.setText("No wifi networks detected");
            }
            else if (status == 4) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
                if (PlaceTracker.hasKnownPlace()) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                }
                else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                textViewWifiDetail.setVisibility(View.VISIBLE);
                // Uses the network count from the latest DeviceState2.wifiScan. For example, a
                // count of 2 gives "Only 2 networks detected."
                textViewWifiDetail.setText("Only "+DeviceState2.wifiScan.networkCount+" networks detected.");
            }
            else if (status == 5) {
                imageViewWifiStatus.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
                wifiColorBar.setBackgroundResource(R.color.green);
                textViewWifiDetail.setVisibility(View.VISIBLE);
                textViewWifiDetail.setText(DeviceState2.wifiScan.networkCount+" networks detected");
            }
            else {
                new StringBuilder("Incorrect status ").append(status);
            }
        }
        else {
            layoutWifi.setVisibility(View.GONE);
        }

        // place section

        if (placeSectionVisible == true) {
            layoutCurrentPlace.setVisibility(View.VISIBLE);
            // A currentPlaceId of 0L means no current place. Any other id is looked up through
            // PlaceStore.getPlaceName.
            if (PlaceTracker.currentPlaceId == 0L) {
                textViewCurrentPlace.setText("Unknown place");
            }
            else {
                // The confidence is capped at 100 for display, so 130.5 becomes 100.0. Values at
                // or below 100 pass through unchanged.
                float confidence = Math.min(PlaceGuesser.confidence, 100.0f);
                textViewCurrentPlace.setText("Place : " + PlaceStore.getPlaceName(PlaceTracker.currentPlaceId)+" (confidence : "+confidence+"%)");
            }

            // Row 0 is always the PlaceGuesser status text, paired with -1L in placeIds. When
            // scoresByPlace is null, only that row is shown. Both lists are cleared together,
            // which keeps placeIds aligned with the adapter rows.
            if (showDetails) {
                listViewCurrentPlace.setVisibility(View.VISIBLE);
                currentPlaceAdapter.clear();
                placeIds.clear();
                currentPlaceAdapter.add(PlaceGuesser.statusText);
                placeIds.add(-1L);
                if (PlaceGuesser.scoresByPlace != null) {
                    // The map values are copied into a new list because Collections.sort needs a
                    // List. Sorting the copy also leaves PlaceGuesser.scoresByPlace untouched.
                    // ScoreComparator sets the order in which candidates appear.
                    ArrayList<RoomScore> scores = new ArrayList(PlaceGuesser.scoresByPlace.values());
                    Collections.sort(scores, new ScoreComparator());
                    for (RoomScore score : scores) {
                        currentPlaceAdapter.add(score.toString());
                        // Each placeId is added right after its row text, which keeps index n of
                        // placeIds matched to row n for the click listener.
                        placeIds.add(score.placeId);
                    }
                    currentPlaceAdapter.notifyDataSetChanged();
                }
            }
            else {
                listViewCurrentPlace.setVisibility(View.GONE);
                currentPlaceAdapter.clear();
            }
        }
        else {
            layoutCurrentPlace.setVisibility(View.GONE);
        }

        // place history

        if (placeHistorySectionVisible == true) {
            layoutPlaceHistory.setVisibility(View.VISIBLE);
            // As with the geolocation list, the adapter is cleared and refilled from
            // MessageLog.history on each call in focus mode. It is emptied when the list is
            // hidden.
            if (showDetails) {
                listViewPlaceHistory.setVisibility(View.VISIBLE);
                placeHistoryAdapter.clear();
                placeHistoryAdapter.addAll(MessageLog.history);
                placeHistoryAdapter.notifyDataSetChanged();
            }
            else {
                listViewPlaceHistory.setVisibility(View.GONE);
                placeHistoryAdapter.clear();
            }
        }
        else {
            layoutPlaceHistory.setVisibility(View.GONE);
        }
    }

}
