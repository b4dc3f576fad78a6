/*
 * Edits one place, either a stored one or a new unsaved one, through a form with name, latitude,
 * longitude and radius fields, an activity label and a map. onCreate picks the place from the
 * intent extras, trying the id first and then the name, or builds a new place from the last known
 * fix. It then wires text watchers that copy each edit into the shared `place` object and starts
 * an action mode whose accept and delete items write or remove that object. updateMap and
 * updateUserMarker redraw the map from `place` and the last fix. They run from the watchers, from
 * marker drags, on resume, after resets and on a delayed refresh, and nothing is drawn until
 * onMapReady has set googleMap.
 */
package com.galvivo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.adapters.PlaceSelectListener;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.history.RoomHistory;
import com.galvivo.history.TrackGroup;
import com.galvivo.history.WifiScan;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.LocationInput;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.Flag;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.PlaceDialog;
import com.galvivo.ui.debug.LocationRoomCheckActivity;

import java.util.Date;

/**
 * Acts as its own ActionMode.Callback, so the accept and delete toolbar items are handled here. It
 * is also the OnMapReadyCallback passed to getMapAsync in onCreate.
 */
public class PlaceActivity extends android.support.v7.app.AppCompatActivity implements ActionMode.Callback, OnMapReadyCallback
{
	/**
	 * The place under edit, shared by every watcher, button and map callback. Its creationTime
	 * field is used throughout as the id of the linked activity: it is read by the picker, written
	 * on a pick, drawn by updateActivity and cleared by the resets. Later checks treat id 0 as a
	 * place that has not been saved yet.
	 */
	Place place;
	ScrollView scrollView;
	private LinearLayout focusLayout;
	EditText nameEdit, latitudeEdit, longitudeEdit, radiusEdit;
	private TextView saveTimeView;
	private TextView updateTimeView;
	private ImageView activityImage;
	TextView activityView;
	private Button roomsButton;
	private Button resetButton;
	private Button resetSaveButton;
	private Button fusionButton;
	private TextView debugMatrixView;
	private TextView debugInfoView;
	private RelativeLayout workLayout;
	private Button homeButton;
	
	private MapFragment mapFragment;
	private GoogleMap googleMap;
	private Marker placeMarker;
	Circle placeCircle;
	private Marker userMarker;
	/**
	 * The name taken from the extras, or the stored name of the loaded place. It sets the action
	 * mode title, and on accept it is compared with place.name to tell a rename from a plain
	 * update. It stays null for a new place opened without a name.
	 */
	private String originalName;
	/**
	 * Set to false when the action mode is created, and set to true just before mode.finish()
	 * after a successful save, archive or delete.
	 */
	Flag actionState = new Flag();
	
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The id takes priority. The name lookup below runs only when no place was found by
			// id; for example, placeId 0 with placeName "Gym" falls through to
			// getPlaceByName("Gym").
			long placeId = extras.getLong("placeId");
			if (placeId > 0)
			{
				place = PlaceStore.getPlace(placeId);
			}
			originalName = extras.getString("placeName");
			if (place == null && originalName != null && !originalName.isEmpty())
			{
				place = PlaceStore.getPlaceByName(originalName);
			}
			// Falls back to the stored name, so a later rename is detected against what the store
			// holds.
			if (originalName == null && place != null)
				originalName = place.name;
		}
		// With no match, a new place is built at the last known position with a 25 m radius, a
		// weight taken from the last accuracy, type 0 and confirmed false. Its id is left as the
		// constructor sets it, which the id==0 checks below rely on.
		if (place == null)
		{
			place = new Place("");
			place.latitude = GeolocStatus.getLastLat();
			place.longitude = GeolocStatus.getLastLon();
			place.rooms = 0;
			place.radius = 25;
			place.weight = Place.getAccuracyLevel(GeolocStatus.lastAccuracy);
			place.confirmed = false;
			place.type = 0;
			// The drag hint is passed as a Runnable together with a 500 argument.
			android.support.design.b.a_2.deviceProvider.a(new Runnable()
			{
				public final void run()
				{
					Toast.makeText(PlaceActivity.this, "Drag and drop the black pin to move the place", 1).show();
				}
			}, 500L);
		}
		// The place is settled before the layout is inflated, so all view setup below can use
		// place without a null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_place);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		focusLayout = (LinearLayout) findViewById(R.id.focus);
		
		// Get a handle to the Map Fragment
		mapFragment = ((MapFragment)getFragmentManager().findFragmentById(R.id.map));
		// googleMap stays null until onMapReady runs, so any updateMap call before then only hides
		// the map view.
		mapFragment.getMapAsync(this);

		nameEdit = (EditText) findViewById(R.id.editTextName);
		latitudeEdit  = (EditText) findViewById(R.id.editTextLatitude);
		longitudeEdit  = (EditText) findViewById(R.id.editTextLongitude);
		radiusEdit = (EditText) findViewById(R.id.editTextRadius);
		saveTimeView  = (TextView) findViewById(R.id.textViewSaveTime);
		updateTimeView  = (TextView) findViewById(R.id.textViewUpdateTime);
		activityImage  = (ImageView) findViewById(R.id.imageActivty);
		activityView  = (TextView) findViewById(R.id.textViewActivity);
		roomsButton = (Button) findViewById(R.id.buttonRooms);
		resetButton = (Button) findViewById(R.id.buttonReset);
		resetSaveButton = (Button) findViewById(R.id.buttonResetSave);
		fusionButton = (Button) findViewById(R.id.buttonFusion);
		debugMatrixView = (TextView) findViewById(R.id.textViewDebugMatrix);
		debugInfoView = (TextView) findViewById(R.id.textViewDebugInfo);
		workLayout = (RelativeLayout) findViewById(R.id.rl_set_as_work);
		homeButton = ((Button) findViewById(R.id.button_set_as_home));
		
		// hide the room and reset buttons for unsaved places
		if(place.id == 0) {
			roomsButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);
			resetSaveButton.setVisibility(View.GONE);
		}
		
		nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				// Only the in-memory place changes here; nothing is stored until the accept
				// action. showPlace's setText also passes through this watcher.
				place.name = nameEdit.getText().toString();
			}
		});

		latitudeEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// Text that fails to parse, such as "", "-" or "1.2.", leaves the previous
					// latitude in place, but the map is still redrawn with it.
					place.latitude = Double.valueOf(latitudeEdit.getText().toString());
				}
				catch(NumberFormatException nfe)
				{
				}
				updateMap();
			}
		});

		longitudeEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// The same rule applies as for latitude: a parse failure keeps the old
					// longitude.
					place.longitude = Double.valueOf(longitudeEdit.getText().toString());
				}
				catch(NumberFormatException nfe)
				{	
				}
				updateMap();
			}
		});
		
		radiusEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				String radiusText = radiusEdit.getText().toString();
				try
				{
					// showPlace writes the radius with an "m" suffix, so the suffix is stripped
					// here. For example, "150m" becomes "150" and then 150. A lone "m" is only one
					// character long, so it reaches the plain parse and throws, leaving the radius
					// unchanged. replace removes every "m", so "1m5" parses as 15.
					if (radiusText.length()>=2&&radiusText.contains("m"))
						place.radius = Integer.parseInt(radiusText.replace("m", ""));
					else
						place.radius = Integer.parseInt(radiusText);
				}
				catch(NumberFormatException nfe)
				{
				}
				updateMap();
			}
		});
		
		activityView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final ActivityPickerDialog picker = new ActivityPickerDialog(PlaceActivity.this);
				picker.setShowArchived(true);
				// The picker is given the activity id currently stored in creationTime.
				picker.setCategoryId(place.creationTime);
				picker.setPrimaryListener(new OnItemChangedListener() {
					public void onItemChanged(Activity2 activity, boolean click)
					{
						// A pick always triggers the goal Runnable with the new id.
						// place.creationTime changes only when the id differs, and only then are
						// the label highlighted and redrawn. The new link is stored only when the
						// edit is accepted.
						ActivityRegistry.setCurrentActivity(PlaceActivity.this);
						final long activityId = activity.id;
						android.support.design.b.a_2.deviceProvider.a(new Runnable() {
							public void run() {
								android.support.design.b.a_2.activityDialogs.showGoalById(activityId);
							}
						}, 200L);
						if (activityId != place.creationTime)
						{
							place.creationTime = activityId;
							AnimationHelper.highlight(activityView);
							updateActivity();
						}
					}
				});
				picker.show();
			}
		});
		
		roomsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The visit screen opens only while PlaceTracker reports this place as the current
				// one; for any other place an explanatory dialog is shown. An unsaved place (id 0)
				// opens the visit screen only if the current place id is also 0.
				if (PlaceTracker.currentPlaceId == place.id)
				{
					final Intent visitIntent = new Intent(PlaceActivity.this, PlaceVisitActivity.class);
					visitIntent.putExtra("placeId", place.id);
					PlaceActivity.this.startActivity(visitIntent);
				}
				else
				{
					android.support.v7.app.AlertDialog.Builder updateAlert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
					updateAlert.setTitle("Save rooms");
					updateAlert.setMessage("You can only save rooms when you are currently in the place, so that the app can find them again.\n\nPlease come back when you are in " + place.name + " !");
					updateAlert.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					updateAlert.show();
				}
			}
		});
		// This overrides the hiding done above for unsaved places. The rooms button shows whenever
		// preference 19 is set or the place has at least one room.
		if (!AppPreferences.getBoolean(19) && (place == null || place.rooms<=0))
			roomsButton.setVisibility(View.GONE);
		else
			roomsButton.setVisibility(View.VISIBLE);
			
		resetButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// ask confirmation before resetting
				android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
				alert.setTitle("Reset place " + place.name);
				alert.setMessage("The place will stay in your history, but all location data will be erased.");
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface di, int which)
					{
						// Resetting to 0,0 makes updateMap treat the place as having no location
						// and hide the map. The radius returns to 25 and the activity link is
						// cleared. The result is stored at once and every wifi scan for this id is
						// deleted before the form is refilled.
						place.latitude = 0;
						place.longitude = 0;
						place.weight = 0;
						place.radius = 25;
						place.creationTime = 0;
						PlaceStore.updatePlace(place);
						WifiScanManager.deleteAllScans(place.id);
						updateMap();
						updateUserMarker();
						showPlace();
						di.dismiss();
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface di, int which)
					{
						di.dismiss();
					}
				});
				alert.show();
		    }
		});
		
		resetSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A last fix of exactly 0,0 counts as no fix, the same convention updateMap uses
				// for places. In that case the dialog offers only Cancel, and the place is left
				// untouched.
				if(GeolocStatus.getLastLat()==0 && GeolocStatus.getLastLon()==0) {
					// no location fix, the place cannot be reset
					android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
					alert.setTitle("Reset place " + place.name);
					alert.setMessage("Your geolocation status is not fixed, the place cannot be reset now.");
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface di, int which)
						{
							di.dismiss();
						}
					});
					alert.show();
					return;
				}
				// ask confirmation before resetting
				android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
				alert.setTitle("Reset place " + place.name);
				alert.setMessage("The place will stay in your history, but all location data will be erased.\n\nThis place will be saved again now.");
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface di, int which)
					{
						place.latitude = 0;
						place.longitude = 0;
						place.weight = 0;
						place.radius = 25;
						place.creationTime = 0;
						PlaceStore.updatePlace(place);
						WifiScanManager.deleteAllScans(place.id);
						
						ActivityRegistry.setCurrentActivity(PlaceActivity.this);
						// After the same clearing steps as the plain reset, a LocationInput
						// carrying this place's id is built and processed.
						LocationInput gNewSample = new LocationInput(1,place.id,0,0,null);
						gNewSample.process();
						
						// reload and redisplay the place every second, six times
						for(int i = 0;i<5+1;i++){
							android.support.design.b.a_2.deviceProvider.a(new Runnable()
							{
								@Override
								public void run()
								{
									place = PlaceStore.getPlace(place.id);
									updateMap();
									updateUserMarker();
									showPlace();
								}
							}, i*1000);
						}
	
						di.dismiss();
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface di, int which)
					{
						di.dismiss();
					}
				});
				alert.show();
			}
		});
			
		fusionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final PlaceDialog fusionDialog = new PlaceDialog(PlaceActivity.this);
				fusionDialog.setSortByDistance();
				fusionDialog.setSelectionListener(new PlaceSelectListener()
				{
					public void onPlaceSelected(final Place selectedPlace, boolean click)
					{
						// A null selection or an unsaved one (id 0) is ignored. fusePlaces gets
						// the selected id first and this place's id second, matching the dialog
						// text that the selected place is merged into this one.
						if (selectedPlace != null && selectedPlace.id != 0)
						{
							final long fusedId = selectedPlace.id;
							android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
							alert.setTitle("Fusion places");
							alert.setMessage("The place " + selectedPlace.name + " will be fusioned into " + place.name);
							alert.setPositiveButton("Fusion", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface di, int which)
								{
									DataMaintenance.fusePlaces(fusedId, place.id, null);
									di.dismiss();
								}
							});
							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface di, int which)
								{
									di.dismiss();
								}
							});
							alert.show();
						}
					}
				});
				fusionDialog.createDialog();
			}
		});
		
		debugMatrixView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final Intent checkIntent = new Intent(PlaceActivity.this, LocationRoomCheckActivity.class);
				// The check screen receives the place name rather than its id.
				checkIntent.putExtra("place", place.name);
				PlaceActivity.this.startActivity(checkIntent);
			}
		});
		
		workLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A confirmed work place that is null or 0 means none is set yet, so this place is
				// set directly. If the confirmed work place is this place, only a toast is shown.
				// Otherwise the user confirms the swap, and resetPlace(2) runs before setUserWork.
				Long workPlaceId = PlacePredictor.getConfirmedWork();
				if(workPlaceId!=null && workPlaceId!=0) {
					if (workPlaceId == place.id) {
						Toast.makeText(PlaceActivity.this, "This already is your work place", Toast.LENGTH_SHORT).show();
						return;
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(PlaceActivity.this);
					alert.setTitle("Set as work place?");
					alert.setMessage(String.format("Replace %s with %s as your new work place?", PlaceStore.getPlaceName(workPlaceId), PlaceStore.getPlaceName(place.id)));
					alert.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PlacePredictor.resetPlace(2);
							PlacePredictor.setUserWork(place.id);
							Toast.makeText(PlaceActivity.this, "This is now your work place", Toast.LENGTH_LONG).show();
						}
					});
					
					alert.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					AlertDialog dialog = alert.create();
					dialog.show();
				}
				else {
					PlacePredictor.setUserWork(place.id);
					Toast.makeText(PlaceActivity.this, "This is now your work place", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// This mirrors the work flow above, with getConfirmedHome, resetPlace(1) and
					// setUserHome.
					Long homePlaceId = PlacePredictor.getConfirmedHome();
					if(homePlaceId!=null && homePlaceId!=0) {
						if (homePlaceId == place.id) {
							Toast.makeText(PlaceActivity.this, "Place already saved as your home.", Toast.LENGTH_SHORT).show();
							return;
						}
						AlertDialog.Builder alert = new AlertDialog.Builder(PlaceActivity.this);
						alert.setTitle("Set as home?");
						alert.setMessage(String.format("Replace %s with %s as your home?", PlaceStore.getPlaceName(homePlaceId), PlaceStore.getPlaceName(place.id)));
						alert.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PlacePredictor.resetPlace(1);
								PlacePredictor.setUserHome(place.id);
								Toast.makeText(PlaceActivity.this, "Place now saved as your Home.", Toast.LENGTH_LONG).show();
							}
						});
						
						alert.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
						AlertDialog dialog = alert.create();
						dialog.show();
					}
					else {
						PlacePredictor.setUserHome(place.id);
						Toast.makeText(PlaceActivity.this, "Place now saved as your Home.", Toast.LENGTH_LONG).show();
					}
					
					
			}							
		});
		
		// The edit toolbar starts at once. showPlace runs after every watcher is attached, so
		// filling the fields also runs them; for example, "25m" is parsed back to 25 and updateMap
		// is called.
		startActionMode(this);
		showPlace();
		
		// setNavigationBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
		    Window window = getWindow();
		    window.setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws both markers each time the screen returns, since the last fix may have moved. A
		// null place ends the screen.
		if(place!=null) {
			updateMap();
			updateUserMarker();
		} else {
			finish();
		}
	}

	public void onStop()
	{
		if (placeMarker != null)
			placeMarker.a();
		if (userMarker != null)
			userMarker.a();
		if (googleMap != null)
			googleMap.a();
		super.onStop();
	}
	
	void updateMap()
	{
		// The map view is hidden while the map is not ready, the place is null, or the place sits
		// at 0,0, which is the reset state. Otherwise a new marker and circle are built from the
		// current fields on every call.
		if (googleMap == null || place == null)
		{
			if (mapFragment.getView() != null)
				mapFragment.getView().setVisibility(View.GONE);
		}
		else if (place.latitude==0 && place.longitude==0)
		{
			if (mapFragment.getView() != null)
				mapFragment.getView().setVisibility(View.GONE);
		}
		else
		{
			if (mapFragment.getView() != null)
				mapFragment.getView().setVisibility(View.VISIBLE);
			
			LatLng location = new LatLng(place.latitude, place.longitude);
			if (placeMarker != null)
				placeMarker.a();
			// The marker carries the place name and uses the black pin drawable that the hint
			// toast tells the user to drag.
			placeMarker = googleMap.addMarker(new MarkerOptions().position(location).a(place.name).a(true).a(android.support.design.b.a_2.markerFromResource(R.drawable.ic_place_black_48dp)));
			placeMarker.e();
			if (placeCircle != null)
				placeCircle.a();
			placeCircle = googleMap.addCircle(new CircleOptions().center(location)
					.radius((double)place.radius)
					.a((float)(ActivityIconManager.dp2))
					.a(ActivityIconManager.purpleColor));
			// center and zoom place on map
			if (place.radius>=200)
			{
				double latDelta = ((double)(place.radius))/111325.0;
				double longDelta = ((double)(place.radius))/111325.0 * (1.0/Math.cos(Math.toRadians(place.latitude)));
				LatLngBounds bounds = new LatLngBounds(new LatLng(place.latitude-latDelta, place.longitude-longDelta), new LatLng(place.latitude+latDelta, place.longitude+longDelta));
				// The bounds are fitted into a box as wide as the screen and dp200 high, with a
				// padding of 3*dp6.
				googleMap.a(CameraUpdateFactory.newLatLngBounds(bounds, ActivityIconManager.getScreenWidth(PlaceActivity.this),ActivityIconManager.dp200,3*ActivityIconManager.dp6));
			}
			else
			{
				// Below 200 m the camera is centred on the place instead of fitting bounds.
				googleMap.a(CameraUpdateFactory.newLatLng(location));
				googleMap.a(CameraUpdateFactory.a(17.0F));
			}
		}
	}

	void updateUserMarker()
	{
		if (googleMap != null)
		{
			// The marker is drawn at the last fix even when that fix is 0,0, unlike the place
			// marker.
			double lat = GeolocStatus.getLastLat();
			double lon = GeolocStatus.getLastLon();
			LatLng location = new LatLng(lat, lon);
			if (userMarker != null)
				userMarker.a();
			userMarker = googleMap.addMarker(new MarkerOptions().position(location).a("Your position").a(android.support.design.b.a_2.defaultMarker(180.0F)));
		}
	}
	
	/**
	 * Fills the form from place. Because setText fires the watchers, place is parsed back from the
	 * text and the map is redrawn. Focus is moved to focusLayout so the name field does not keep
	 * the cursor. A null place finishes the activity.
	 */
	final void showPlace()
	{
		if (place != null)
		{
			new StringBuilder("displaying place ").append(place.name).append(", id ").append(place.id);
			nameEdit.setText(place.name);
			nameEdit.clearFocus();
			focusLayout.requestFocus();
			latitudeEdit.setText(Double.toString(place.latitude));
			longitudeEdit.setText(Double.toString(place.longitude));
			radiusEdit.setText(Integer.toString(place.radius) + "m");
			updateActivity();
			// Both timestamps use the app zone offset. The final argument is the inverse of the
			// AM/PM setting.
			saveTimeView.setText("First saved : " + TimeFormat.format(place.timestampFirst, android.support.design.b.a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
			updateTimeView.setText("Last updated : " + TimeFormat.format(place.timestampUpdate, android.support.design.b.a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
			
			if (AppPreferences.debug)
			{
				// Debug mode only: the text lists the place's flags and Foursquare data, then one
				// line per stored wifi scan. A scan line carries a room name only when its groupId
				// is non-zero.
				RoomHistory locCache = WifiScanManager.getLocationCache(place.id);
				// add complete status line with all rooms and records
				debugInfoView.setVisibility(View.VISIBLE);
				String debugString = "Rooms : " + place.rooms + ", Confirmed : " + place.confirmed + ","  + Place.getTypeName(place.type)
						+ "\nFoursquare id : " + place.foursquareId + ", category : " + place.foursquareCategory;
				debugString += "\nRooms : " + locCache.roomCount() + ", scans : " + locCache.totalRecords() + ", records : " + locCache.totalScans();
				for (TrackGroup room : locCache.rooms)
				{
					for (WifiScan log : room.items)
					{
						if(log.groupId != 0L)
						{
							debugString += "\n" + RoomCache.getRoomName(log.groupId) + " / " + TimeFormat.formatDate(new Date(log.scanTime)) + " : " + log.networkCount + " networks, " + log.proximity + "%";
						}
						else
						{
							debugString += "\n" + TimeFormat.formatDate(new Date(log.scanTime)) + " : " + log.networkCount + " networks, " + log.proximity + "%";
						}
					}
				}
				
				debugInfoView.setText(debugString);
			}
			else
			{
				debugInfoView.setVisibility(View.GONE);
			}
		}
		else
		{
			this.finish();
		}
	}
	
	/**
	 * Preference 306 hides the whole activity row. Otherwise the icon, capitalised key and colour
	 * are all looked up from the id stored in place.creationTime.
	 */
	final void updateActivity()
	{
		if (AppPreferences.getBoolean(306))
		{
			activityImage.setVisibility(View.GONE);
			activityView.setVisibility(View.GONE);
		}
		else
		{
			activityImage.setVisibility(View.VISIBLE);
			activityView.setVisibility(View.VISIBLE);
			ActivityIconManager.bindIcon(activityImage, place.creationTime, null, true, false, 1, 0L);
			activityView.setText(StringMathUtil.capitalize(ActivityCache.getKey(place.creationTime)));
			activityView.setTextColor(ActivityCache.getColor(place.creationTime));
		}
	}

	/**
	 * Delete on an unsaved place (id 0) only ends the action mode, so nothing is stored. For a
	 * saved place a dialog offers Archive or Unarchive, Delete and Cancel. Unarchive only clears
	 * the ignored flag and keeps the screen open, while Archive and Delete end the mode.
	 */
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
	{
		if (item.getItemId() == R.id.action_delete)
		{
			if (place.id == 0)
			{
				actionState.enabled = true;
				mode.finish();
			}
			else
			{
				final android.support.v7.app.AlertDialog areYouSure = new android.support.v7.app.AlertDialog.Builder(this).create();
				areYouSure.setTitle("Delete or Archive Place");
				areYouSure.setMessage("Archived places stay in your history, but will not be guessed again");
				if (place.ignored)
				{
					areYouSure.setButton(DialogInterface.BUTTON_NEUTRAL,"Unarchive",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							PlaceStore.setIgnored(place.id, false);
							dialog.dismiss();
						}
					});
				}
				else
				{
					areYouSure.setButton(DialogInterface.BUTTON_NEUTRAL,"Archive",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							PlaceStore.setIgnored(place.id, true);
							dialog.dismiss();
							actionState.enabled = true;
							mode.finish();
						}
					});
				}
				areYouSure.setButton(DialogInterface.BUTTON_NEGATIVE,"Delete", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// delete place
						DataMaintenance.deletePlace(place.id);

						if (ActivityRegistry.adapter != null)
							ActivityRegistry.adapter.onPlaceChanged(new Place(""));
						if (ActivityRegistry.navFragment != null)
							ActivityRegistry.navFragment.refreshDialog();
						dialog.dismiss();
						actionState.enabled = true;
						mode.finish();
					}
				});
				areYouSure.setButton(DialogInterface.BUTTON_POSITIVE,"Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}); 
				areYouSure.show();
			}
			return true;
		}
		else if (item.getItemId() == R.id.action_accept)
		{
			// On accept, a new place is checked before saving. An empty name highlights the field,
			// and a name already in use shows an alert with the screen left open. Only a free,
			// non-empty name is saved, after which the mode ends.
			android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "placeactivity_edit_complete");
			boolean saved = false;
			if (place.id == 0)
			{
				// new place
				if (place.name.isEmpty())
				{
					AnimationHelper.highlight(nameEdit);
				}
				else if (PlaceStore.isKnownName(place.name))
				{
					android.support.v7.app.AlertDialog.Builder newAlert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
					newAlert.setTitle("Save new place");
					newAlert.setMessage("You have already saved a place named " + place.name);
					newAlert.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					newAlert.show();
				}
				else
				{
					PlaceStore.savePlace(place);
					saved = true;
				}
			}
			else if (!StringMathUtil.equalsIgnoreCaseNullable(originalName,place.name))
			{
				// claimName returns the id of another place already holding the name, or 0 when
				// the name is free. A non-zero id leads to the fusion dialog. Both of its buttons
				// end the mode, but only OK merges and renames.
				long fusedId = PlaceStore.claimName(place.id, place.name, null);
				if (fusedId != 0)
				{
					// fusion needed
					android.support.v7.app.AlertDialog.Builder confirmAlert = new android.support.v7.app.AlertDialog.Builder(PlaceActivity.this);
					confirmAlert.setTitle("Rename place " + originalName);
					confirmAlert.setMessage("There is already a place named " + place.name + " in your places, do you want to fusion them ?");
					confirmAlert.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							DataMaintenance.fusePlaces(fusedId, place.id, null);
							PlaceStore.renamePlace(place.id, place.name, null);
							if (ActivityRegistry.adapter != null)
								ActivityRegistry.adapter.onPlaceChanged(place);
							if (ActivityRegistry.navFragment != null)
								ActivityRegistry.navFragment.refreshDialog();
								TimeslotHistory.flushUpdate(false);
								dialog.dismiss();
								mode.finish();
						}
					});
					confirmAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							mode.finish();
						}
					});
					confirmAlert.show();
				}
				else
				{
					// The name was free, so listeners are told about the changed place and the
					// timeslot history is flushed before the mode ends.
					if (ActivityRegistry.adapter != null)
						ActivityRegistry.adapter.onPlaceChanged(place);
					if (ActivityRegistry.navFragment != null)
						ActivityRegistry.navFragment.refreshDialog();
						TimeslotHistory.flushUpdate(false);
						saved = true;
				}
			}
			else
			{
				// Unchanged name: the current field values are written with updatePlace.
				PlaceStore.updatePlace(place);
				saved = true;
			}
			// saved stays false while a dialog is pending or input is rejected, so those paths
			// keep the toolbar open or leave closing it to a dialog button.
			if (saved)
			{
				actionState.enabled = true;
				mode.finish();
			}
			return true;
		}
		else
		{
			new StringBuilder("item.getItemId() = ").append(item.getItemId());
			return false;
		}
	}

	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_edit, menu);
		// The title uses the stored name rather than the live field, so it does not change while
		// typing.
		if (originalName!=null)
			mode.setTitle("Edit " + originalName);
		else
			mode.setTitle("Save new place");
		actionState.enabled=false;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// The menu inflated in onCreateActionMode is left as it is.
		return false;
	}

	/**
	 * Every way the mode ends, whether accept, delete, archive or the close button, reaches this
	 * callback. The keyboard is hidden and the screen is finished.
	 */
	public void onDestroyActionMode(ActionMode mode)
	{
		android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		finish();
	}

	@Override
	public final void onMapReady(GoogleMap map)
	{
		// From here on, updateMap can draw. The first drag callback hides the circle for the drag.
		// The second writes the dropped position into place and into both coordinate fields, whose
		// watchers call updateMap as well.
		googleMap = map;
		googleMap.a(new com.google.android.gms.maps.j() {
		    @Override
		    public void a() {
		        // keep the scroll view from scrolling while the marker is dragged
				if (placeCircle != null) {
					placeCircle.a();
				}
				scrollView.requestDisallowInterceptTouchEvent(true);
		    }

		    @Override
		    public void a(Marker marker) {
		        // store the marker position once dragging ends
		        LatLng position = marker.b();
		        place.latitude = position.a;
				place.longitude = position.b;
				latitudeEdit.setText(Double.toString(place.latitude));
				longitudeEdit.setText(Double.toString(place.longitude));
				updateMap();
				
				// let the scroll view scroll again
				scrollView.requestDisallowInterceptTouchEvent(false);	
		    }
		});
		// Draws once straight away and passes a second redraw with a 1000 argument, so a fix that
		// arrives shortly after opening also gets drawn.
		updateMap();
		updateUserMarker();
		// refresh the map again after a second
		android.support.design.b.a_2.deviceProvider.a(new Runnable()
		{
			public void run()
			{
				updateMap();
				updateUserMarker();
				
			}
		}, 1000L);
	}
}
