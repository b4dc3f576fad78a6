/*
 * Shows a map for a date range, drawing either recorded location history (processed points,
 * optionally followed by raw points) or one polyline per session with a labelled start marker,
 * plus place markers with circles, a current-position marker and a menu of display toggles and
 * image sharing. onCreateView builds the period controls and adds a child map fragment. drawMap
 * asks that fragment for the map while googleMap is null, and onMapReady installs marker and map
 * handlers and then calls drawMap again. Each draw clears the previous overlays, draws polylines
 * and markers, and fits the camera unless the user has touched the map. dayStart and dayEnd are
 * the range shared by the spinner, the arrow buttons and the date pickers. The marker maps tie
 * overlays to places and points for click handling, and mapLoaded suppresses re-entrant redraws
 * while a draw is in progress.
 */
package com.galvivo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.PeriodAdapter;
import com.galvivo.apptracking.FoursquareLauncher;
import com.galvivo.apptracking.GooglePlaces;
import com.galvivo.apptracking.GooglePlacesCompare;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.DeviceState;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.StabilityDetector;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DaySummary;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Pair;
import com.galvivo.model.Place;
import com.galvivo.model.util.GeoKalmanFilter;
import com.galvivo.service.GalviVoService;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.ui.customUI.MarkerInfoAdapter;
import com.galvivo.ui.customUI.PeriodSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapFragment2 extends android.support.v4.app.Fragment implements OnMapReadyCallback {
    public static final ErrorLogger LOG = a_2.crashLogger.withTag(MapFragment2.class.getSimpleName());
    LinearLayout rootLayout;
    Activity hostActivity;
    Context appContext;
    PeriodSpinner periodSpinner;
    PeriodAdapter periodAdapter;
    ImageView previousDateButton;
    private ImageView nextDateButton;
    private EditText timeBeforeEdit;
    private EditText timeAfterEdit;

    /**
     * Child map fragment, found or added under the tag "main_map" in onCreateView; drawMap passes
     * this fragment to its a() method while googleMap is still null.
     */
    private SupportMapFragment mapSupportFragment;
    /**
     * Null until onMapReady stores the map; drawMap tests it to choose between requesting the map
     * and drawing, and refreshMap draws only when it is set.
     */
    private GoogleMap googleMap;
    /**
     * Reloaded from PlaceStore on each history draw, so the handler installed through d in
     * onMapReady places markers from the latest list.
     */
    private ArrayList<Place> placesList;
    /**
     * Place to its marker; addPlaceMarkers reads it to avoid a second marker for a place and to
     * find the marker to drop. Every marker stored here is also a key of markerToPlace and
     * placeCircles.
     */
    private HashMap<Place, Marker> placeMarkers;
    /**
     * Marker to place, read by the marker handler in onMapReady to open PlaceActivity; besides
     * place markers it can hold positionMarker mapped to selectedPlace.
     */
    HashMap<Marker, Place> markerToPlace;
    /**
     * Marker to the GPS point it stands for, filled only when point markers are drawn; the marker
     * handler in onMapReady marks such a point deleted and redraws.
     */
    HashMap<Marker, GpsPoint> markerToLocation;
    /**
     * Circle of each place, keyed by that place's marker so both can be dropped together.
     */
    private HashMap<Marker, Circle> placeCircles;
    /**
     * Each polyline pair is built from one point list: the Fill one with purpleColor and dp6, the
     * other with its own colour and dp3.
     */
    private Polyline historyPolyline;
    private Polyline rawPolyline;
    private Polyline historyPolylineFill;
    private Polyline rawPolylineFill;
    private MenuItem mapMenuItem;
    private MenuItem shareMenuItem;

    /**
     * False from the start of a redraw until the Runnable queued at its end runs 50 later; spinner
     * selections and the interaction marking in the d handler only act while it is true.
     */
    boolean mapLoaded = false;
    /**
     * Set by marker clicks and map interaction handlers, cleared by the spinner and arrow buttons;
     * while true, draws skip fitCamera and the position marker's e() call.
     */
    boolean userInteracting = false;
    /**
     * Overlays of trajectory mode, kept so both clearing methods can reach them.
     */
    private ArrayList<Polyline> trajectoryPolylines = new ArrayList<>(64);
    private ArrayList<Marker> trajectoryMarkers = new ArrayList<>(64);
    private BitmapDescriptor placeIconGrey;
    private BitmapDescriptor placeIconWhite;
    private BitmapDescriptor placeIconBlack;
    /**
     * Starts as the black place icon, is overwritten with each point's icon in trajectory mode,
     * and drawRawPolylines uses whatever value it holds for kept points.
     */
    private BitmapDescriptor markerIcon;
    private Marker positionMarker;
    private Marker stabilityMarker;
    /**
     * Updated on every marker click; true when the clicked marker's c() value matches "Your
     * position".
     */
    boolean positionMarkerSelected = true;
    private MenuItem removeMenuItem;
    /**
     * Set by addPlaceMarkers to the place whose id equals PlaceTracker.currentPlaceId; it is never
     * reset, so it keeps the last match.
     */
    private Place selectedPlace;
    /**
     * Cleared when map setup in onCreateView throws; drawMap then draws nothing for the life of
     * this instance.
     */
    private boolean servicesAvailable = true;
    /**
     * Place ids gathered from the lastCheck of drawn points; with place filtering on, only these
     * places get markers.
     */
    private ArrayList<Long> listedPlaceIds = new ArrayList<>(64);
    /**
     * True when the latest point draw found a usable first point; fitCamera frames the bounds
     * below only in that case.
     */
    private boolean hasHistoryPoints;
    /**
     * Bounding box of the drawn points, seeded from the first point and widened point by point.
     */
    private double minLatitude = 0, maxLatitude = 0, minLongitude = 0, maxLongitude = 0;
    /**
     * Date range drawn; the spinner replaces these objects while the arrows and date pickers
     * modify them in place.
     */
    CalendarDate dayStart = new CalendarDate();
    CalendarDate dayEnd = new CalendarDate();
    /**
     * Static, so one alert time is shared by every instance and the no-position alert appears at
     * most once per five minutes.
     */
    private static long lastAlertTime;
    /**
     * Latest map menu popup; each press of the map menu item replaces it.
     */
    PopupWindow menuPopup;

    @Override
    public String toString() {
        return "MapFragment " + super.toString();
    }

    /**
     * appContext comes from a_2 rather than the host, and hostActivity is captured once here for
     * the menu popup and checkbox actions.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        appContext = a_2.appContext;
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // start is read only when profilePerformance is set, at the end of the method.
        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        View view = inflater.inflate(R.layout.main_map, container, false);
        rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        periodSpinner = (PeriodSpinner) view.findViewById(R.id.spinnertime_map_fragment);
        periodAdapter = new PeriodAdapter(getActivity());
        periodSpinner.setAdapter(periodAdapter);
        // The drop-down is made as wide as the screen minus dp56.
        periodSpinner.setDropDownWidth(ActivityIconManager.getScreenWidth(getActivity())
                - ActivityIconManager.dp56);
        periodSpinner.requestFocus();
        timeBeforeEdit = (EditText) view.findViewById(R.id.editTextTimeBefore);
        timeAfterEdit = (EditText) view.findViewById(R.id.editTextTimeAfter);
        previousDateButton = (ImageView) view.findViewById(R.id.dateViewPrevious);
        nextDateButton = (ImageView) view.findViewById(R.id.dateViewNext);
        // Looking up by tag first reuses a map fragment the child manager already holds, for
        // example after recreation, instead of adding a second one.
        mapSupportFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("main_map");
        // Any exception here, from initialisation, fragment creation or icon loading, sets
        // servicesAvailable false; the marker maps then stay null, which is why clearMapOverlays
        // tests each for null.
        try {
            MapsInitializer.a(a_2.appContext);
            if (mapSupportFragment == null) {
                GoogleMapOptions options = new GoogleMapOptions();
                CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                // A newly created map starts at GeolocStatus's last position with 16.0F passed
                // alongside; fitCamera later moves the camera on each draw.
                cameraPositionBuilder = cameraPositionBuilder.a(new LatLng(
                        GeolocStatus.getLastLat(), GeolocStatus.getLastLon())
                ).a(16.0F);
                options = options.a(cameraPositionBuilder.a());
                mapSupportFragment = SupportMapFragment.a(options);

                mapSupportFragment.setRetainInstance(false);
                // We use a fragment transaction
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                // Added into rootLayout under the same tag the lookup above uses.
                transaction.add(R.id.rootLayout, mapSupportFragment, "main_map");
                transaction.commit();

            }

            // 32 is only an initial capacity; the maps grow as needed.
            placeMarkers = new HashMap<>(32);
            markerToPlace = new HashMap<>(32);
            markerToLocation = new HashMap<>(32);
            placeCircles = new HashMap<>(32);
            placeIconGrey = a_2.markerFromResource(R.drawable.ic_place_grey600_36dp);
            placeIconWhite = a_2.markerFromResource(R.drawable.ic_place_white_24dp);
            placeIconBlack = a_2.markerFromResource(R.drawable.ic_place_black_24dp);
            markerIcon = a_2.markerFromResource(R.drawable.ic_place_black_24dp);

        } catch (Exception ex) {
            servicesAvailable = false;
        }

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) {
                // Ignored until mapLoaded is true, so selections arriving before the first draw or
                // during a redraw do not start another one.
                if (mapLoaded) {
                    // A period change counts as a fresh view, so the next draw fits the camera
                    // again.
                    userInteracting = false;
                    periodAdapter.setPosition(position);
                    // getRange() gives both bounds after setPosition; new CalendarDate objects
                    // replace the fields here, while the other controls copy into the existing
                    // ones.
                    dayStart = new CalendarDate(periodAdapter.getRange().first);
                    dayEnd = new CalendarDate(periodAdapter.getRange().second);
                    new StringBuilder().append(position).append(" onItemSelected dayStart ")
                            .append(Integer.toString(dayStart.toInt()))
                            .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));

                    drawMap();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // If the new start falls after the end, the end is moved to it: start picked on the 12th
        // with the end on the 10th leaves both on the 12th, so the range is never reversed.
        DatePickerDialog.OnDateSetListener dayStartPickerListener =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        dayStart.set(dayOfMonth, monthOfYear, year);
                        if (dayStart.isAfter(dayEnd)) {
                            dayEnd.copyFrom(dayStart);
                        }
                        drawMap();
                    }
                };
        // Mirror of the start listener: an end before the start pulls the start back to it.
        DatePickerDialog.OnDateSetListener dayEndPickerListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dayEnd.set(dayOfMonth, monthOfYear, year);
                if (dayStart.isAfter(dayEnd)) {
                    dayStart.copyFrom(dayEnd);
                }
                drawMap();
            }
        };

        timeBeforeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StringBuilder("editTextTimeBeforeClick daystart ").append(Integer.toString(dayStart.toInt()))
                        .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));
                // Opens on the current start; dates before TimeFormat.getMinDate() or after the
                // current time cannot be picked.
                DatePickerDialog d = new DatePickerDialog(getActivity(), dayStartPickerListener, dayStart.year,
                        dayStart.month, dayStart.day);
                d.getDatePicker().setMinDate(TimeFormat.getMinDate());
                d.getDatePicker().setMaxDate(System.currentTimeMillis());
                d.show();
            }
        });
        timeAfterEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StringBuilder("editTextTimeAfterClick daystart ").append(Integer.toString(dayStart.toInt()))
                        .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));
                // Same limits as the start picker, opening on the current end.
                DatePickerDialog d = new DatePickerDialog(getActivity(), dayEndPickerListener, dayEnd.year,
                        dayEnd.month, dayEnd.day);
                d.getDatePicker().setMinDate(TimeFormat.getMinDate());
                d.getDatePicker().setMaxDate(System.currentTimeMillis());
                d.show();
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new StringBuilder("dateViewPrevious daystart ").append(Integer.toString(dayStart.toInt()))
                        .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));
                userInteracting = false;
                // computeRange gets true for the backward step with the spinner position and the
                // current range, and the shifted range is copied into the existing date objects.
                Pair<CalendarDate, CalendarDate> range = periodAdapter.computeRange(true, periodSpinner.getSelectedItemPosition(), dayStart, dayEnd);
                dayStart.copyFrom(range.first);
                dayEnd.copyFrom(range.second);
                periodAdapter.setPosition(periodSpinner.getSelectedItemPosition());
                drawMap();
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new StringBuilder("dateViewNext daystart ").append(Integer.toString(dayStart.toInt()))
                        .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));
                userInteracting = false;
                // Same as the previous button but passing false for the forward step.
                Pair<CalendarDate, CalendarDate> range = periodAdapter.computeRange(false, periodSpinner.getSelectedItemPosition(), dayStart, dayEnd);
                dayStart.copyFrom(range.first);
                dayEnd.copyFrom(range.second);
                periodAdapter.setPosition(periodSpinner.getSelectedItemPosition());
                drawMap();
            }
        });

        // Elapsed nanoseconds since start are recorded only when profiling is on.
        if (AppPreferences.profilePerformance) EventQueue.recordTimedEvent("MapFragment.onCreateView",
                System.nanoTime() - start);

        // Debug builds connect the places client with null arguments on each view creation.
        if (AppPreferences.debug) GooglePlaces.connectPlacesClient(a_2.appContext, null, null);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registers this instance as the one the map menu checkboxes redraw; onPause clears it.
        ActivityRegistry.bannerView = this;
        Activity activity = getActivity();
        boolean visible = true;
        // A missing, destroyed or finishing host means no redraw.
        if (null == activity) visible = false;
        else if (activity.isDestroyed() || activity.isFinishing()) visible = false;
        // The map redraws on resume only when the host is alive. In MainActivity it also has to be
        // on the page that getTabByType(3) returns.
        if (visible)
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                visible = (mainActivity.getCurrentPage() == mainActivity.pagerAdapter.getTabByType(3));
            }

        // Redrawing goes through reloadIfAttached so a fragment without a view is skipped.
        if (visible) reloadIfAttached();
    }

    public final void reloadIfAttached() {
        // getView() is the fragment's view; without it the view-bound controls are not there to update.
        if (getView() != null) drawMap();
    }

    /**
     * Three cases: a map fragment without a map yet is asked for one; with a map, preference 87
     * selects trajectory mode and otherwise history is drawn, with preference 251 adding raw
     * points; with no map or no services nothing is drawn. Each draw sets mapLoaded false and
     * queues its reset at the end.
     */
    public final void drawMap() {
        if (mapSupportFragment != null && googleMap == null && servicesAvailable) {
            // this will trigger the async onMapReady() method
            mapSupportFragment.a(this);
        } else if (googleMap != null && servicesAvailable) {
            long lastDrawing = System.currentTimeMillis();
            try {
                if (AppPreferences.getBoolean(87)) { // trajectories of the day
                    long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
                    // mapLoaded goes false before the controls are touched, so selection events
                    // raised while drawing are ignored.
                    mapLoaded = false;
                    updatePeriodControls();
                    updateDateFields();
                    // Trajectory mode replaces everything, so every overlay including place
                    // markers is cleared.
                    clearMapOverlays();
                    // Each summary becomes one polyline and one marker at its first point.
                    ArrayList<DaySummary> summaries = android.arch.lifecycle.t.getAllSessions();
                    boolean firstPoint = true;
                    for (DaySummary summary : summaries) {
                        String category = null;
                        // A null point list ends the loop, so later summaries are not drawn; an
                        // empty list still adds an empty polyline.
                        ArrayList<GeoPoint> points = android.support.customtabs.CustomTabsBuilder.getVisitsSince(summary.totalSeconds);
                        if (points == null) break;
                        else {
                            // Only the first non-empty point list seeds the bounds.
                            if (firstPoint && points.size() > 0) {
                                minLatitude = points.get(0).latitude;
                                maxLatitude = points.get(0).latitude;
                                minLongitude = points.get(0).longitude;
                                maxLongitude = points.get(0).longitude;
                                firstPoint = false;
                            }
                        }

                        PolylineOptions mutablePolylineOptions = new PolylineOptions().a(
                                ActivityIconManager.blueColor).a((float) ActivityIconManager.dp6);
                        Iterator<GeoPoint> iter = points.iterator();
                        boolean firstItem = true;
                        while (iter.hasNext()) {
                            GeoPoint geoPoint = iter.next();
                            LatLng latLng = new LatLng(geoPoint.latitude, geoPoint.longitude);
                            mutablePolylineOptions.a(latLng);
                            category = ActivityCache.getName(summary.labelId);

                            // The icon is chosen by substring of the lowercased name, first match
                            // wins: "autobus" gives the bus icon, and "metro car" gives the car
                            // icon because car is tested before metro; a null name or no match
                            // keeps the vehicle icon.
                            int resourceId = R.drawable.activity_vehicle;
                            if (null != category) {
                                category = category.toLowerCase();
                                if (category.contains("bus")) resourceId = R.drawable.activity_bus;
                                else if (category.contains("car") || category.contains("voiture"))
                                    resourceId = R.drawable.activity_car;
                                else if (category.contains("tgv") || category.contains("train")
                                        || category.contains("rer"))
                                    resourceId = R.drawable.activity_train;
                                else if (category.contains("subway") || category.contains("metro"))
                                    resourceId = R.drawable.activity_tube;
                                else if (category.contains("moto") || category.contains("bike"))
                                    resourceId = R.drawable.activity_motorcycle;
                                else if (category.contains("plane") || category.contains("avion"))
                                    resourceId = R.drawable.activity_plane;
                                else if (category.contains("boat") || category.contains("bateau")
                                        || category.contains("yacht"))
                                    resourceId = R.drawable.activity_boat;
                            }
                            // This field is overwritten on every point, and drawRawPolylines later
                            // reuses the last value for kept-point markers.
                            markerIcon = a_2.markerFromResource(resourceId);

                            // Only the first point of each session gets a marker, titled with the
                            // session name and carrying duration and distance.
                            if (firstItem) {
                                String distanceInfo = "";
                                // Distance is shown in miles when the lowercased
                                // DeviceState.getFocusedPackage() value is "lb", "us" or "uk",
                                // otherwise in km or meters.
                                String countryCode = DeviceState.getFocusedPackage().toLowerCase();
                                if (countryCode.equals("lb") || countryCode.equals("us") || countryCode.equals("uk")) {
                                    // 3219 gives 3219 / 1609.5 = 2.0 miles; the double is printed
                                    // without rounding.
                                    double distanceMiles = ((double) summary.distance) / 1609.5;
                                    distanceInfo = "Distance: "
                                            + distanceMiles + " miles";
                                } else {
                                    // From 1000 up: 1234 / 1000.0 = 1.234, scale 2 with HALF_UP
                                    // gives 1.23 KM; below that, 950 is shown as "950 meters".
                                    if (summary.distance >= 1000) {
                                        BigDecimal bd = new BigDecimal(summary.distance / 1000.0);
                                        bd = bd.setScale(2,
                                                RoundingMode.HALF_UP);
                                        distanceInfo = "Distance: "
                                                + bd.doubleValue() + " KM";
                                    } else {
                                        distanceInfo = "Distance: "
                                                + (summary.distance) + " meters";
                                    }
                                }
                                Marker marker = googleMap.a(new MarkerOptions()
                                        .a(latLng)
                                        .a(markerIcon)
                                        .a(ActivityCache.getName(summary.labelId))
                                        .b("Duration: " +
                                                TimeFormat.toMinutes(summary.duration, 0)
                                                + " minutes \n"
                                                + distanceInfo));
                                // Kept so clearMapOverlays and clearTrajectoryOverlays can reach
                                // it on the next draw.
                                trajectoryMarkers.add(marker);
                                firstItem = false;
                            }
                        }
                        Polyline polyline = googleMap.a(mutablePolylineOptions);
                        trajectoryPolylines.add(polyline);
                    }
                    // Position and debug markers are added after the trajectories, and the camera
                    // is fitted unless the user has touched the map since the last reset.
                    updateMarkers();
                    if (!userInteracting) fitCamera();
                    // The Runnable handed to a_2.deviceProvider.a with 50 is what sets mapLoaded
                    // back to true; until it runs, period selections and the d handler's
                    // interaction marking are skipped.
                    a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            mapLoaded = true;
                        }
                    }, 50);
                    if (AppPreferences.profilePerformance)
                        EventQueue.recordTimedEvent("MapFragment.displayTrajectories",
                                System.nanoTime() - start);
                } else {      // History
                    // Preference 251 off draws processed history only.
                    if (!AppPreferences.getBoolean(251)) {
                        displayHistory();
                    } else {  // History, then the raw geolocation points
                        // The history draw runs in full first; clearTrajectoryOverlays then
                        // removes only raw and trajectory overlays, so history polylines and
                        // markers stay under the raw ones.
                        displayHistory();
                        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
                        mapLoaded = false;
                        updatePeriodControls();
                        updateDateFields();
                        clearTrajectoryOverlays();
                        placesList = PlaceStore.getAllPlaces();
                        new StringBuilder("displayHistory daystart ").append(Integer.toString(dayStart.toInt()))
                                .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));
                        // Markers are drawn when dayEnd minus 4 days is not after dayStart: start
                        // on the 10th and end on the 14th gives the 10th, not after, so markers
                        // show; an end on the 15th gives the 11th and they are hidden.
                        drawRawPolylines(!dayEnd.minusDays(4).isAfter(dayStart));
                        // Preference 30 set means all places; unset limits markers to the ids
                        // gathered by the raw draw just above.
                        addPlaceMarkers(!AppPreferences.getBoolean(30));
                        updateMarkers();
                        if (!userInteracting) fitCamera();
                        a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public void run() {
                                mapLoaded = true;
                            }
                        }, 50);
                        if (AppPreferences.profilePerformance)
                            EventQueue.recordTimedEvent("MapFragment.displayHistory",
                                    System.nanoTime() - start);
                    }
                }

            } catch (final StackOverflowError ex) {
                clearMapOverlays();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Too many points").setMessage(
                        "Not enough memory on your phone ! Try a shorter period.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        } else {
            new StringBuilder("map ").append(googleMap);
            new StringBuilder("servicesAvailable ").append(servicesAvailable);
            new StringBuilder("loaded ").append(mapLoaded);
        }
    }

    /**
     * Full redraw of processed history: clears every overlay, reloads places, draws polylines and
     * point markers, then place and position markers, then fits the camera. Place filtering
     * depends on drawHistoryPolylines having refilled listedPlaceIds first, so the order of those
     * calls matters.
     */
    private void displayHistory(){
        long start = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        mapLoaded = false;
        updatePeriodControls();
        updateDateFields();
        clearMapOverlays();
        placesList = PlaceStore.getAllPlaces();
        new StringBuilder("displayHistory daystart ").append(Integer.toString(dayStart.toInt()))
                .append(" dayEnd ").append(Integer.toString(dayEnd.toInt()));
        // Markers are not displayed for 5 days or more - displayed only in case of less.
        drawHistoryPolylines(!dayEnd.minusDays(4).isAfter(dayStart));
        // Places filtered to display only places within the date range.
        addPlaceMarkers(!AppPreferences.getBoolean(30));
        updateMarkers();
        if (!userInteracting) fitCamera();
        a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                mapLoaded = true;
            }
        }, 50);
        if (AppPreferences.profilePerformance)
            EventQueue.recordTimedEvent("MapFragment.displayHistory",
                    System.nanoTime() - start);
    }

    @Override
    public final void onPause() {
        // Unregistered before the superclass pause so the checkbox listeners stop redrawing this
        // instance.
        ActivityRegistry.bannerView = null;
        super.onPause();
    }

    /**
     * Spinner position 7 swaps the arrow buttons for the two date fields, position 6 hides both,
     * and any other position shows the arrows; the spinner padding differs per case.
     */
    private void updatePeriodControls(){
        if (periodSpinner.getSelectedItemPosition() == 7) {
            periodSpinner.setPadding(ActivityIconManager.dp12, 0, 0, 0);
            previousDateButton.setVisibility(View.GONE);
            nextDateButton.setVisibility(View.GONE);
            timeBeforeEdit.setVisibility(View.VISIBLE);
            timeAfterEdit.setVisibility(View.VISIBLE);
        }else if (periodSpinner.getSelectedItemPosition() == 6) {
            periodSpinner.setPadding(ActivityIconManager.dp12, 0, ActivityIconManager.dp16, 0);
            previousDateButton.setVisibility(View.GONE);
            nextDateButton.setVisibility(View.GONE);
            timeBeforeEdit.setVisibility(View.GONE);
            timeAfterEdit.setVisibility(View.GONE);
        } else {
            periodSpinner.setPadding(0, 0, 0, 0);
            previousDateButton.setVisibility(View.VISIBLE);
            nextDateButton.setVisibility(View.VISIBLE);
            timeBeforeEdit.setVisibility(View.GONE);
            timeAfterEdit.setVisibility(View.GONE);
        }
    }

    private void updateDateFields(){

        // Both fields are rewritten on every draw, so they follow whichever control last changed
        // the range.
        timeAfterEdit.setText(TimeFormat.formatDate(dayEnd.toDate()));
        timeBeforeEdit.setText(TimeFormat.formatDate(dayStart.toDate()));
    }

    /**
     * Place markers are keys of markerToPlace, so they reach a() in its loop and placeMarkers
     * itself only needs clearing; circles are reached through placeCircles. The single marker and
     * polyline fields keep their references afterwards.
     */
    private void clearMapOverlays(){
        // The maps are null when the setup in onCreateView failed.
        if (markerToPlace != null) {
            for (Marker marker : markerToPlace.keySet()) {
                marker.a();
            }
            markerToPlace.clear();
        }

        if (placeCircles != null) {
            for (Map.Entry<Marker, Circle> marker : placeCircles
                    .entrySet()) {
                marker.getValue().a();
            }
            placeCircles.clear();
        }

        if (placeMarkers != null) {
            placeMarkers.clear();
        }
        if (markerToLocation != null) {
            for (Marker marker : markerToLocation.keySet()) {
                marker.a();
            }
            markerToLocation.clear();
        }

        if (positionMarker != null) {
            positionMarker.a();
        }

        if (stabilityMarker != null) {
            stabilityMarker.a();
        }

        if (historyPolyline != null) {
            historyPolyline.a();
        }

        if (rawPolyline != null) {
            rawPolyline.a();
        }
        if (historyPolylineFill != null) {
            historyPolylineFill.a();
        }

        if (rawPolylineFill != null) {
            rawPolylineFill.a();
        }

        for (Polyline polyline : trajectoryPolylines) {
            polyline.a();
        }
        trajectoryPolylines.clear();
        for (Marker marker : trajectoryMarkers) {
            marker.a();
        }
        trajectoryMarkers.clear();
    }

    /**
     * Touches only raw polylines and trajectory overlays and leaves history polylines and all
     * marker maps, so it can follow displayHistory without undoing it.
     */
    private void clearTrajectoryOverlays() {
        if (rawPolyline != null) {
            rawPolyline.a();
        }

        if (rawPolylineFill != null) {
            rawPolylineFill.a();
        }

        for (Polyline polyline : trajectoryPolylines) {
            polyline.a();
        }
        trajectoryPolylines.clear();
        for (Marker marker : trajectoryMarkers) {
            marker.a();
        }
        trajectoryMarkers.clear();
    }

    /**
     * With GalviVoService.locationTracker set, the map is given the tracker and the permission
     * state decides the next call. Without it, a marker is drawn at a non-zero GeolocStatus
     * position. In debug with a range of exactly today, stability markers are added too.
     */
    @SuppressLint("MissingPermission")
    private void updateMarkers() {
        // Drawing marker of current position

        if (positionMarker != null) {
            // Dropping the previous position marker from markerToPlace keeps the marker handler
            // from opening a place for it.
            if (markerToPlace.containsKey(positionMarker)) {
                markerToPlace.remove(positionMarker);
            }
            positionMarker.a();
        }
        if (GalviVoService.locationTracker != null) {
            int permissionState = PermissionUtils.locationPermissionState(getActivity());
            // State 1 passes true to googleMap.a, state 3 does nothing further, and any other
            // state asks for location permission.
            if (permissionState == 1) {
                googleMap.a(true);
            } else if (permissionState != 3) {
                PermissionUtils.requestLocation(getActivity());
            }
            googleMap.a(GalviVoService.locationTracker);
        } else if ((GalviVoService.locationTracker == null) &&
                ((GeolocStatus.getLastLat() != 0.0) || (GeolocStatus.getLastLon() != 0.0))) {
            googleMap.a(false);
            LatLng currentPosition = new LatLng(GeolocStatus.getLastLat(),
                    GeolocStatus.getLastLon());

            // The position marker is linked to selectedPlace only when PlaceTracker.currentPlaceId
            // is non-zero and selectedPlace is set; the handler installed through e then opens
            // that place for it.
            if ((PlaceTracker.currentPlaceId != 0) && (selectedPlace != null)) {
                positionMarker = googleMap.a(new MarkerOptions().a(currentPosition).
                        a("Your position").b("Click to edit your current place " +
                                PlaceStore.getPlaceName(PlaceTracker.currentPlaceId)).
                        a(a_2.defaultMarker(180.0F)));
                markerToPlace.put(positionMarker, selectedPlace);
            } else {
                positionMarker = googleMap.a(new MarkerOptions().a(currentPosition).
                        a("Your position").a(a_2.defaultMarker(180.0F)));
            }

            // e() is called only while the last clicked marker was the position marker, or none
            // yet, and the user has not touched the map.
            if ((positionMarker != null) && positionMarkerSelected && !userInteracting) {
                positionMarker.e();
            }
        }

        if (stabilityMarker != null) {
            stabilityMarker.a();
        }

        // Display possible stability position if today is now.
        if (AppPreferences.debug &&
                CalendarDate.areEqual(dayStart, a_2.today) && CalendarDate.areEqual(dayEnd, a_2.today)) {
            // The stable centre is used only when no place is current, the centre is non-zero and
            // getStableSince() is set.
            if ((PlaceTracker.currentPlaceId == 0)
                    && ((StabilityDetector.centerLat != 0.0) || (StabilityDetector.centerLon != 0.0))
                    && (StabilityDetector.getStableSince() != 0)) {
                LatLng currentPosition = new LatLng(StabilityDetector.centerLat,
                        StabilityDetector.centerLon);
                String elapsed = TimeFormat.formatDuration(System.currentTimeMillis() -
                        StabilityDetector.getStableSince(), false);
                String target = TimeFormat.formatDuration(StabilityDetector.targetDuration, false);

                stabilityMarker = googleMap.a(new MarkerOptions().a(currentPosition).
                        a("Possible stability position, base").b("Accuracy " +
                        Math.round(StabilityDetector.avgAccuracy) + "m, " + elapsed + "/" + target).
                        a(a_2.defaultMarker(330.0F)));
            }
            // When both conditions hold, stabilityMarker ends up referring to this Kalman marker
            // rather than the stability one.
            if ((PlaceTracker.currentPlaceId == 0)
                    && GeoKalmanFilter.isLastStateValid()) {
                LatLng currentPosition = new LatLng(GeoKalmanFilter.lastLatitude,
                        GeoKalmanFilter.lastLongitude);
                String elapsed = TimeFormat.formatDuration(System.currentTimeMillis() -
                        GeoKalmanFilter.lastTimestamp, false);

                stabilityMarker = googleMap.a(new MarkerOptions().a(currentPosition).
                        a("Possible stability position, Kalman").b("Accuracy " +
                        Math.round(GeoKalmanFilter.lastSpeed) + "m, " + elapsed).
                        a(a_2.defaultMarker(300.0F)));
            }
        }
    }

    /**
     * Adds a marker and a circle of place.radius for each place that passes the checks, and drops
     * the marker and circle of a displayed place that fails the position test. With justVisible,
     * places whose id is not in listedPlaceIds are skipped entirely, neither added nor dropped.
     * The d handler in onMapReady calls it again with bounds read from googleMap at that time.
     */
    private void addPlaceMarkers(boolean justVisible) {
        if(this.placesList!=null) {
            LatLngBounds mapBounds = googleMap.c().a().a;
            for (Place place : this.placesList) {

                // listedPlaceIds is filled from point lastCheck values by the polyline drawers
                // that run before this.
                if(justVisible && !listedPlaceIds.contains(place.id)) continue;

                // selectedPlace is set before the position test, so a current place outside
                // mapBounds still links the position marker.
                if(PlaceTracker.currentPlaceId==place.id) selectedPlace = place;
                LatLng coordinates = new LatLng(place.latitude, place.longitude);

                // A place at (0, 0) or failing mapBounds.a(coordinates) falls to the else branch.
                if ((place.latitude != 0.0 || place.longitude != 0.0) &&
                        mapBounds.a(coordinates)) {
                    // containsKey uses Place's equals and hashCode, and stops repeated calls from
                    // stacking markers on the same place.
                    if (!placeMarkers.containsKey(place)) {
                        Marker geoWeight = googleMap.a(new MarkerOptions().a(coordinates)
                                .a(place.name).a(placeIconGrey).b("Click to edit"));
                        markerToPlace.put(geoWeight, place);
                        placeMarkers.put(place, geoWeight);
                        CircleOptions circleOptions = new CircleOptions().a(coordinates)
                                .a((double) place.radius).a((float) ActivityIconManager.dp2)
                                .a(ActivityIconManager.purpleColor);
                        Circle circle = googleMap.a(circleOptions);
                        placeCircles.put(geoWeight, circle);
                    }
                } else {
                    // All three maps are updated together so no entry refers to a marker that was
                    // passed to a().
                    if (placeMarkers.containsKey(place)) {// Already displayed marker
                        Marker m2 = placeMarkers.get(place);
                        m2.a();
                        markerToPlace.remove(m2);
                        if (placeCircles.get(m2) != null) {
                            placeCircles.get(m2).a();
                            placeCircles.remove(m2);
                        }
                        placeMarkers.remove(place);
                    }
                }
            }
        }
    }

    /**
     * Stores the map, installs handlers and draws. The e handler opens a place or deletes a point,
     * the marker-click listener records which marker was clicked, f marks user interaction, and d
     * marks interaction and reloads place markers. The info adapter, d and the draw need a live
     * activity; without one googleMap is kept but nothing is drawn until a later drawMap.
     */
    @Override
    public final void onMapReady(GoogleMap map) {
        this.googleMap = map;

        this.googleMap.a(new com.google.android.gms.maps.e() {
            @Override
            public void a(Marker marker) {
                // markerToPlace is checked first, so a position marker linked to selectedPlace
                // opens that place instead of being treated as a point.
                Place place = markerToPlace.get(marker);
                //If the selected Marker is a place :
                if(place!=null) {
                    Intent intent = new Intent(getActivity(), PlaceActivity.class);
                    intent.putExtra("placeId", place.id);
                    intent.putExtra("placeName", place.name);
                    MapFragment2.this.startActivity(intent);

                } else {  // No place associated, so it's a position. Try to delete it.
                    // Only markers in markerToLocation, the history and raw point markers, lead to
                    // deletion; trajectory and stability markers fall through and do nothing.
                    GpsPoint point = markerToLocation.get(marker);
                    if(point!=null) {
                        new StringBuilder("Deleting ")
                                .append(TimeFormat.formatTimeRange(point.timestamp, point.time, false));
                        marker.a();
                        // The point is flagged deleted in memory and passed to
                        // GeoSampleStore.deleteLocation; the redraw's first loop in
                        // drawHistoryPolylines then drops deleted points, and for today that list
                        // is GeolocHistory.points itself.
                        point.deleted = true;
                        android.support.customtabs.GeoSampleStore.deleteLocation(point);
                        drawMap();
                    }
                }
            }
        });
        this.googleMap.a(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean a(Marker marker) {
                // Any marker click counts as interaction, so the next draw leaves the camera where
                // it is.
                userInteracting = true;
                positionMarkerSelected = (StringMathUtil
                        .equalsIgnoreCaseNullable(marker.c(),
                                "Your position"));
                // Returning false lets the map's default marker-click handling run as well.
                return false;
            }
        });
        this.googleMap.a(new com.google.android.gms.maps.f() {

            @Override
            public void a() {
                onUserInteraction();
            }

        });
        if(getActivity()!=null) {
            this.googleMap.a(new MarkerInfoAdapter(getActivity()
                    .getLayoutInflater()));
            this.googleMap.a(new com.google.android.gms.maps.d() {

                @Override
                public void a() {
                    // reload places
                    if (mapLoaded) {
                        onUserInteraction();
                    }
                    // Place markers are reloaded whether or not loading has finished.
                    addPlaceMarkers(!AppPreferences.getBoolean(30));
                }
            });
            // First real draw, now that googleMap is set.
            drawMap();
        }
    }

    /**
     * Loads the points of the range, computes lastSeen for each kept point, gathers place ids into
     * listedPlaceIds, widens the bounds, adds optional point markers and draws two polylines
     * through the unflagged points. Nothing is drawn and hasHistoryPoints stays false when the
     * list is empty or its first point is null or at (0, 0).
     */
    private void drawHistoryPolylines(boolean showMarkers) {
        listedPlaceIds.clear();
        ArrayList<GpsPoint> locations;
        // When the range is exactly one day equal to a_2.today, the points come straight from
        // GeolocHistory.points. The first loop below removes deleted points from that same list.
        if (CalendarDate.areEqual(dayStart, a_2.today) && CalendarDate.areEqual(dayEnd, a_2.today)) {
            locations = GeolocHistory.points;
        } else {
            locations = android.support.customtabs.GeoSampleStore.getLocations(dayStart.toInt(),
                    dayEnd.toInt());
        }
        hasHistoryPoints = false;
        // Only the first point is tested; one null or (0, 0) first point disables drawing of the
        // whole list.
        if ((locations.size() > 0) && (locations.get(0) != null)
                && ((locations.get(0).latitude != 0.0) || (locations
                .get(0).longitude != 0.0))) {
            hasHistoryPoints = true;
            this.minLatitude = locations.get(0).latitude;
            this.maxLatitude = locations.get(0).latitude;

            this.minLongitude = locations.get(0).longitude;
            this.maxLongitude = locations.get(0).longitude;
        }
        if (hasHistoryPoints) {

            // Each kept point gets the time until the next point; deleted points are dropped
            GpsPoint previousPoint = null;
            GpsPoint location = null;
            Iterator<GpsPoint> locIterator = locations.iterator();
            while (locIterator.hasNext()) {
                location = locIterator.next();
                // Timestamps 1000, 1600 (deleted) and 2000: the first point gets 600, then 1000
                // when the third arrives, because previousPoint stays on it while the deleted
                // point is skipped; the third then becomes previousPoint.
                if (previousPoint != null) {
                    previousPoint.lastSeen = location.timestamp
                            - previousPoint.timestamp;
                }
                if (location.deleted) {
                    locIterator.remove();
                    continue;
                }
                previousPoint = location;
            }
            // location is the last element visited; with a non-zero lastSavedTime its lastSeen
            // runs to that time, so 2000 with lastSavedTime 2500 gives 500.
            if (location != null && location.lastSavedTime != 0) {
                location.lastSeen = location.lastSavedTime
                        - location.timestamp;
            }

            Iterator<GpsPoint> iter = locations.iterator();
            ArrayList<LatLng> pointsForHistoryPolyline = new ArrayList<>();
            ArrayList<LatLng> pointsForRawPolyline = new ArrayList<>();
            // Preference 29 shows discarded (flagged) points and preference 28 shows kept ones;
            // both are read once per draw.
            boolean showDiscarded = AppPreferences.getBoolean(29);
            boolean showKept = AppPreferences.getBoolean(28);
            while (iter.hasNext()) {
                location = iter.next();
                // Each non-zero lastCheck value is listed once; addPlaceMarkers reads the list
                // when place display is filtered.
                if(location.lastCheck!=0 && !listedPlaceIds.contains(location.lastCheck)) listedPlaceIds.add(location.lastCheck);
                // Flagged points widen the camera bounds only when discarded points are shown, but
                // they never join the polyline.
                if (!location.flagged || showDiscarded) { // displayed on the map polyline ?
                    if (location.latitude < minLatitude) {
                        minLatitude = location.latitude;
                    }
                    if (location.latitude > maxLatitude) {
                        maxLatitude = location.latitude;
                    }
                    if (location.longitude < minLongitude) {
                        minLongitude = location.longitude;
                    }
                    if (location.longitude > maxLongitude) {
                        maxLongitude = location.longitude;
                    }
                }
                LatLng geoPoint = new LatLng(location.latitude,
                        location.longitude);
                if (!location.flagged) pointsForHistoryPolyline.add(geoPoint);
                String text = location.description;
                // Points without a description show their accuracy in whole meters instead.
                if (text == null || text.isEmpty())
                    text = "Accuracy : "
                            + (int) location.accuracy + "m";
                Marker m = null;
                // Flagged points with showDiscarded get the black icon and unflagged points with
                // showKept get the white one; every other point gets no marker and no
                // markerToLocation entry.
                if (showMarkers) {
                    if (location.flagged && showDiscarded) {
                        m = googleMap
                                .a(new MarkerOptions().a(geoPoint).a(placeIconBlack)
                                        .a(TimeFormat.formatTimeRange(
                                                location.timestamp, location.time, !FeatureFlags.isAmPmSetting())
                                                + " discarded : click to delete")
                                        .b(text));

                    } else if (!location.flagged && showKept) {
                        String title = TimeFormat.formatTimeRange(
                                location.timestamp, location.time, !FeatureFlags.isAmPmSetting()) + " : click to delete";
                        m = googleMap.a(new MarkerOptions().a(geoPoint)
                                .a(placeIconWhite).a(title).b(text));
                    }
                }
                if (m != null) // Put the marker in the container
                    markerToLocation.put(m, location);
            }
            // Both polylines use the same points: the purpleColor and dp6 one is added first, then
            // the blueColor and dp3 one.
            historyPolylineFill = googleMap
                    .a(new PolylineOptions().a(ActivityIconManager.purpleColor)
                            .a((float) ActivityIconManager.dp6).a(pointsForHistoryPolyline));

            historyPolyline = googleMap
                    .a(new PolylineOptions().a(ActivityIconManager.blueColor)
                            .a((float) ActivityIconManager.dp3).a(pointsForHistoryPolyline));
        }

    }

    /**
     * Same steps as drawHistoryPolylines on the points from a_2.getRawLocations, with its own
     * polyline pair built from galvivoGreenColor, marker text that adds dbId, and markerIcon for
     * kept points. It also clears listedPlaceIds and reseeds the bounds and hasHistoryPoints, so
     * after it runs those reflect the raw points only.
     */
    private void drawRawPolylines(boolean showMarkers) {
        listedPlaceIds.clear();
        ArrayList<GpsPoint> locations;
        // Raw points always come from a_2.getRawLocations, even for a range of today.
        locations = a_2.getRawLocations(dayStart.toInt(), dayEnd.toInt());
        hasHistoryPoints = false;
        if ((locations.size() > 0) && (locations.get(0) != null)
                && ((locations.get(0).latitude != 0.0) || (locations
                .get(0).longitude != 0.0))) {
            hasHistoryPoints = true;
            this.minLatitude = locations.get(0).latitude;
            this.maxLatitude = locations.get(0).latitude;

            this.minLongitude = locations.get(0).longitude;
            this.maxLongitude = locations.get(0).longitude;
        }
        if (hasHistoryPoints) {

            // Each kept point gets the time until the next point; deleted points are dropped
            GpsPoint previousPoint = null;
            GpsPoint location = null;
            Iterator<GpsPoint> locIterator = locations.iterator();
            while (locIterator.hasNext()) {
                location = locIterator.next();
                if (previousPoint != null) {
                    previousPoint.lastSeen = location.timestamp
                            - previousPoint.timestamp;
                }
                if (location.deleted) {
                    locIterator.remove();
                    continue;
                }
                previousPoint = location;
            }
            if (location != null && location.lastSavedTime != 0) {
                location.lastSeen = location.lastSavedTime
                        - location.timestamp;
            }

            Iterator<GpsPoint> iter = locations.iterator();
            ArrayList<LatLng> pointsForRawPolyline = new ArrayList<>();
            boolean showDiscarded = AppPreferences.getBoolean(29);
            boolean showKept = AppPreferences.getBoolean(28);
            while (iter.hasNext()) {
                location = iter.next();
                if(location.lastCheck!=0 && !listedPlaceIds.contains(location.lastCheck)) listedPlaceIds.add(location.lastCheck);
                if (!location.flagged || showDiscarded) { // displayed on the map polyline ?
                    if (location.latitude < minLatitude) {
                        minLatitude = location.latitude;
                    }
                    if (location.latitude > maxLatitude) {
                        maxLatitude = location.latitude;
                    }
                    if (location.longitude < minLongitude) {
                        minLongitude = location.longitude;
                    }
                    if (location.longitude > maxLongitude) {
                        maxLongitude = location.longitude;
                    }
                }
                LatLng geoPoint = new LatLng(location.latitude,
                        location.longitude);
                if (!location.flagged) pointsForRawPolyline.add(geoPoint);
                String text = location.description;
                // The fallback text names the point as raw and adds its dbId after the accuracy.
                if (text == null || text.isEmpty())
                    text = "RAW item, Accuracy : "
                            + (int) location.accuracy + "m \nid: "+location.dbId;
                Marker m = null;
                if (showMarkers) {
                    if (location.flagged && showDiscarded) {
                        m = googleMap
                                .a(new MarkerOptions().a(geoPoint).a(placeIconBlack)
                                        .a(TimeFormat.formatTimeRange(
                                                location.timestamp, location.time, !FeatureFlags.isAmPmSetting())
                                                + " discarded : click to delete")
                                        .b(text));

                    } else if (!location.flagged && showKept) {
                        String title = TimeFormat.formatTimeRange(
                                location.timestamp, location.time, !FeatureFlags.isAmPmSetting()) + " : click to delete";
                        m = googleMap.a(new MarkerOptions().a(geoPoint)
                                .a(markerIcon).a(title).b(text));
                    }
                }
                if (m != null) // Put the marker in the container
                    markerToLocation.put(m, location);
            }
            // The fill line shares the history fill's purpleColor and dp6; the top line uses
            // galvivoGreenColor so raw points stand apart from history.
            rawPolylineFill = googleMap
                    .a(new PolylineOptions().a(ActivityIconManager.purpleColor)
                            .a((float) ActivityIconManager.dp6).a(pointsForRawPolyline));

            rawPolyline = googleMap
                    .a(new PolylineOptions().a(ActivityIconManager.galvivoGreenColor)
                            .a((float) ActivityIconManager.dp3).a(pointsForRawPolyline));
        }
    }

    /**
     * With history points the bounding box is framed; otherwise the camera goes to the last
     * GeolocStatus position, or, with no position and a range of today, an alert is shown at most
     * once per five minutes.
     */
    private void fitCamera(){
        if (hasHistoryPoints) {
            // size is the haversineMeters distance between the box's two corners; below 200, 17.0F
            // is passed to CameraUpdateFactory.a after framing, as when all points lie within one
            // building.
            double size = StringMathUtil.haversineMeters(this.minLatitude, this.minLongitude,
                    this.maxLatitude, this.maxLongitude);

            // The bounds update is bracketed by two googleMap.a calls: dp6 times 2, 4, 2 and 2
            // before it, and dp6 on all four after it.
            googleMap.a(ActivityIconManager.dp6 * 2,
                    ActivityIconManager.dp6 * 4,
                    ActivityIconManager.dp6 * 2,
                    ActivityIconManager.dp6 * 2);
            // The bounds update gets the screen width and the content height less dp56 and dp48,
            // with 0 as its last argument.
            googleMap.a(
                    CameraUpdateFactory.a(new LatLngBounds(new LatLng(
                                    this.minLatitude, this.minLongitude),
                                    new LatLng(this.maxLatitude, this.maxLongitude)),
                            ActivityIconManager.getScreenWidth(getActivity()),
                            ActivityIconManager.getContentHeight(getActivity())
                                    - ActivityIconManager.dp56 - ActivityIconManager.dp48, 0));
            googleMap.a(ActivityIconManager.dp6,
                    ActivityIconManager.dp6,
                    ActivityIconManager.dp6,
                    ActivityIconManager.dp6);
            if(size < 200) googleMap.a(CameraUpdateFactory.a(17.0F));
        } else {

            // A position of (0, 0) counts as no known position.
            if ((GeolocStatus.getLastLat() == 0.0)
                    && (GeolocStatus.getLastLon() == 0.0)) {

                if ((CalendarDate.areEqual(dayStart, a_2.today)
                        && CalendarDate.areEqual(dayEnd, a_2.today))) {// If today and no current position
                    // An alert at 10:00 suppresses the ones from redraws at 10:03, and the next
                    // shows at 10:05 or later; the static time is shared by every instance.
                    if (System.currentTimeMillis() - lastAlertTime >= 5 * DateUtils.MINUTE_IN_MILLIS) {
                        lastAlertTime = System.currentTimeMillis();
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        builder.setTitle("Map display").setMessage(
                                "You have no geolocation history or current geolocation position. Please enable location for your phone !")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }// End no current position, no history
            } else { // Display the camera position, based on current position if
                // no history
                googleMap.a(CameraUpdateFactory.a(new LatLng(GeolocStatus
                        .getLastLat(), GeolocStatus.getLastLon())));
                // 17.0F follows the move to the last position, as in the small-box case above.
                googleMap.a(CameraUpdateFactory.a(17.0F));
            }
        }
    }

    public final void refreshMap() {
        // Only a range equal to a_2.today on both ends redraws here; past ranges do not change.
        if (CalendarDate.areEqual(dayStart, a_2.today)
                && CalendarDate.areEqual(dayEnd, a_2.today)) {
            // Unlike drawMap, a missing map is not requested here.
            if (googleMap != null) {
                drawMap();
            }
        }

    }

    /**
     * Called by the f and d handlers; it blocks fitCamera until the spinner or an arrow button
     * resets the flag.
     */
    public final void onUserInteraction() {
        this.userInteracting = true;
    }


    /**
     * Inflates the menu, tints the three icons when hosted by MainActivity, and handles a one-time
     * period request passed in the arguments.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map_fragment, menu);
        mapMenuItem = menu.findItem(R.id.item_menu_map_fragment);
        removeMenuItem = menu.findItem(R.id.item_menu_assistant_item_remove);
        shareMenuItem = menu.findItem(R.id.item_menu_map_fragment_share);

        if (getActivity() instanceof MainActivity) {
            // mutate() gives each icon its own drawable state, so the tint does not spread to
            // other users of the same resource.
            mapMenuItem.getIcon().mutate().setColorFilter(ActivityIconManager.purpleColor,
                    PorterDuff.Mode.SRC_IN);
            removeMenuItem.getIcon().mutate().setColorFilter(ActivityIconManager.purpleColor,
                    PorterDuff.Mode.SRC_IN);
            shareMenuItem.getIcon().mutate().setColorFilter(ActivityIconManager.purpleColor,
                    PorterDuff.Mode.SRC_IN);
        }

        boolean remove = false;

        Bundle args = getArguments();
        if (args != null) {
            int start = args.getInt("INTENT_PERIOD_START", -1);
            int end = args.getInt("INTENT_PERIOD_END", -1);

            // The remove item is hidden whenever arguments exist and shown only when both periods
            // are positive and equal: 5 and 5 show it, while 5 and 6, or a missing -1, hide it.
            if (removeMenuItem != null)
                removeMenuItem.setVisible(remove);
            if ((start > 0) && (end > 0) && (start == end)) {
                remove = true;
                if (removeMenuItem != null)
                    removeMenuItem.setVisible(remove);

                // Spinner position 0 is selected through a_2.deviceProvider.a with 100; the
                // selection reaches onItemSelected, which redraws only if mapLoaded is true.
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        periodSpinner.setSelection(0);
                    }
                }, 100);
            }
            // Removing both keys makes the request run once, so rebuilding the menu does not show
            // the item or reset the spinner again.
            args.remove("INTENT_PERIOD_START");
            args.remove("INTENT_PERIOD_END");
        }
    }

    /**
     * The map menu item opens a popup of display toggles, the remove item calls
     * AssistantFragment.confirmRemoveCard with 5, and share composes an image of the map and page
     * and offers it through a chooser. Other items return false so they pass on.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_menu_map_fragment) {
            a_2.analyticsEvents.a("APP_NAV", "map_menu");

            // Inflated with no parent because the popup becomes its owner.
            View view = a_2.layoutInflater.inflate(R.layout.main_map_menu,
                    null);
            RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
            ImageView imageViewCancel = (ImageView) view.findViewById(R.id.titleIcon);


            CheckBox checkBoxDisplayPositions = (CheckBox) view.findViewById(R.id.checkBoxDisplayPositions);
            CheckBox checkBoxDisplayPlaces = (CheckBox) view.findViewById(R.id.checkBoxDisplayPlaces);
            CheckBox checkBoxTrajectories = (CheckBox) view.findViewById(R.id.checkBoxTrajectories);
            CheckBox checkBoxFoursquare = (CheckBox) view.findViewById(R.id.checkBoxFoursquare);
            CheckBox checkBoxGooglePlaces = (CheckBox) view.findViewById(R.id.checkBoxGooglePlaces);
            CheckBox checkBoxGoogleAwerenessPlaces = (CheckBox) view.findViewById(R.id.checkBoxGoogleAwerenessPlaces);
            CheckBox checkBoxGooglePlacesTest = (CheckBox) view.findViewById(R.id.checkBoxGooglePlacesTest);
            CheckBox checkBoxGPSHandler = (CheckBox) view.findViewById(R.id.checkBoxGPSHandler);

            // The trajectory, raw-point and places test toggles are shown only in debug.
            if (AppPreferences.debug) {
                checkBoxTrajectories.setVisibility(View.VISIBLE);
                checkBoxGPSHandler.setVisibility(View.VISIBLE);
                checkBoxFoursquare.setVisibility(View.VISIBLE);
                checkBoxGooglePlaces.setVisibility(View.VISIBLE);
                checkBoxGoogleAwerenessPlaces.setVisibility(View.VISIBLE);
                checkBoxGooglePlacesTest.setVisibility(View.VISIBLE);
            } else {
                checkBoxTrajectories.setVisibility(View.GONE);
                checkBoxGPSHandler.setVisibility(View.GONE);
                checkBoxFoursquare.setVisibility(View.GONE);
                checkBoxGooglePlaces.setVisibility(View.GONE);
                checkBoxGoogleAwerenessPlaces.setVisibility(View.GONE);
                checkBoxGooglePlacesTest.setVisibility(View.GONE);
            }

            //Menu controls behaviour
            titleBar.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(menuPopup!=null) menuPopup.dismiss();
                }
            });

            imageViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { if (menuPopup!=null) menuPopup.dismiss(); }
            });

            //Checkboxes behaviour
            checkBoxDisplayPositions.setChecked(AppPreferences
                    .getBoolean(28));
            checkBoxDisplayPositions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.setBoolean(28, isChecked);
                    if (ActivityRegistry.bannerView != null) {
                        ActivityRegistry.bannerView.drawMap();
                    }
                }
            });
            // Checked means preference 30 is set, which turns off the listedPlaceIds filter in
            // addPlaceMarkers.
            checkBoxDisplayPlaces.setChecked(AppPreferences
                    .getBoolean(30));
            checkBoxDisplayPlaces.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.setBoolean(30, isChecked);
                    if (ActivityRegistry.bannerView != null) {
                        ActivityRegistry.bannerView.drawMap();
                    }
                }
            });
            // These four toggles start an action on every change, checked or unchecked, and store
            // no state.
            checkBoxFoursquare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FoursquareLauncher.fetchVenuesAsync(hostActivity, GeolocStatus.getLastLat(), GeolocStatus.getLastLon(), GeolocStatus.lastAccuracy);
                }
            });
            checkBoxGooglePlaces.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GooglePlaces.showNearbyPlaces(hostActivity);
                }
            });
            checkBoxGoogleAwerenessPlaces.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GooglePlacesCompare.connectAwareness(hostActivity);
                }
            });
            checkBoxGooglePlacesTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GooglePlacesCompare.showComparison(hostActivity);
                }
            });
            // Preference 87 switches drawMap to trajectory mode; this listener redraws this
            // instance directly.
            checkBoxTrajectories.setChecked(AppPreferences
                    .getBoolean(87));
            checkBoxTrajectories.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.setBoolean(87, isChecked);
                    drawMap();
                }
            });
            // Preference 251 adds raw points after the history draw.
            checkBoxGPSHandler.setChecked(AppPreferences
                    .getBoolean(251));
            checkBoxGPSHandler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.setBoolean(251, isChecked);
                    drawMap();
                }
            });

            // Focusable and outside-touchable, so a touch outside the popup can dismiss it as well
            // as the title bar and cancel icon.
            menuPopup = new PopupWindow(hostActivity);
            menuPopup.setContentView(view);
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setTouchable(true);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setAnimationStyle(R.style.AnimationPopup);

            // Placed at the top end of the screen, dp6 from the edge and dp6 below the status bar;
            // this needs getView() to be non-null.
            menuPopup.showAtLocation(getView().getRootView(),
                    Gravity.END | Gravity.TOP,
                    ActivityIconManager.dp6,
                    SystemUtils.getStatusBarHeight((Context) hostActivity) + ActivityIconManager.dp6);
            return true;
        } else if (item.getItemId() == R.id.item_menu_assistant_item_remove) {
            AssistantFragment.confirmRemoveCard(hostActivity, 5);
            return true;
        } else if (item.getItemId() == R.id.item_menu_map_fragment_share) {
            // The analytics event and Subscription.incrementLoginCount run before the image is
            // built, so they count attempts that may later fail.
            a_2.analyticsEvents.a("APP_NAV", "map_menu_share");
            Subscription.incrementLoginCount();

            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void a(Bitmap snapshot) {
                    try {
                        // Destroying the cache and re-enabling it makes getDrawingCache rebuild
                        // from the current state of rootLayout, including the controls above the
                        // map.
                        rootLayout.destroyDrawingCache();
                        rootLayout.setDrawingCacheEnabled(true);
                        Bitmap pageCapture = rootLayout
                                .getDrawingCache();
                        int width = pageCapture.getWidth();
                        int height = pageCapture.getHeight();
                        // The snapshot is drawn lower by the height of previousDateButton, and the
                        // page capture is then drawn over it at the origin.
                        int yOffset = previousDateButton.getHeight();
                        Bitmap mapCapture = Bitmap.createBitmap(width, height,
                                pageCapture.getConfig());
                        Canvas canvas = new Canvas(mapCapture);
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE); // Text color
                        paint.setStyle(Paint.Style.FILL); // Fill color
                        canvas.drawPaint(paint); // Draw background
                        canvas.drawBitmap(snapshot, 0, yOffset,
                                null);
                        canvas.drawBitmap(pageCapture, 0, 0, null);

                        // A width of 1080 gives w_off 54, so w_total is 1188 and h_total is the
                        // height plus 54.
                        double width_offset_factor = 0.05; // Desired width to #% for padding

                        int w_off = (int) (width * width_offset_factor);
                        int w_total = width + (2 * w_off); // #% padding on l&r
                        int h_total = height + w_off;

                        Drawable myDrawable = ContextCompat.getDrawable(appContext,
                                R.drawable.galvivo_title);
                        int logoHeight = myDrawable.getMinimumHeight();
                        int logoWidth = myDrawable.getMinimumWidth();
                        // w_total - 2*w_off equals width, so the logo is scaled to 70% of the
                        // smaller of its own width and the page width: a 600 by 150 logo on a 1080
                        // page becomes 420 by 105 with topOffset 10, and the canvas grows by 125.
                        int fittedWidth = Math.min(logoWidth, w_total - 2*w_off);
                        double resizeFactor = 0.7 * fittedWidth / (double) logoWidth;
                        logoHeight = (int) (resizeFactor * logoHeight);
                        logoWidth = (int) (resizeFactor * logoWidth);
                        int topOffset = (int)(0.1 * logoHeight);
                        Bitmap bgLogo = Bitmap.createBitmap(w_total, h_total + logoHeight + 2 * topOffset,
                                pageCapture.getConfig());
                        paint = new Paint();
                        paint.setColor(ContextCompat
                                .getColor(appContext, R.color.galvivo_purple_dark)); // Text color
                        paint.setStyle(Paint.Style.FILL); // Fill color

                        canvas = new Canvas(bgLogo);
                        canvas.drawPaint(paint); // Draw padded background
                        canvas.drawBitmap(mapCapture, w_off, w_off, null);
                        // The rectangle centres the logo under the padded map: with the numbers
                        // above, left is (1080 - 420) / 2 + 54 = 384, right is 54 + (1080 + 420) /
                        // 2 = 804, and top is h_total + 10.
                        Rect destRect = new Rect((width - logoWidth)/2 + w_off, h_total + topOffset,
                                                  w_off + (width + logoWidth)/2, logoHeight + h_total + topOffset);
                        myDrawable.setBounds(destRect);
                        myDrawable.draw(canvas); // Draw the logo

                        // A fixed name in the cache directory, overwritten on each share.
                        File screenShot = new File(StorageUtils.getCacheDir() + "/share.png");
                        FileOutputStream outputStream = new FileOutputStream(screenShot);
                        // PNG is lossless, so the quality argument 10 is ignored.
                        bgLogo.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                        outputStream.close();
                        new StringBuilder("image saved at ").append(screenShot
                                .getAbsolutePath());
                        Intent shareIntent = new Intent(
                                android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        // The authority built from the package name plus ".provider" must match
                        // the FileProvider declared for the app, or getUriForFile throws and the
                        // catch below shows the toast.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext,
                                appContext.getApplicationContext().getPackageName() + ".provider",
                                screenShot));
                        MapFragment2.this.startActivity(Intent
                                .createChooser(shareIntent, "Share map using"));
                    } catch (Exception ex) {
                        new StringBuilder("Error building image ").append(ex);
                        Crashlytics.a(ex);
                        Toast.makeText(appContext, "Something went wrong :(",
                                Toast.LENGTH_LONG).show();

                    }
                }
            };

            try {
                // The SnapshotReadyCallback is handed to googleMap.a; exceptions thrown by that
                // call get the same handling as those inside the callback.
                googleMap.a(callback);
            } catch (Exception ex) {
                new StringBuilder("Error building image ").append(ex);
                Crashlytics.a(ex);
                Toast.makeText(appContext, "Something went wrong :(",
                        Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

}
