/*
 * Builds and shows a place picker dialog over a host Activity. Callers set options and a location
 * through the setters, then call createDialog. It settles on a working coordinate, stacks header
 * rows above a list of nearby stored places, and reports the chosen place to the
 * PlaceSelectListener before dismissing. The header rows are search, new place, map, clear,
 * address, Home/Work shortcuts, location prompts and a venue lookup. Worker threads fetch the
 * street address and nearby venues, then post back to the UI thread to update or drop their header
 * and replace the list contents. When no location is known, waitForLocation polls the last fix and
 * rebuilds the whole dialog through refreshDialog once coordinates appear; ActivityRegistry flags
 * keep a second dialog from opening and record the open one.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.b.a_2;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.PlaceSelectListener;
import com.galvivo.adapters.Refreshable;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.DeviceState;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceCache;
import com.galvivo.location.PlacesListener;
import com.galvivo.location.Subscription;
import com.galvivo.location.VenueFinder;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.PlaceActivity;
import com.galvivo.ui.PlacesMapActivity;
import com.galvivo.ui.customUI.NoCrashListView;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.debug.PlaceModelActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Custom place selector dialog
 */
public class PlaceDialog {

	private static final String TAG = PlaceDialog.class.getSimpleName();

	private Activity activity;
	private AlertDialog dialog;
	/**
	 * A latitude and longitude that are both 0 mean "no location". createDialog tests that pair,
	 * not a separate flag, to decide whether the map, address and venue sections appear.
	 */
	public double latitude;
	public double longitude;
	/**
	 * When set, the permission branch also requests permission on its own after 100 ms and starts
	 * waiting for a fix. The location-off branch also pops a separate alert.
	 */
	private boolean showLocationPrompt;
	public float accuracy;

	private long locationWaitStart; // System time when OS location was requested, 0 if not waiting for location.
	/**
	 * Lets createDialog replace the given coordinates with the last GeolocStatus fix. It also
	 * turns on the permission and location settings header rows.
	 */
	private boolean useCurrentLocation;
	/**
	 * Together with a found location, this gates the Foursquare and Google venue lookups. A fix
	 * that is too coarse leaves it false, so those sections are skipped.
	 */
	private boolean fromKnownLocation;
	private boolean includeAll;
	/**
	 * Passed to both PlaceStore.getNearbyPlaces and getPlacesNear, so the initial list and the
	 * venue-merged list are ordered the same way.
	 */
	private boolean sortByDistance;
	public long placeId; // Place being edited, 0 if none.
	private PlaceSelectListener selectionListener;
	private View foursquareView;
	private View googleView;
	private NoCrashListView listView;
	/**
	 * Assigned near the end of createDialog. The address worker reads its first entry on the UI
	 * thread to avoid showing the same name twice.
	 */
	private ArrayList<Place> places;
	private PlaceAdapter adapter;
	private View addressView;
	private TextView addressLabel;
	private RelativeLayout addressLoadingLayout;
	/**
	 * The search header row. The search icon triggers its click handler through performClick, so
	 * both paths enter search mode the same way.
	 */
	private View searchView;
	private EditText searchEdit;
	private Refreshable cancelListener;
	private EditText newNameEdit;
	private RelativeLayout newInputLayout;
	/**
	 * The new-place header row. Its window token is also used by several handlers to hide the soft
	 * keyboard.
	 */
	private View newView;

	public PlaceDialog(Activity activity) {
		this.activity = activity;
	}

	public final void setSortByDistance() {
		this.sortByDistance = true;
	}

	public final void setIncludeAll() {
		this.includeAll = true;
	}

	/**
	 * Call before createDialog. createDialog may still overwrite these values from GeolocStatus or
	 * from the edited place.
	 */
	public final void setLocation(double latitude, double longitude, float accuracy, boolean fromKnownLocation, boolean useCurrentLocation) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.fromKnownLocation = fromKnownLocation;// This is a good enough current location.
		this.useCurrentLocation = useCurrentLocation;
	}

	public final void setShowLocationPrompt() {
		this.showLocationPrompt = true;
	}

	public final void setSelectionListener(PlaceSelectListener listener) {
		this.selectionListener = listener;
	}

	public final void setCancelListener(Refreshable listener) {
		this.cancelListener = listener;
	}

	/**
	 * Returns null without showing anything if the activity is finishing or destroyed, or if
	 * another call set the open guard less than 10 ms earlier. Otherwise it returns the shown
	 * dialog, already filled and sized.
	 */
	public final AlertDialog createDialog() {
		if (this.activity.isFinishing() || this.activity.isDestroyed()) {
			return null;
		}

		// Avoid opening 2 dialogs at same time.
		if (ActivityRegistry.swipeDisabledFlag) {
			return null;
		}
		// The guard is cleared by a delayed runnable after 10 ms, so only a call landing in that
		// window is refused. refreshDialog clears the flag itself before rebuilding, so its own
		// call is never blocked.
		ActivityRegistry.swipeDisabledFlag = true;
		a_2.deviceProvider.postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityRegistry.swipeDisabledFlag = false;
			}
		}, 10L);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		View layout = a_2.layoutInflater.inflate(R.layout.input_list_root, null);
		ViewGroup iconsGroup = (ViewGroup) layout.findViewById(R.id.dialogIconsLayout);
		builder.setView(layout);

		// The dialog is shown before any header or adapter exists. Everything below fills the
		// already visible layout, which is why the list is found through dialog.findViewById.
		this.dialog = builder.show();

		// A recent precise fix wins over given coordinates. Example: with useCurrentLocation set
		// and a last fix of accuracy 80, the fix replaces any passed location. With accuracy 150
		// this step is skipped.
		if (this.useCurrentLocation && (GeolocStatus.getLastLat() != 0 || GeolocStatus.getLastLon() != 0) && GeolocStatus.lastAccuracy <= 100) {
			this.latitude = GeolocStatus.getLastLat();
			this.longitude = GeolocStatus.getLastLon();
			this.fromKnownLocation = true;
		}
		// Load existing set location from place id.
		if (this.latitude == 0 && this.longitude == 0 && this.placeId != 0) {
			Place place = PlaceStore.getPlace(this.placeId);
			if (place != null) {
				this.latitude = place.latitude;
				this.longitude = place.longitude;
				this.fromKnownLocation = true;

			}
		}

		// Fallback when nothing else supplied a coordinate. Example: a last fix with accuracy 1500
		// is used and marked as known. With accuracy 2500 it is still used, but fromKnownLocation
		// stays false, so the venue lookups below do not run.
		if (latitude == 0 && longitude == 0 && useCurrentLocation && (GeolocStatus.getLastLat() != 0 || GeolocStatus.getLastLon() != 0)) {
			latitude = GeolocStatus.getLastLat();
			longitude = GeolocStatus.getLastLon();
			fromKnownLocation = GeolocStatus.lastAccuracy <= 2000;
		}
		// Final because the anonymous listeners below capture it. It is computed once, so a later
		// location only shows up after refreshDialog rebuilds the dialog.
		final boolean locationFound = latitude != 0 || longitude != 0;

		this.listView = (NoCrashListView) dialog.findViewById(com.galvivo.R.id.inputListView);

		if (this.placeId != 0) {
			// Header for rename current place name.
			View header = View.inflate(this.activity, R.layout.input_list_edit, null);

			final LinearLayout editLayout = (LinearLayout) header.findViewById(R.id.layoutEdit);
			TextView editText = (TextView) header.findViewById(R.id.textEdit);
			Place place = PlaceStore.getPlace(this.placeId);
			// Places whose type is 1, 12 or 11 get the "Give name to" wording. Every other type,
			// and a missing place, get "Edit place".
			if (place != null && (place.type == 1 || place.type == 12 || place.type == 11)) {
				editText.setText("Give name to " + PlaceStore.getPlaceName(this.placeId));
			} else {
				editText.setText("Edit place " + PlaceStore.getPlaceName(this.placeId));
			}

			editLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens PlaceActivity for the edited place with the id as the "placeId" extra.
					// This picker stays open behind it.
					Intent intent = new Intent(activity, PlaceActivity.class);
					intent.putExtra("placeId", placeId);
					activity.startActivity(intent);
				}
			});

			iconsGroup.addView(header);
		}

		// Header for place dialog options
		View header = View.inflate(this.activity, R.layout.input_list_place_icons, null);

		TextView searchLabel = (TextView) header.findViewById(R.id.placeIconSearchLabel);
		searchLabel.setText("Search");

		final ImageView searchIcon = (ImageView) header.findViewById(R.id.placeIconSearch);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the new-place input before showing the search field, so only one text
				// entry is visible at a time.
				AnimationHelper.fadeIn(searchIcon);
				newInputLayout.setVisibility(View.GONE);
				searchEdit.setVisibility(View.VISIBLE);
				searchView.performClick();
			}
		});

		TextView saveLabel = (TextView) header.findViewById(R.id.placeIconSaveLabel);
		saveLabel.setText("New");

		final ImageView saveIcon = (ImageView) header.findViewById(R.id.placeIconSave);
		saveIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationHelper.fadeIn(saveIcon);
				searchEdit.setVisibility(View.GONE);
				newNameEdit.setVisibility(View.VISIBLE);
				newInputLayout.setVisibility(View.VISIBLE);
				newView.performClick();
			}
		});

		TextView mapLabel = (TextView) header.findViewById(R.id.placeIconMapLabel);
		mapLabel.setText("Map");

		final ImageView mapIcon = (ImageView) header.findViewById(R.id.placeIconMap);
		if (locationFound) {
			mapIcon.setVisibility(View.VISIBLE);
			mapLabel.setVisibility(View.VISIBLE);
			mapIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard from both text fields before leaving. Then it opens the
					// map screen and dismisses this picker.
					if (newView != null)
						a_2.inputMethodManager.hideSoftInputFromWindow(newView.getWindowToken(), 0);
					if (searchEdit != null)
						a_2.inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					AnimationHelper.fadeIn(mapIcon);
					Intent intent = new Intent(activity, PlacesMapActivity.class);
					activity.startActivity(intent);
					dialog.dismiss();
				}
			});
		} else {
			mapIcon.setVisibility(View.INVISIBLE);
			mapLabel.setVisibility(View.INVISIBLE);
		}

		TextView removeLabel = (TextView) header.findViewById(R.id.placeIconRemoveLabel);
		removeLabel.setText("Clear");

		final ImageView removeIcon = (ImageView) header.findViewById(R.id.placeIconRemove);
		removeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newView != null)
					a_2.inputMethodManager.hideSoftInputFromWindow(newView.getWindowToken(), 0);
				if (searchEdit != null)
					a_2.inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

				AnimationHelper.fadeIn(removeIcon);
				if (selectionListener != null) {
					// Reports a Place with id 0 and an empty name, which the listener receives as
					// the cleared selection.
					selectionListener.onPlaceSelected(new Place(0L, ""), true);
				}

				dialog.dismiss();
			}
		});
		iconsGroup.addView(header);

		// Header for place search label
		header = View.inflate(this.activity, R.layout.input_list_search, null);

		final LinearLayout searchLayout = (LinearLayout) header.findViewById(R.id.layoutSearch);
		searchLayout.setVisibility(View.GONE);

		TextView textSearch = (TextView) header.findViewById(R.id.textSearch);
		searchEdit = (EditText) header.findViewById(R.id.editTextSearch);

		searchEdit.setHint("Search place");

		// Show fake TextView to simulate disabled/read-only EditText
		textSearch.setText("Search place");

		// Back with text present clears the text and consumes the key. Back on an empty field
		// returns false, so the dialog handles it normally.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && !searchEdit.getText().toString().isEmpty()) {
					searchEdit.setText("");
					a_2.inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		this.searchView = header;
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remove the other sections from the view when searching.
				if (foursquareView != null) {
					listView.removeHeaderView(foursquareView);
				}
				if (addressView != null) {
					listView.removeHeaderView(addressView);
				}
				searchLayout.setVisibility(View.GONE);

				searchEdit.setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
				// Clearing these window flags lets the dialog take focus and keyboard input.
				// Without this the EditText could not bring up the soft keyboard.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
				// Every edit re-filters the list with the trimmed text. An empty string is passed
				// on when the field is cleared.
				adapter.filter(e.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});

		iconsGroup.addView(header);

		// Header for add new place
		header = View.inflate(this.activity, R.layout.input_list_new, null);

		final LinearLayout newLayout = (LinearLayout) header.findViewById(R.id.layoutSaveNew);
		newLayout.setVisibility(View.GONE);

		final TextView textSaveNew = (TextView) header.findViewById(R.id.textSaveNew);
		newInputLayout = (RelativeLayout) header.findViewById(R.id.layoutSaveNewInput);
		newNameEdit = (EditText) header.findViewById(R.id.editTextNew);
		final ImageView saveImage = (ImageView) header.findViewById(R.id.imageNew);

		// Show fake TextView to simulate disabled/read-only EditText
		textSaveNew.setText("Save new place");

		textSaveNew.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && !textSaveNew.getText().toString().isEmpty()) {
					textSaveNew.setText("");
					a_2.inputMethodManager.hideSoftInputFromWindow(textSaveNew.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		this.newView = header;
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pass writed value if available.
				if (searchEdit != null)
					newNameEdit.setText(searchEdit.getText().toString().trim());

				// The layout row is hidden and the input row shown. Any text already typed into
				// search becomes the starting name.
				newLayout.setVisibility(View.GONE);
				newInputLayout.setVisibility(View.VISIBLE);
				newNameEdit.setHint("Please write a new place name");
				newNameEdit.requestFocus();
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

		newNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
				// The new-name field filters the list too, so places matching the typed name stay
				// visible while the user names the new one.
				adapter.filter(e.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local placeId shadows the field, so the edited place id is untouched. A name
				// that already exists triggers an alert and nothing is saved. An empty name does
				// nothing and the dialog stays open.
				String name = newNameEdit.getText().toString().trim();
				long placeId = PlaceStore.getPlaceId(name);
				if (placeId != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("New place");
					builder.setMessage("There is already a place named " + name);
					builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int id) {
							d.dismiss();
						}
					});
					builder.show();
				} else if (!name.isEmpty()) {
					if (selectionListener != null) {
						Place place = new Place(name);
						// The stored place uses the dialog's current coordinates and accuracy. It
						// is created only when a selection listener is set.
						place.id = PlaceStore.createPlace(name, latitude, longitude, accuracy, "", "", 0);
						selectionListener.onPlaceSelected(place, true);
					}
					a_2.inputMethodManager.hideSoftInputFromWindow(newView.getWindowToken(), 0);
					dialog.dismiss();
				}
			}
		});

		iconsGroup.addView(header);

		// Look up the address of the location.
		if (locationFound) {
			// Header for address lookup header
			this.addressView = View.inflate(this.activity, R.layout.input_list_current_place_address, null);
			// The address header starts in its loading state, with the address text hidden until
			// the lookup finishes.
			this.addressView.setVisibility(View.VISIBLE);

			this.addressLoadingLayout = (RelativeLayout) this.addressView.findViewById(R.id.currentPlaceAddressLayoutLoading);
			this.addressLoadingLayout.setVisibility(View.VISIBLE);

			this.addressLabel = (TextView) this.addressView.findViewById(R.id.currentPlaceAddressLayoutLabel);
			this.addressView.findViewById(R.id.currentPlaceAddress).setVisibility(View.GONE);
			this.listView.addHeaderView(this.addressView);

			// The address lookup runs off the UI thread. Every view change it makes is sent back
			// through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Show gui loader status
					a_2.deviceProvider.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The "Searching place address" label is posted 200 ms after the
							// worker starts.
							if (addressLabel != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										addressLabel.setText("Searching place address");
									}
								});
							}
						}
					}, 200L);

					// This call blocks the worker until an address string or null comes back. Null
					// and empty are handled the same way.
					final String address = a_2.deviceProvider.getAddress(latitude, longitude);
					if (address == null || address.isEmpty()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Remove section when no address was found.
								listView.removeHeaderView(addressView);
							}
						});
					} else {
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// firstName stays null when the list is missing or empty, so
									// equals returns false and the address is always shown in that
									// case.
									String firstName = null;
									if (places != null && !places.isEmpty()) {
										firstName = places.get(0).name;
									}
									if (addressView != null) {
										if (addressLoadingLayout != null)
											addressLoadingLayout.setVisibility(View.GONE);
										final TextView addressText = (TextView) addressView.findViewById(R.id.currentPlaceAddress);
										// Don't show same name as normal loaded list.
										if (!address.equals(firstName) && addressText != null) {
											addressText.setVisibility(View.VISIBLE);
											addressView.setVisibility(View.VISIBLE);
											addressText.setText(address);

											addressText.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// Tapping the address reuses or creates a place
													// named after it. That place is moved to the
													// dialog's coordinates before it is reported.
													Place place = PlaceStore.getOrCreatePlace(address);
													place.latitude = latitude;
													place.longitude = longitude;
													place.setNormalizeName(address);
													if (selectionListener != null) {
														selectionListener.onPlaceSelected(place, true);
													}
													dialog.dismiss();
												}
											});
										} else {
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Remove section if the address is the same as the first place.
													listView.removeHeaderView(addressView);
												}
											});
										}
									}
								}
							});

						}
					}
				}
			}).start();
		}

		// Debug rows appear only in a debug build where one of the two Subscription flags is set.
		boolean showDebugCards = DatabaseDebugHelper.isDebugBuild && (Subscription.isNotified || Subscription.isPremium);
		// Add debug items to reset or describe the place model.
		if (showDebugCards) {
			View debugReset = View.inflate(this.activity, R.layout.debug_place_dialog_reset_model, null);
			debugReset.findViewById(R.id.debugResetPlaceModel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlaceModelActivity.resetModelData();
					dialog.dismiss();
				}
			});

			debugReset.findViewById(R.id.debugInfoPlaceModel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String model = PlaceModelActivity.describeModelState();
					Toast.makeText(activity, model, Toast.LENGTH_LONG).show();
				}
			});

			this.listView.addHeaderView(debugReset);
		}

		// This row is shown only while PlacePredictor reports no home place.
		if (PlacePredictor.hasNoHome()) {
			View addHome = View.inflate(this.activity, R.layout.input_list_set_home_work_place, null);
			TextView textEdit = (TextView) addHome.findViewById(R.id.textEdit);
			textEdit.setText("Set place as 'Home'");
			ImageView ivIcon = (ImageView) addHome.findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.activity_home);
			ivIcon.setColorFilter(Color.parseColor("#FFD282B4"));
			addHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// code is fixed at 1 here, so only the home branches below ever run:
					// calculateHomeName and getIdByCode(102).
					final int code = 1;
					final String label = PlacePredictor.placeLabel(code);

					if (placeId != 0) {
						final Place place = PlaceStore.getPlace(placeId);
						if (place == null) {
							dialog.dismiss();
							return;
						}
						// Raises the radius to at least 35. Example: 20 becomes 35, 50 stays 50.
						if (place.radius < 35)
							place.radius = 35;
						String betterName = null;
						if (code == 1)
							betterName = PlacePredictor.calculateHomeName(place);
						else
							betterName = PlacePredictor.calculateWorkName(place);

						// A name computed by PlacePredictor is applied at once and clears the
						// venue fields. Only when none comes back is the user asked whether to
						// rename.
						if (betterName != null) {
							place.name = betterName;
							place.foursquareId = "";
							place.foursquareCategory = "";
							place.sourceId = 0;
							if (code == 1)
								place.creationTime = ActivityCache.getIdByCode(102);
							else
								place.creationTime = ActivityCache.getIdByCode(100);

							PlaceStore.updatePlace(place);

							finishWithPlace(code, place);
							return;
						}

						// The neutral button renames the place to the label and saves it. The
						// positive button keeps the current name. Both go through finishWithPlace.
						AlertDialog renameDialog = new AlertDialog.Builder(activity).create();
						renameDialog.setTitle(String.format("Rename place to '%s'?", label));
						renameDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Rename", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								place.name = label;
								place.foursquareId = "";
								place.foursquareCategory = "";
								place.sourceId = 0;

								if (code == 1)
									place.creationTime = ActivityCache.getIdByCode(102);
								else
									place.creationTime = ActivityCache.getIdByCode(100);

								PlaceStore.updatePlace(place);

								finishWithPlace(code, place);
								dialog.dismiss();
							}
						});
						renameDialog.setButton(DialogInterface.BUTTON_POSITIVE, String.format("Keep '%s'?", place.name), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishWithPlace(code, place);
								dialog.dismiss();
							}
						});
						renameDialog.show();
						return;
					} else {
						// With no edited place, a new place named after the label is created at
						// the dialog's coordinates. It is saved and announced with onPlaceAdded
						// rather than onPlaceAddedAs.
						Place place = new Place(label);
						place.latitude = latitude;
						place.longitude = longitude;
						place.foursquareId = "";
						place.foursquareCategory = "";
						place.sourceId = 0;
						if (code == 1)
							place.creationTime = ActivityCache.getIdByCode(102);
						else
							place.creationTime = ActivityCache.getIdByCode(100);

						if (place.radius < 35)
							place.radius = 35;

						PlaceStore.savePlace(place);
						PlacePredictor.onPlaceAdded(place);
						selectionListener.onPlaceSelected(place, true);

						dialog.dismiss();
					}
				}
			});
			this.listView.addHeaderView(addHome);
		}

		// Mirrors the home row, shown only while PlacePredictor.shouldAskWork is true.
		if (PlacePredictor.shouldAskWork()) {
			View addWork = View.inflate(this.activity, R.layout.input_list_set_home_work_place, null);
			TextView textEdit = (TextView) addWork.findViewById(R.id.textEdit);
			textEdit.setText("Set place as 'Work'");
			ImageView ivIcon = (ImageView) addWork.findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.activity_work);
			ivIcon.setColorFilter(Color.parseColor("#FFE6465A"));
			addWork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// code is fixed at 2, so only the work branches run: calculateWorkName and
					// getIdByCode(100).
					final int code = 2;
					final String label = PlacePredictor.placeLabel(code);
					if (placeId != 0) {
						final Place place = PlaceStore.getPlace(placeId);
						if (place == null) {
							dialog.dismiss();
							return;
						}
						if (place.radius < 35)
							place.radius = 35;
						String betterName = null;
						if (code == 1)
							betterName = PlacePredictor.calculateHomeName(place);
						else
							betterName = PlacePredictor.calculateWorkName(place);

						if (betterName != null) {
							place.name = betterName;
							place.foursquareId = "";
							place.foursquareCategory = "";
							place.sourceId = 0;

							if (code == 1)
								place.creationTime = ActivityCache.getIdByCode(102);
							else
								place.creationTime = ActivityCache.getIdByCode(100);

							PlaceStore.updatePlace(place);

							finishWithPlace(code, place);
							return;
						}

						AlertDialog renameDialog = new AlertDialog.Builder(activity).create();
						renameDialog.setTitle(String.format("Rename place to '%s'?", label));
						renameDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Rename", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								place.name = label;
								place.foursquareId = "";
								place.foursquareCategory = "";
								place.sourceId = 0;
								if (code == 1)
									place.creationTime = ActivityCache.getIdByCode(102);
								else
									place.creationTime = ActivityCache.getIdByCode(100);

								PlaceStore.updatePlace(place);

								finishWithPlace(code, place);
								dialog.dismiss();
							}
						});
						renameDialog.setButton(DialogInterface.BUTTON_POSITIVE, String.format("Keep '%s'?", place.name), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishWithPlace(code, place);
								dialog.dismiss();
							}
						});
						renameDialog.show();
					} else {
						Place saved = new Place(label);
						saved.latitude = latitude;
						saved.longitude = longitude;
						saved.foursquareId = "";
						saved.foursquareCategory = "";
						saved.sourceId = 0;
						if (code == 1)
							saved.creationTime = ActivityCache.getIdByCode(102);
						else
							saved.creationTime = ActivityCache.getIdByCode(100);

						if (saved.radius < 35)
							saved.radius = 35;

						PlaceStore.savePlace(saved);
						PlacePredictor.onPlaceAdded(saved);
						selectionListener.onPlaceSelected(saved, true);

						dialog.dismiss();
					}
				}
			});

			this.listView.addHeaderView(addWork);
		}

		// The branches are tried in order. Example: permission 1 with location mode 1 skips the
		// first branch and reaches the last. Permission 1 with another mode and a location already
		// found matches no branch, so no prompt row is added.
		if (this.useCurrentLocation) {
			int permission = PermissionUtils.locationPermissionState(this.activity);
			int conn = a_2.deviceProvider.getLocationMode();
			if (!locationFound && permission == 1 && conn != 1) {
				// Permission granted but no location yet: offer to reload.
				View reloadLayout = View.inflate(this.activity, R.layout.input_list_reload, null);
				LinearLayout layoutReload = (LinearLayout) reloadLayout.findViewById(R.id.layoutReload);
				layoutReload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts or continues polling, then rebuilds the dialog at once. The poll
						// rebuilds it again if a fix arrives.
						retryLocationWait();
						refreshDialog();
					}
				});
				this.listView.addHeaderView(reloadLayout);
			} else if (permission == 3) {
				// Ask user to grant permission by redirecting to settings UI for app permissions.
				View permissionLayout = View.inflate(this.activity, R.layout.input_list_permission, null);
				LinearLayout layoutEnable = (LinearLayout) permissionLayout.findViewById(R.id.layoutPermission);
				layoutEnable.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PermissionUtils.openAppSettings(activity);
					}
				});
				this.listView.addHeaderView(permissionLayout);
			} else if (permission == 2 || permission == 0) {
				// Show button to enable location access permission.
				View permissionLayout = View.inflate(this.activity, R.layout.input_list_permission, null);

				LinearLayout layoutEnable = (LinearLayout) permissionLayout.findViewById(R.id.layoutPermission);
				layoutEnable.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PermissionUtils.requestLocation(activity);
					}
				});

				this.listView.addHeaderView(permissionLayout);

				// The automatic request runs 100 ms after the list is set up, and location polling
				// starts only if no wait is already running.
				if (this.showLocationPrompt) {
					// Automatically request permission aswell if hint flag is being used.
					this.listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							PermissionUtils.requestLocation(activity);
						}
					}, 100);

					if (locationWaitStart == 0) {
						waitForLocation();
					}
				}
			} else if (conn == 1) {
				// If geolocation is off, show enable button to open settings.
				View alertLayout = View.inflate(this.activity, R.layout.input_list_geoloc, null);
				// Reached when location mode is 1 and the permission checks above did not match.
				// The row opens the system location settings.
				LinearLayout layoutEnable = (LinearLayout) alertLayout.findViewById(R.id.layoutEnable);
				layoutEnable.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

						// Polling starts when the user leaves for settings, so a fix obtained
						// there rebuilds the dialog within the two-minute window.
						if (locationWaitStart == 0) {
							waitForLocation();
						}
					}
				});
				this.listView.addHeaderView(alertLayout);
				// The extra alert logs which button was chosen through the analytics events call.
				// Only OK starts polling and opens settings.
				if (this.showLocationPrompt) {
					// Pop up a dialog.
					AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity);
					builder2.setTitle("Geolocation disabled !");
					builder2.setMessage(" Hour Ledger needs your location to measure your time.");
					builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int id) {
							a_2.analyticsEvents.logEvent(Tutorial.getCategory(), "LOCATION_DISABLED_SETTINGS_CLICK");
							if (locationWaitStart == 0) {
								waitForLocation();
							}
							activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							dialogInterface.dismiss();
						}
					});
					builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							a_2.analyticsEvents.logEvent(Tutorial.getCategory(), "LOCATION_DISABLED_CANCEL");
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder2.create();
					dialog.show();
				}
			}
		}

		// The venue lookup needs a found, trusted location and preference 23. The Google branch
		// below is tried only when this condition fails.
		if (locationFound && this.fromKnownLocation && AppPreferences.getBoolean(23)) {
			// Header for Foursquare location search
			this.foursquareView = View.inflate(this.activity, R.layout.input_list_foursquare, null);

			final LinearLayout loadingLayout = (LinearLayout) this.foursquareView.findViewById(R.id.layoutLoading);
			final TextView loadedText = (TextView) this.foursquareView.findViewById(R.id.textViewLoaded);
			loadingLayout.setVisibility(View.VISIBLE);
			loadedText.setVisibility(View.GONE);

			this.listView.addHeaderView(this.foursquareView);

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The stored nearby places come back as a map from place to distance. Venues
					// are merged into the same map so one list holds both.
					LinkedHashMap<Place, Long> nearby = PlaceStore.getPlacesNear(latitude, longitude, sortByDistance, false);
					ArrayList<Place> venues = VenueFinder.getVenues(placeId, latitude, longitude, true);
					final boolean hasVenues = venues != null && !venues.isEmpty();
					if (hasVenues) {
						for (Place venue : venues) {
							// Hide duplicates.
							if (!Place.hasSameName(PlaceStore.places, venue)) {
								// Venues sharing a name with any stored place are skipped. Each
								// kept venue gets its distance in metres from the dialog's
								// coordinate.
								nearby.put(venue, StringMathUtil.haversineMeters(latitude, longitude, venue.latitude, venue.longitude));
							}
						}
					}

					final ArrayList<Place> places = PlaceStore.toPlaceList(nearby);
					a_2.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (hasVenues) {
								loadingLayout.setVisibility(View.GONE);
								loadedText.setVisibility(View.VISIBLE);
							} else {
								// Remove section if no venues were found.
								loadingLayout.setVisibility(View.GONE);
								loadedText.setVisibility(View.GONE);
								listView.removeHeaderView(foursquareView);
							}

							// The adapter's contents are replaced with the merged list on the main
							// thread even when no venues came back. In that case only stored
							// places remain and the header is removed.
							adapter.clear();
							adapter.addPlaces(places);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}, "Get foursquare venues").start();
		} else if (locationFound && this.fromKnownLocation && AppPreferences.getBoolean(316) && AppPreferences.debug) {
			// Reached only when the Foursquare condition failed and both preference 316 and
			// AppPreferences.debug are set.
			this.googleView = View.inflate(this.activity, R.layout.input_list_google, null);

			final LinearLayout loadingLayout = (LinearLayout) this.googleView.findViewById(R.id.layoutLoading);
			final LinearLayout loadedLayout = (LinearLayout) this.googleView.findViewById(R.id.layoutLoaded);
			loadingLayout.setVisibility(View.VISIBLE);
			loadedLayout.setVisibility(View.GONE);

			this.listView.addHeaderView(this.googleView);

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The results arrive through this callback. It merges them like the venue
					// branch and then posts the view changes to the main handler.
					PlacesListener listener = new PlacesListener() {
						@Override
						public void onPlaces(ArrayList<Place> googleplaces) {
							LinkedHashMap<Place, Long> nearby = PlaceStore.getPlacesNear(latitude, longitude, sortByDistance, false);
							final boolean hasGoogle = googleplaces != null && !googleplaces.isEmpty();
							if (hasGoogle) {
								for (Place place : googleplaces) {
									if (!Place.hasSameName(PlaceStore.places, place))
										nearby.put(place, StringMathUtil.haversineMeters(latitude, longitude, place.latitude, place.longitude));

								}
							}

							final ArrayList<Place> places = PlaceStore.toPlaceList(nearby);
							a_2.mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (hasGoogle) {
										loadingLayout.setVisibility(View.GONE);
										loadedLayout.setVisibility(View.VISIBLE);
									} else {
										loadingLayout.setVisibility(View.GONE);
										loadedLayout.setVisibility(View.GONE);
										listView.removeHeaderView(googleView);
									}

									adapter.clear();
									adapter.addPlaces(places);
									adapter.notifyDataSetChanged();
								}
							});
						}
					};
					PlaceCache.findPlaces(listener, placeId, latitude, longitude);
				}
			}, "Get Google Places").start();

		}

		// The initial list uses the dialog's final coordinates. The venue workers later replace
		// the adapter contents with their merged list.
		this.places = PlaceStore.getNearbyPlaces(this.latitude, this.longitude, this.sortByDistance, this.includeAll);
		this.places = Place.copyList(this.places);
		this.adapter = new PlaceAdapter(this.activity, this.places, this.latitude, this.longitude);
		this.listView.setAdapter(this.adapter);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Hide keyboard.
				if (newView != null)
					a_2.inputMethodManager.hideSoftInputFromWindow(newView.getWindowToken(), 0);
				if (searchEdit != null)
					a_2.inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				// Only Place items are reported. Taps on rows that do not yield a Place do nothing
				// and leave the dialog open.
				Object object = parent.getItemAtPosition(position);
				if (object instanceof Place) {
					final Place place = (Place) object;
					if (selectionListener != null) {
						selectionListener.onPlaceSelected(place, true);
					}

					dialog.dismiss();
				}
			}
		});

		// Register this dialog as the currently open one until it is cancelled.
		ActivityRegistry.navFragment = this;
		// Cancelling, for example with back or an outside tap, notifies the cancel listener and
		// clears the open-dialog record. A dismiss after a selection does neither.
		this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelListener != null) {
					cancelListener.refresh();
				}
				ActivityRegistry.navFragment = null;
			}
		});

		// The dialog window is resized to the full screen width and the content height, overriding
		// its default wrap size.
		int width = ActivityIconManager.getScreenWidth(this.activity);
		int height = ActivityIconManager.getContentHeight(this.activity);
		this.dialog.getWindow().setLayout(width, height);
		return this.dialog;
	}

	/**
	 * Used by the Home/Work rows after an existing place is kept or renamed. It records the place
	 * under the given code before reporting it and closing.
	 */
	final void finishWithPlace(int code, Place place) {
		PlacePredictor.onPlaceAddedAs(place, code);
		selectionListener.onPlaceSelected(place, true);
		dialog.dismiss();
	}

	/**
	 * Rebuilds the dialog from the current fields, for example after a new location arrives. A
	 * no-op dismiss listener replaces any earlier one before the old window closes.
	 */
	public final void refreshDialog() {
		if (this.dialog != null) {
			this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			// dismiss can throw IllegalArgumentException when the window is no longer attached.
			// That case is ignored so the rebuild still happens.
			try {
				this.dialog.dismiss();
			} catch (IllegalArgumentException ignored) {
			}
			// Cleared here so the createDialog call below is not refused by the open guard set by
			// the previous build.
			ActivityRegistry.swipeDisabledFlag = false;
		}
		createDialog();
	}

	/**
	 * Polls every 100 ms for up to two minutes (120000 ms) from the first call, roughly 1200 polls
	 * at most. A fix with location mode other than 1 ends the wait and rebuilds the dialog. Timing
	 * out just resets the start time.
	 */
	final void waitForLocation() {
		if (locationWaitStart == 0) {
			locationWaitStart = System.currentTimeMillis();
		}
		int connStatus = a_2.deviceProvider.getLocationMode();
		// A fix counts only when location mode is not 1 and the last coordinates are not both 0.
		// It is stored as known and current before rebuilding.
		if (connStatus != 1 && (GeolocStatus.getLastLat() != 0 || GeolocStatus.getLastLon() != 0)) {
			this.setLocation(GeolocStatus.getLastLat(), GeolocStatus.getLastLon(), GeolocStatus.lastAccuracy, true, true);
			refreshDialog();
		} else if (System.currentTimeMillis() - locationWaitStart <= 2 * 60 * 1000) {
			// Poll again until a location arrives or two minutes have passed.
			a_2.deviceProvider.postDelayed(new Runnable() {
				@Override
				public void run() {
					waitForLocation();
				}
			}, 100);
			// Returning keeps locationWaitStart, so the next poll measures from the original start
			// rather than restarting the two minutes.
			return;
		}
		// Reached after a successful rebuild or a timeout. Resetting to 0 lets a later call start
		// a fresh two-minute wait.
		locationWaitStart = 0;
	}

	/**
	 * Public entry used by the reload row. It keeps any wait already in progress and its start
	 * time.
	 */
	public final void retryLocationWait() {
		waitForLocation();
	}
}
