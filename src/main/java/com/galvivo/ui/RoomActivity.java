package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.R;
import com.galvivo.location.FeatureFlags;
import com.galvivo.model.Contact;
import com.galvivo.ui.debug.LocationRoomCheckActivity;

import java.util.Date;

/**
 * Screen for viewing and editing one room of a place: shows the place on a map, the room's wifi
 * scan history, and offers rename, merge, delete and reset through an action mode that closes the
 * activity when it ends.
 */
public class RoomActivity extends android.support.v7.app.AppCompatActivity implements ActionMode.Callback, com.google.android.gms.maps.s {

	private LinearLayout focusLayout;

	long roomId;
	long placeId;
	com.galvivo.model.Place place;
	String roomName;
	String placeName;
	private String originalRoomName;

	private TextView updateTimeText;
	private TextView debugInfoText;
	private Button resetButton;
	private TextView debugMatrixText;

	private MapFragment mapFragment;
	private com.google.android.gms.maps.b_2 map;
	private com.google.android.gms.maps.model.d placeMarker;
	com.google.android.gms.maps.model.c_2 accuracyCircle;

	private com.google.android.gms.maps.model.d userMarker;

	private com.galvivo.model.Flag actionState = new com.galvivo.model.Flag();

	EditText nameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras, an empty place or room name, an unknown place, or a room id of 0 all
		// call finish(), but onCreate keeps running, so later code must tolerate a null place or a
		// zero roomId.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			placeName = extras.getString("placeName");
			roomName = extras.getString("roomName");
			originalRoomName = roomName;
			(new StringBuilder()).append(placeName).append(" / ").append(roomName);
			if (placeName == null || placeName.isEmpty() || roomName == null || roomName.isEmpty()) {
				finish();
			} else {
				place = com.galvivo.data.PlaceStore.getPlaceByName(placeName);
			}
		} else {
			finish();
		}

		if (place == null)
			finish();
		else {
			placeId = place.id;
			// A result of 0 means no room with this name exists under the place.
			roomId = com.galvivo.data.RoomCache.findRoomId(placeId, roomName);
			if (roomId == 0)
				finish();
		}

		setContentView(R.layout.location_room);
		focusLayout = (LinearLayout)findViewById(R.id.focus);

		mapFragment = (com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// The map arrives asynchronously in a(); until then map is null and updateMap and
		// updateUserMarker do nothing.
		mapFragment.a(this);
		nameEdit = (EditText)findViewById(R.id.editTextName);
		updateTimeText = (TextView)findViewById(R.id.textViewUpdateTime);
		resetButton = (Button)findViewById(R.id.buttonReset);
		debugInfoText = (TextView)findViewById(R.id.textViewDebugInfo);
		debugMatrixText = (TextView)findViewById(R.id.textViewDebugMatrix);
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// roomName follows every edit, so Reset, rename and the action mode title use the
				// text as typed, not the saved name.
				roomName = nameEdit.getText().toString();
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(RoomActivity.this);
				builder.setTitle("Reset room " + roomName);
				builder.setMessage("The room will stay in your history, but all location data will be erased.\n\nThis room will be saved again now.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The scans are deleted before the new input is processed, so the room's
						// location data starts again from this single save.
						com.galvivo.data.WifiScanManager.deleteActivityScans(placeId, roomId);
						com.galvivo.ActivityRegistry.setCurrentActivity(RoomActivity.this);
						(new com.galvivo.location.LocationInput(1, placeId, roomId, 0, null)).process();
						// refresh the room info every 500 ms for about 15 seconds
						for (int i = 1; i < 30; i+=1)
							android.support.design.b.a_2.deviceProvider.postDelayed(new Runnable() {
								@Override
								public void run() {
									// nameEdit is only a guard here; it is never cleared in this
									// class, so the callbacks still run after the activity
									// finishes.
									if (nameEdit != null)
										updateRoomInfo();
								}
							}, 500 * i);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		debugMatrixText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RoomActivity.this, LocationRoomCheckActivity.class);
				intent.putExtra("place", placeName);
				startActivity(intent);
			}
		});

		// The action mode is the whole edit UI; closing it by any path calls onDestroyActionMode,
		// which finishes the activity.
		startActionMode(this);

		// Skipped when roomId is 0, since finish() was already called and there are no scans to
		// show.
		if (roomId != 0)
			updateRoomInfo();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(
					ContextCompat.getColor(android.support.design.b.a_2.appContext, R.color.galvivo_purple_dark));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		updateMap();
		updateUserMarker();
	}

	@Override
	public void onStop() {
		// Markers and map are released on stop; onResume and the map callback rebuild them.
		if (placeMarker != null)
			placeMarker.a();
		if (userMarker != null)
			userMarker.a();
		if (map != null)
			map.a();
		super.onStop();
	}


	/**
	 * Centres the map on the place and draws its marker and radius circle, hiding the map when
	 * there is no map, no place, or coordinates of exactly 0,0.
	 */
	final void updateMap() {
		if (map != null && place != null) {
			if (place.latitude != 0 || place.longitude != 0) {
				if (mapFragment.getView() != null)
					mapFragment.getView().setVisibility(View.VISIBLE);
				com.google.android.gms.maps.model.LatLng placePos =
						new com.google.android.gms.maps.model.LatLng(place.latitude, place.longitude);
				map.a(com.google.android.gms.maps.a_2.a(placePos));
				map.a(com.google.android.gms.maps.a_2.a(17.0f));
				// The old marker and circle are removed first so repeated calls, including after
				// each drag, do not stack copies.
				if (placeMarker != null)
					placeMarker.a();
				placeMarker = map.a(new MarkerOptions()
								.a(placePos)
								.a(place.name)
								.a(true)
								.a(android.support.design.b.a_2.markerFromResource(R.drawable.ic_place_black_48dp))
				);
				// The marker is draggable; the drag-end callback in a() writes its position back
				// into place.
				placeMarker.e();
				int colorBlue = ContextCompat.getColor(android.support.design.b.a_2.appContext, R.color.galvivo_blue);
				if (accuracyCircle != null)
					accuracyCircle.a();
				accuracyCircle = map.a(new CircleOptions()
								.a(placePos)
								.a((double) place.radius)
								.a((float) ActivityIconManager.dp2)
								.a(colorBlue)
				);
				// Large radii fit the whole circle in view; smaller ones keep the fixed zoom 17
				// set above.
				if (place.radius >= 200) {
					// 111325 metres per degree of latitude
					double latDelta = (double) place.radius / 111325d;
					// A degree of longitude shrinks with cos(latitude); at 60° a 200 m radius
					// spans about 0.0018° of latitude and 0.0036° of longitude.
					double lonDelta = (double) place.radius / 111325d * (1 / Math.cos(Math.toRadians(place.latitude)));
					com.google.android.gms.maps.model.LatLngBounds bounds = new com.google.android.gms.maps.model.LatLngBounds(
							new com.google.android.gms.maps.model.LatLng(place.latitude - latDelta, place.longitude - lonDelta),
							new com.google.android.gms.maps.model.LatLng(place.latitude + latDelta, place.longitude + lonDelta)
					);
					// Padding is three times dp6 on every side of the bounds.
					map.a(com.google.android.gms.maps.a_2.a(bounds, ActivityIconManager.getScreenWidth(this), ActivityIconManager.dp240, 3 * ActivityIconManager.dp6));
				} else {
					map.a(com.google.android.gms.maps.a_2.a(placePos));
					map.a(com.google.android.gms.maps.a_2.a(17.0f));
				}
			} else if (mapFragment.getView() != null) {
				mapFragment.getView().setVisibility(View.GONE);
			}
		} else if (mapFragment.getView() != null) {
			mapFragment.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the marker at the last known position; it has no check for whether a position was
	 * ever recorded.
	 */
	final void updateUserMarker() {
		if (map != null) {
			com.google.android.gms.maps.model.LatLng here =
					new com.google.android.gms.maps.model.LatLng(
							com.galvivo.location.GeolocStatus.getLastLat(),
							com.galvivo.location.GeolocStatus.getLastLon());
			if (userMarker != null)
				userMarker.a();
			userMarker = map.a(new MarkerOptions()
							.a(here)
							.a("Your position")
							.a(android.support.design.b.a_2.defaultMarker(180.0f))
			);
		}

	}

	/**
	 * Resetting the text also passes through the TextWatcher, so roomName keeps the same value;
	 * focus moves away so the keyboard does not open.
	 */
	final void updateRoomInfo() {
		nameEdit.setText(this.roomName);
		nameEdit.clearFocus();
		focusLayout.requestFocus();
		int nbScans = 0;
		long lastScanTime = -1;
		String scanText = "";
		for (com.galvivo.history.WifiScan scan : com.galvivo.data.WifiScanManager.getScansForActivity(placeId, roomId)) {
			// Scans are not assumed to be sorted, so the newest time is found by scanning all of
			// them.
			if (scan.scanTime > lastScanTime)
				lastScanTime = scan.scanTime;
			nbScans += 1;
			scanText += "\n" + com.galvivo.logging2.TimeFormat.formatDate(new Date(scan.scanTime)) + " : " + scan.networkCount + " networks, " + scan.proximity + "%";
		}
		if (nbScans > 0) {
			updateTimeText.setText("Last updated : " + com.galvivo.logging2.TimeFormat.format(lastScanTime, android.support.design.b.a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
		} else {
			updateTimeText.setText("No location data for this room");
		}
		if (com.galvivo.data.AppPreferences.debug && nbScans > 0) {
			debugInfoText.setVisibility(View.VISIBLE);
			debugInfoText.setText(scanText);
		} else {
			debugInfoText.setVisibility(View.GONE);
		}
		if (com.galvivo.data.AppPreferences.debug) {
			debugMatrixText.setVisibility(View.VISIBLE);
		} else {
			debugMatrixText.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, android.view.Menu menu) {
		MenuInflater inflater = actionMode.getMenuInflater();
		inflater.inflate(R.menu.action_edit, menu);
		actionMode.setTitle("Edit " + this.roomName);
		// enabled stays false until Delete or Accept sets it, so it tells a confirmed close apart
		// from a cancel.
		actionState.enabled = false;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, android.view.Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		// Delete calls fuseWifi for this place and room, then refreshes the list and navigation
		// for the place.
		if (menuItem.getItemId() == R.id.action_delete) {
			com.galvivo.data.DataMaintenance.fuseWifi(placeId, roomId);
			if (com.galvivo.ActivityRegistry.adapter != null)
				com.galvivo.ActivityRegistry.adapter.onRoomSaved(new Contact(placeId, ""), true);
			if (com.galvivo.ActivityRegistry.navHelper != null)
				com.galvivo.ActivityRegistry.navHelper.refresh();
			actionState.enabled = true;
			actionMode.finish();
			return true;
		} else if (menuItem.getItemId() == R.id.action_accept) {
			// The comparison ignores case, so a change of case only does not count as a rename.
			if (this.roomName != null && !this.roomName.isEmpty()
					&& !com.galvivo.logging2.StringMathUtil.equalsIgnoreCaseNullable(this.originalRoomName, this.roomName)) {
				final long existingRoomId = com.galvivo.data.RoomCache.findRoomId(placeId, roomName);
				// No other room has the new name: a plain rename.
				if (existingRoomId == 0) {
					com.galvivo.data.RoomCache.renameRoom(roomId, roomName);
					if (com.galvivo.ActivityRegistry.adapter != null)
						com.galvivo.ActivityRegistry.adapter.onRoomSaved(com.galvivo.data.RoomCache.getRoom(com.galvivo.data.RoomCache.findRoomId(placeId, roomName)), true);
					if (com.galvivo.ActivityRegistry.navHelper != null)
						com.galvivo.ActivityRegistry.navHelper.refresh();
				} else {
					final ActionMode mode = actionMode;
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
					builder.setTitle("Rename room " + originalRoomName);
					builder.setMessage("There is already a room named " + roomName + " in your rooms, do you want to fusion them ?");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// This room is merged with the existing one before the rename, so the
							// name is never held by two rooms at once.
							com.galvivo.data.DataMaintenance.fuseActivities(place.id, existingRoomId, roomId);
							com.galvivo.data.RoomCache.renameRoom(roomId, roomName);
							dialog.dismiss();
							if (com.galvivo.ActivityRegistry.adapter != null)
								com.galvivo.ActivityRegistry.adapter.onRoomSaved(com.galvivo.data.RoomCache.getRoom(com.galvivo.data.RoomCache.findRoomId(placeId, roomName)), true);
							if (com.galvivo.ActivityRegistry.navHelper != null)
								com.galvivo.ActivityRegistry.navHelper.refresh();
							com.galvivo.service2.TimeslotHistory.flushUpdate(false);
							actionState.enabled = true;
							mode.finish();
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
					return true;
				}
			}
			// The action mode finishes here unless the merge dialog was shown; that dialog's OK
			// finishes it instead, which closes the activity.
			actionState.enabled = true;
			actionMode.finish();
			return true;
		} else
			(new StringBuilder()).append("item.getItemId() = ").append(menuItem.getItemId());
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode actionMode) {
		// The keyboard is hidden before finish so it does not stay on the screen underneath.
		android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		finish();
	}

	/**
	 * Map-ready callback: stores the map, registers drag listeners and draws the place and user
	 * markers.
	 */
	@Override
	public final void a(com.google.android.gms.maps.b_2 googleMap) {
		map = googleMap;
		map.a(new com.google.android.gms.maps.j() {
			public void a() {
				// At drag start the circle is removed; updateMap draws it again at the drop point.
				if (accuracyCircle != null)
					accuracyCircle.a();
			}

			public void a(com.google.android.gms.maps.model.d marker) {
				com.google.android.gms.maps.model.LatLng pos = marker.b();
				// Only the in-memory place is changed here; nothing in this class stores the new
				// coordinates.
				place.latitude = pos.a;
				place.longitude = pos.b;
				updateMap();
			}
		});
		updateMap();
		updateUserMarker();

		// Redraws once more after a second, as the user position may have been updated since the
		// first draw.
		android.support.design.b.a_2.deviceProvider.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateMap();
				updateUserMarker();
			}
		}, 1000);
	}

}
