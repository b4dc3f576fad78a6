/*
 * Connects the rest of the app to Android system services: location mode, battery and charging
 * state, Wi‑Fi, calendar instances and events, contacts, geocoded addresses and the most recently
 * used package, plus posting and running work on threads. Most methods write their results into
 * static fields on DeviceState and DeviceState2 rather than returning them, and system services
 * are reached through the shared context and managers held on a_2. start2 is the setup call: it
 * fills device state, starts a background thread that stores the advertising id in installId, and
 * records the current Wi‑Fi BSSID. Calendar and contact reads check permission first and return an
 * empty list, null or the input number when a lookup fails. Several overrides only delegate to
 * GalviVoService, GooglePlaces, FoursquareLauncher, the billing classes or AppNotifier.
 */
package com.galvivo.apptracking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppInitializer;
import com.galvivo.InstallationId;
import com.galvivo.SystemUtils;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.billingclient.BillingManager2;
import com.galvivo.billingclient.BillingStatus;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.location.GeolocStatus;
import com.galvivo.core.DeviceProvider;
import com.galvivo.location.PlacesListener;
import com.galvivo.location.Subscription;
import com.galvivo.location.DeviceState2;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Place;
import com.galvivo.logging2.EventQueue;
import com.galvivo.service.GalviVoService;
import com.galvivo.service.WifiScanManager;
import com.galvivo.ui.AppNotifier;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import com.galvivo.data.ActivityCache;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.model.Activity2;
import com.galvivo.model.TimeSlot;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AndroidDevice implements DeviceProvider {
	public static String empty = "";
	/**
	 * Null until InstallIdTask finishes; after that it holds the advertising id, or an empty
	 * string if fetching it threw. start2 starts the task only while this is null.
	 */
	static String installId;
	/**
	 * Projection for the calendar instances query. getCalendarEvents reads positions 0 to 4 and 6
	 * to 10 by index, so the order of the entries decides which field each value ends up in.
	 */
	private static String[] calendarInstanceColumns =
		 {"", "", "", "", "", "", "", "", "", "", ""};
	/**
	 * fillEvent reads positions 1 to 5 of this projection by index (title, location, description,
	 * an int stored as access, and the recurrence rule), so the order must not change.
	 */
	private static String[] eventColumns =
		{"", CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.ALL_DAY, CalendarContract.Events.RRULE};

	@Override
	public final int getLocationMode() {
        // A missing setting defaults to 0, which equals LOCATION_MODE_OFF, so it is reported as 1.
        // The raw value is also kept in DeviceState.currentPlaceId so that getLocationModeName can
        // name it later.
        int modeType = Settings.Secure.getInt(a_2.appContext.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
		DeviceState.currentPlaceId = modeType;
        // Maps the system modes to app codes: off gives 1, battery saving 3, sensors only 5, high
        // accuracy 4, and any other value 2.
        if (modeType == Settings.Secure.LOCATION_MODE_OFF) return 1;
        else if (modeType == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) return 3;
        else if (modeType == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) return 5;
		else if (modeType == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) return 4;
		else return 2;
	}

	@Override
	 public final boolean isMainThread() {
		// A thread with no looper gets null from myLooper, which never equals the main looper, so
		// this returns false there.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Override
	public final void postDelayed(Runnable runnable, long delayMillis) {
		// A delay of zero uses plain post; either way the runnable runs on a_2.mainHandler's
		// thread, not the caller's.
		if (delayMillis==0) a_2.mainHandler.post(runnable);
			else a_2.mainHandler.postDelayed(runnable, delayMillis);
	}
	@Override
	public final void post(Runnable runnable) {
		a_2.mainHandler.post(runnable);
	}
	@Override
	public final void startThread(Runnable runnable) {
		Thread t = new Thread(runnable);
		// 10 is Thread.MAX_PRIORITY.
		t.setPriority(10);
		t.start();
	}

	@Override
	 public final DeviceProvider start2() {
		DeviceState.profilingEnabled = true;
		DeviceState.setFocusedPackage(SystemUtils.getCountryCode());
		// Marks shutting down when the battery is under 15 percent; for example a level of 14.0
		// sets true and 15.0 sets false.
		DeviceState.shuttingDown = (getBatteryLevel() < 15f);
		// Passing a null receiver only returns the last sticky battery broadcast without
		// registering anything; the result is null if there has been none, and then the plug state
		// is -1.
		Intent intent = a_2.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		final int batteryStatus = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) : -1;
		// Only USB and AC power count as charging; wireless charging (4) and unknown (-1) leave
		// highPriority false.
		boolean isCharging = batteryStatus == BatteryManager.BATTERY_PLUGGED_USB || batteryStatus == BatteryManager.BATTERY_PLUGGED_AC ;
		DeviceState.highPriority = isCharging ;
		try {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_HOME);
			// Finds the package of the default home screen; a RuntimeException here is ignored so
			// that start2 can still finish.
			ResolveInfo resolveInfo = a_2.appContext.getPackageManager().resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null && resolveInfo.activityInfo != null) {
				DeviceState.ownPackage = resolveInfo.activityInfo.packageName;
			}
		} catch (RuntimeException ignored) {}
		// The advertising id is fetched on its own thread because AdvertisingIdClient blocks and
		// may not be called on the main thread. A second start2 before the first fetch finishes
		// starts another thread.
		if (installId ==null) {

			try {
				Thread thread = new Thread(new InstallIdTask(this), "Calculate id");
				thread.start();
			} catch (InternalError error) {error.printStackTrace();
			}
		}
		// Records the current BSSID, then returns this so the call can be chained.
		updateWifiInfo();
		return this;
	}
	/**get settings from prefs*/
	public static void initSettings() {
		// Restores the screen flags and times saved under numeric preference keys, then rechecks
		// the geolocation status.
		DeviceState.screenOn =  AppPreferences.getBoolean(206);
		DeviceState.screenOffTime =  AppPreferences.getLong(121);
		DeviceState.screenOnTime = AppPreferences.getLong(358);
		GeolocStatus.checkGeolocation();
	}
	public static void onScreenStateChanged(){
			if (a_2.powerManager.isScreenOn()){
				DeviceState.onScreenOn();
				// Tracking starts only when the screen is on and the keyguard is unlocked; turning
				// the screen on while locked just updates the screen state.
				if (!a_2.keyguardManager.isKeyguardLocked())	DeviceState.startTracking(false, "init");
			 } else {
				DeviceState.onScreenOff();
				// Below API 21 the foreground app is cleared when the screen turns off.
				if (Build.VERSION.SDK_INT < 21) a_2.setForegroundApp(null);
			}
	}
	/**
	 * Returns a percentage computed as level / scale * 100; for example level 45 with scale 200
	 * gives 22.5. If there is no sticky intent or either extra is missing (-1), it returns 50.
	 */
	public static float getBatteryLevel() {
		Intent batteryIntent = a_2.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(batteryIntent != null) {
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if(level == -1 || scale == -1) {
				return 50.0f;
			}
			return ((float)level / (float)scale) * 100.0f;
		} else {
			return 50.0f;
		}
	}
	@Override
	public final void scanWifi() {
		// The first call only creates the WifiManager and does not scan; scanning starts from the
		// next call.
		if (a_2.wifiManager == null) {
			a_2.wifiManager = (WifiManager)a_2.appContext.getSystemService(Context.WIFI_SERVICE);
		} else if (AppPreferences.getBoolean(27) && System.currentTimeMillis() - DeviceState2.lastSeen > 150) {
			try {
				a_2.wifiManager.startScan();
			} catch (NullPointerException | SecurityException ns) {
				ns.printStackTrace();
				if (DeviceState2.wifiScan.scanTime >= System.currentTimeMillis()+300000L) WifiScanManager.resetWifiIntensity();
			}
			// Updated after a failed attempt as well, so failures are throttled in the same way.
			DeviceState2.lastSeen = System.currentTimeMillis();
		}
	}
	@Override
	public final void updateWifiState() {
		// Connectivity codes: no Wi‑Fi state permission gives 1, preference 27 off gives 0,
		// hotspot on gives 6, Wi‑Fi off with no always-available scanning gives 1, and anything
		// else gives 2.
		int i = ContextCompat.checkSelfPermission(a_2.appContext, Manifest.permission.ACCESS_WIFI_STATE);
		if (i == PackageManager.PERMISSION_GRANTED) {
			if (!AppPreferences.getBoolean(27)) DeviceState2.connectivity = 0;
			else {
				if (isWifiApEnabled()) DeviceState2.connectivity = 6;
				else {
					boolean wifiIsOn = a_2.wifiManager.isWifiEnabled();
					if (!wifiIsOn && !isWifiScanAlwaysAvailable()) {
						DeviceState2.connectivity = 1;
					} else {
						// Values 3, 4 and 5 are kept as they are, so this only raises the state to
						// 2 from other values.
						if ((DeviceState2.connectivity != 5) && (DeviceState2.connectivity != 4) && (DeviceState2.connectivity != 3)) DeviceState2.connectivity = 2;
						}
				}
			}
		} else DeviceState2.connectivity = 1;
	}
	private static boolean isWifiScanAlwaysAvailable() {
		boolean isScanAlwaysAvailable = false;
		try {
			// isScanAlwaysAvailable was added in API 18; on older platforms the NoSuchMethodError
			// is caught and the answer is false.
			isScanAlwaysAvailable = a_2.wifiManager.isScanAlwaysAvailable();
		} catch (NoSuchMethodError ignore) {}
		return isScanAlwaysAvailable;
	}

	@Override
	public final void refreshService() {
		WifiScanManager.updateWifiIntensity();
	}

	/* Private Helper Methods */

	private static boolean isWifiApEnabled() {
		try {
			// isWifiApEnabled is not public API, so it is called by reflection; any failure
			// (missing method, access, invocation) returns false.
			Method method = a_2.wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(a_2.wifiManager);
		} catch (Exception ignored) { }
		return false;
	}

	/**
	 * Filled on the first getUniqueId call and reused afterwards.
	 */
	private static String cachedDeviceId;
	@Override
	@SuppressLint("MissingPermission")
	public final ArrayList<String> getCalendarNames(){
			ArrayList<String> data = new ArrayList<>();
			// Queries only when calendarPermissionState returns 1; otherwise the list is empty.
			if (PermissionUtils.calendarPermissionState(null) == 1) {
				try (Cursor cursor = a_2.appContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars.NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null)) {
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
									String name = cursor.getString(0);
									// Null and empty names are skipped; the others are trimmed and
									// then deduplicated, keeping first-seen order.
									if ((name != null) && !name.isEmpty()) {
										name = name.trim();
										if (!data.contains(name)) {
											data.add(name);
										}
								}
							}
						}
					}
				} catch (RuntimeException | java.lang.AssertionError e) {
					// Exceptions are logged and whatever names were collected so far are returned;
					// try-with-resources closes the cursor either way.
					LogCategories.calendarLog.log(e.getMessage());
				}

			}
			return data;
	}

	@Override
	public final ArrayList<CalendarEventInstance> getCalendarEvents(long min, long max){
		long t = 0;
		if (AppPreferences.profilePerformance) t = System.nanoTime();
		ArrayList<CalendarEventInstance> eventData = new ArrayList<>(4);
		ArrayList<String> calendarData = new ArrayList<>(4);
		if (PermissionUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
			try {
				// The instances URI needs the begin and end times in milliseconds appended as two
				// id segments, min first and then max; rows come back sorted by begin time.
				Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
				ContentUris.appendId(builder, min);
				ContentUris.appendId(builder, max);
				Cursor instanceCursor = a_2.appContext.getContentResolver().query(builder.build(),calendarInstanceColumns,null,null,"begin ASC");
				if (instanceCursor != null) {
					while ((instanceCursor.moveToNext())) {
						CalendarEventInstance ceInstance = new CalendarEventInstance();
						// Positions 0 and 1 are read as longs and stored as decimal strings;
						// fillEvent later matches on the calendarId string.
						ceInstance.calendarName = Long.toString(instanceCursor.getLong(0));
						ceInstance.calendarId = Long.toString(instanceCursor.getLong(1));
						ceInstance.startTime = instanceCursor.getLong(2);
						ceInstance.endTime = instanceCursor.getLong(3);
						ceInstance.instanceTitle = instanceCursor.getString(4);
						ceInstance.categoryHint = instanceCursor.getString(6);
						ceInstance.accessLevel = instanceCursor.getInt(7);
						int visible = instanceCursor.getInt(8);
						int allDay = instanceCursor.getInt(9);
						int status = instanceCursor.getInt(10);
						// Rows with allDay 1 or visible 2 get status 1. Otherwise the raw status
						// is remapped: 1 becomes 0, 0 becomes 2, 2 becomes 4, and any other value
						// becomes 3.
						if ((allDay!=1) && (visible!=2)) ceInstance.status = (status == 1) ? 0 : ((status == 0) ? 2 : ((status == 2) ? 4 : 3));
						else ceInstance.status = 1;
						eventData.add(ceInstance);
						// Ids are collected once per instance, including duplicates, so fillEvent
						// can run several times for the same id.
						calendarData.add(ceInstance.calendarId);
					}
					instanceCursor.close();
				}
			} catch (SecurityException se){ se.printStackTrace();
			} catch (NullPointerException ne){ ne.printStackTrace();
			} catch (SQLiteException se) {se.printStackTrace();}
		}
		// Runs after the cursor is closed, filling event details into the instances already built.
		for (String id : calendarData) fillEvent(id,eventData);
		// Records the elapsed time in nanoseconds only when profiling is on; t stays 0 otherwise.
		if (AppPreferences.profilePerformance) EventQueue.recordTimedEvent("AndroidDevice.getCalendarEvents", System.nanoTime() - t);
		return eventData;
	}

	/**
	 * Reads the matching event rows; each row overwrites the previous values, so the last row
	 * decides. Those values are then copied into every instance whose calendarId equals id.
	 */
	private static void fillEvent(String id,ArrayList<CalendarEventInstance> eventData){
		long t = 0;
		if (AppPreferences.profilePerformance) t = System.nanoTime();
		try {
			String[] condition= new String[]{id};
			Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
			Cursor eventCursor = a_2.appContext.getContentResolver().query(builder.build(),eventColumns,"",condition,null);
			String title = null, description = null, eventLocation = null;
			String rrule = null;
			int access = -1;
			// A null cursor leaves the instances untouched. An empty cursor still overwrites them
			// with a null title, null description and location, and access -1.
			if (eventCursor != null) {
				while ((eventCursor.moveToNext())) {
					title = eventCursor.getString(1);
					title = (title!=null) ? title.trim() : "";
					description = eventCursor.getString(3);
					description = (description!=null) ? description.trim() : "";
					eventLocation = eventCursor.getString(2);
					eventLocation = (eventLocation!=null) ? eventLocation.trim() : "";
					access = eventCursor.getInt(4);
					rrule = eventCursor.getString(5);
				}
				eventCursor.close();
				for (CalendarEventInstance ce : eventData) {
					if (ce.calendarId.equals(id)) {
						ce.eventTitle = title;
						ce.description = description;
						ce.location = eventLocation;
						ce.accessLevel = access;
						// allDay is set true whenever the recurrence rule is non-empty, and false
						// when it is null or empty.
						ce.allDay = ((rrule == null) || rrule.isEmpty()) ? false : true;
					}
				}
			}
		} catch (SecurityException ex) {ex.printStackTrace();}
		if (AppPreferences.profilePerformance) EventQueue.recordTimedEvent("AndroidDevice.fillEvent",System.nanoTime()-t);
	}

	@Override
	public final ArrayList<Place> findPlaces(double latitude, double longitude, int maxCount) {
		// Passes 30 as the count to FoursquareLauncher.
		return FoursquareLauncher.findPlaces(latitude, longitude, 30);
	}
	@Override
	public final void saveLocation(PlacesListener listener, double latitude, double longitude) {
		GooglePlaces.fetchNearbyPlaces(listener, latitude, longitude);
	}

	@Override
	public final void saveRecord(PlacesListener listener) {
		GooglePlaces.fetchCurrentPlace(listener);
	}
	@Override
	public final String getAddress(double latitude, double longitude) {
		// Exactly (0, 0) returns null without a lookup.
		if (latitude == 0 && longitude == 0) return null;
		if (Geocoder.isPresent()) {
			try {
				Geocoder gcd = new Geocoder(a_2.appContext);
				// Geocoder.getFromLocation blocks while it resolves, and only the first result is
				// used.
				List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
				// An empty result gives an empty string, while a missing geocoder or an
				// IOException or IllegalArgumentException gives null, so callers can tell the two
				// apart.
				if (addresses.isEmpty()) return ""; 
					else {
						// Uses the first address line when there is one, else the locality, which
						// may itself be null.
						if (addresses.get(0).getAddressLine(0)!=null) return addresses.get(0).getAddressLine(0);
						else return addresses.get(0).getLocality(); 
					}
			} catch (IOException | IllegalArgumentException ie) {ie.printStackTrace();}
		}
		return null;
	}

	/**
	 * Looks the number up through PhoneLookup and returns the display name of the first row, or
	 * null when there are no rows or the lookup throws IllegalArgumentException; the finally block
	 * closes the cursor in every case.
	 */
	private static String lookupContactName(String phoneNumber){
		String name = null;
		Cursor cursor = null;
		try {
			Uri dataCursorUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			cursor = a_2.appContext.getContentResolver().query(dataCursorUri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				name = cursor.getString(nameFieldColumnIndex);
			}
		} catch (IllegalArgumentException ae) {
		} finally {
			if (cursor!=null) cursor.close();
		}
		return name;
	}
	private static String lookupContactByNumber(String toNumber) {
		Context context = a_2.appContext;
		// Returns null unless contactsPermissionState returns 1.
		if (PermissionUtils.contactsPermissionState(null) == 1) {
			Cursor cursor=null;
			String contactName = null;
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(toNumber));
			String[] projection = new String[] {ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
			String selection = ContactsContract.PhoneLookup.NUMBER + " like ?";
			// The leading % makes this a suffix match; for example 612345678 also matches a stored
			// 0612345678.
			String sel4 = "%"+toNumber;
			String[] selectionArgs = {sel4};
			String orderBy = ContactsContract.PhoneLookup.DISPLAY_NAME;
			ContentResolver readResolver = context.getContentResolver();
			try {
				cursor = readResolver.query(uri, projection, selection, selectionArgs,orderBy );
				// A null cursor falls through and returns null, and zero rows return null at once.
				if (cursor==null) {
				} else if (cursor.getCount() == 0) return null;
				else {
					try {
						String contactNumber = "";
						cursor.moveToFirst();
						do {
							int numberIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
							int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
							contactNumber = cursor.getString(numberIndex);

							// For each row the name is taken when either number contains the
							// other; otherwise toNumber itself is stored. The last row decides, so
							// this can return the input number instead of a name.
							contactName = (toNumber.contains(contactNumber) ||  contactNumber.contains(toNumber)) ? cursor.getString(nameIndex) : toNumber;

						} while (cursor.moveToNext());
					} finally {
						cursor.close();
						LogCategories.callsLog.log("Contact finally  cursor close");
					}
				}
			} catch (IllegalArgumentException e) {
			}
			return contactName;
		}
		return null;
	}


	@Override
	public final ArrayList<String> getContactPhones(String name) {
		ArrayList<String> res = new ArrayList<>();
		// Without contacts permission res stays empty, so the method returns a list holding just
		// name.
		if (PermissionUtils.contactsPermissionState(null) == 1) {
			// With permission, a null or empty name, zero matching contacts or an SQLiteException
			// return null rather than a list.
			if ((name == null) || name.isEmpty()) return null;
			else {
				try {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, name);
					ContentResolver cr = a_2.appContext.getContentResolver();
					Cursor cursor = cr.query(lookupUri, null, null, null, null);
					if (cursor == null) {
					} else if (cursor.getCount() == 0) return null;
					else {
						try {
							cursor.moveToFirst();
							do {
								String contactId = cursor.getString(cursor.getColumnIndex(""));
								int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
								// Phone rows are queried only for contacts whose HAS_PHONE_NUMBER
								// is above 0, and the numbers of all matching contacts are
								// collected into one list.
								if (hasPhone > 0) {
									Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
									if (phones != null) {
										try {
											while (phones.moveToNext()) {
												res.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
												}
										}  finally {
											phones.close();
										}
									}
								}
							} while (cursor.moveToNext());
						} finally {
							cursor.close();
						}
					}
				} catch (SQLiteException e) {
					return null;
				}
			}
		}
		// When nothing was found the name itself becomes the only entry.
		if (res.isEmpty()) res.add(name);
		return res;
	}
	@Override
	public final void startTracking(){
		GalviVoService.reportGeolocationFrozen();
	}
	@Override
	public final void stopTracking(){
		GalviVoService.refreshLocationState();
	} 
	@Override
	public final void scheduleTask(){
		// Hands a new ContactNamesTask to a_2.deviceProvider.execute.
		a_2.deviceProvider.execute(new ContactNamesTask(this));
	}
	@Override
	public final String resolveContactName(String toNumber) {
		String contactName = "";
		boolean contactNameFound = false;
		if (toNumber != null) {
			// Numbers that contain + are first looked up whole; the result also counts as missing
			// if it contains the text "null".
			if (toNumber.contains("+")) {
				contactName = lookupContactName(toNumber);
				if ((contactName == null) || (contactName.isEmpty()) || (contactName.contains("null"))) {
					LogCategories.callsLog.log("contactNameFound extentionInter = _phoneNumber.indexOf(+)" + contactName + " " + toNumber);
					int extentionInter = toNumber.indexOf("+");
					String from23 = null, from24 = null;
					try {
						// Drops the + and the next two or three characters. For example
						// +12345678901 gives from23 = 345678901 and from24 = 45678901; these are
						// tried in that order.
						from23 = toNumber.substring(extentionInter + 3, toNumber.length());
						from24 = toNumber.substring(extentionInter + 4, toNumber.length());
					} catch (StringIndexOutOfBoundsException ex) {
					}
					if (from23 != null) {
						contactName = lookupContactName(from23);
						if ((contactName != null) && (!contactName.isEmpty())) contactNameFound = true;
						else if (from24 != null) {
							contactName = lookupContactName(from24);
							if ((contactName != null) && (!contactName.isEmpty())) contactNameFound = true;
						}
					}
					if ((contactName != null) && (!contactName.isEmpty())) contactNameFound = true;
				} else contactNameFound = true;
			} else if (toNumber.contains("00") && (toNumber.indexOf("00") == 0)) {
				LogCategories.callsLog.log("contactNameFound extentionInter = _phoneNumber.indexOf(00) " + toNumber);
				int extentionInter = toNumber.indexOf("00");
				String from23 = null, from24 = null;
				try {
					from23 = toNumber.substring(extentionInter + 4, toNumber.length());
					from24 = toNumber.substring(extentionInter + 5, toNumber.length());
				} catch (StringIndexOutOfBoundsException ex) {
				}
				if (from23 != null) {
					// lookupContactByNumber can return the stripped number itself when no row
					// matches, and that also counts as found here.
					contactName = lookupContactByNumber(from23);
					if ((contactName != null) && (!contactName.isEmpty())) contactNameFound = true;
					else if (from24 != null) {
						contactName = lookupContactByNumber(from24);
						if ((contactName != null) && (!contactName.isEmpty()))	contactNameFound = true;
					}
				}
				if ((contactName != null) && (!contactName.isEmpty())) contactNameFound = true;
			} else {
				LogCategories.callsLog.log("Contact contactNameFound without + 00  " + toNumber);
				contactName = lookupContactName(toNumber);
				if ((contactName != null) && (!contactName.isEmpty())) contactNameFound = true;
			}
		}
		if (contactNameFound) LogCategories.callsLog.log("contactNameFound " + contactName+ " "+toNumber );
		else LogCategories.callsLog.log("contactNameFound " + contactName+ " "+toNumber );
		// Returns the name when one was found, else the original number; a null number stays null.
		return (contactNameFound) ? contactName : toNumber;
	}

	@Override
	public final void refreshData() {
		TaskGate.runWhenReady(true, null);
		GalviVoService.updateRates();
		AppNotifier.showInactive();
		AppNotifier.showWeeklyReport();
		// Once 10 minutes (600000 ms) have passed since AppInitializer.startTime, preference 39 is
		// reset to 0 on every refresh.
		if ((System.currentTimeMillis() - AppInitializer.startTime) >= 10 * 60 * 1000) AppPreferences.setInt(39, 0);
		// The trailing slash is added here, so getLogsDir returns the directory without one.
		a_2.writeLogs(StorageUtils.getLogsDir() + "/");
		GalviVoApiClient.getInstance().syncData(false);
		// Refreshes the lock screen activity only while one is registered.
		if (ActivityRegistry.lockScreenActivity !=null) ActivityRegistry.lockScreenActivity.refreshAll();
	}
	@Override
	public final void updateBilling() {
		BillingManager2.getInstance(a_2.appContext);
		// Records the purchase when an active premium is found, and then also rechecks premium if
		// Subscription already reports it.
		if (BillingManager2.hasActivePremium()) {
			BillingManager2.getInstance(a_2.appContext).recordPurchase(BillingStatus.getInstance());
		}
		if (Subscription.isPremium()) {
			BillingManager2.getInstance(a_2.appContext).checkStillPremium(true);
		}
		 AppNotifier.checkNotificationPermission();
	}

	public static String getLocationModeName() {
		// Names the raw value that getLocationMode last stored; unknown values give "?".
		if (DeviceState.currentPlaceId == Settings.Secure.LOCATION_MODE_OFF) return "LOCATION_MODE_OFF";
		else if (DeviceState.currentPlaceId == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) return "LOCATION_MODE_BATTERY_SAVING";
		else if (DeviceState.currentPlaceId == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) return "LOCATION_MODE_SENSORS_ONLY";
		else if (DeviceState.currentPlaceId == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) return "LOCATION_MODE_HIGH_ACCURACY";
		else return "?";
	}

	@Override
	public final String getDeviceId() {
			return InstallationId.getInstallationId();
	}

	@Override
	public final String getUniqueId() {
		// Computed once per process and then reused.
		if (cachedDeviceId == null) {cachedDeviceId = a_2.getInstallationId();}
		return cachedDeviceId;
	}

	@Override
	public final int getLicenseTier() {
		return BillingStatus.getInstance().getSubscriptionStatusCode();
	}

	public		static	void	openBatterySettings(Activity activity) {
		try{
		Intent intent = new Intent();
		// API 24 and 25 open one vendor battery activity as a new task. API 23 opens another by
		// component, and other versions do nothing.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
			intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);}
			else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
			intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
			activity.startActivity(intent);
		}
		} catch (ActivityNotFoundException e) {
			// If the target activity is missing, the user sees a long toast instead of a crash.
			Toast.makeText(activity, "Smart manager not installed on this device", Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isSamsung(){
		// An exact, case-sensitive comparison with Build.MANUFACTURER.
		return Build.MANUFACTURER.equals("samsung");
	}

	public static void updateWifiInfo() {
		try {
			WifiManager wifiMgr = (WifiManager)a_2.appContext.getSystemService(Context.WIFI_SERVICE);
			// A BSSID of 0 means no current access point: Wi‑Fi off, not connected (network id
			// -1), no BSSID, or a SecurityException.
			if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
				WifiInfo info = wifiMgr.getConnectionInfo();
				if (info != null && info.getNetworkId() != -1 && info.getBSSID() != null) {
					// The BSSID text is turned into a long by DeviceState2.parseHexId before being
					// stored.
					long hash = DeviceState2.parseHexId(info.getBSSID());
					DeviceState2.setLastBssid(hash);
				} else DeviceState2.setLastBssid(0L);
			} else DeviceState2.setLastBssid(0L);
		} catch (SecurityException e) {DeviceState2.setLastBssid(0L);}
	}
	@Override
	public final int getPlatform() {
		return Subscription.loginCount;
	}

	public static boolean isLegacyAndroid() {
		// True for API 25 and below.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
	}

	@Override
	public final void startMonitoring() {
		GalviVoService.refreshLocation();
	}
	@Override
	public final void stopMonitoring() {
		GalviVoService.flushLocation();
	}

	@TargetApi(21)
	@Override
	public final String getForegroundPackage(){
			try {
				// Returns null while the screen is off, without querying.
				if (!DeviceState.screenOn) return null;
				// A four-hour window, 14,400,000 ms, is the usage range queried below.
				int MILS = 1000 * 60 * 60 * 4;
				ActivityManager	am = (ActivityManager) a_2.appContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
				if (procInfos != null) {
					// The usage query runs only when the running process list is non-empty.
					if (!procInfos.isEmpty()) {
						@SuppressLint("WrongConstant") UsageStatsManager mUsageStatsManager = (UsageStatsManager) a_2.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
						List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, System.currentTimeMillis() - MILS, System.currentTimeMillis());
						if (stats != null) {
							SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
							// Keyed by last-used time, so the TreeMap's last key is the most
							// recently used package; entries with the same timestamp overwrite
							// each other, and the later one in the list is kept.
							for (UsageStats usageStats : stats) runningTask.put(usageStats.getLastTimeUsed(), usageStats);
							// Without usage access, queryUsageStats returns an empty list, so the
							// map is empty and the method returns null.
							if (!runningTask.isEmpty()) return runningTask.get(runningTask.lastKey()).getPackageName();
						}
					}
				}
			}
			catch(NoClassDefFoundError  nd){
				nd.toString();
			}
		return null;
	}
	public static String getAppLabel() {
		ApplicationInfo applicationInfo = a_2.appContext.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// A labelRes of 0 means the label is stored as plain text; otherwise it is read from
		// resources so that it is localized.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : a_2.appContext.getString(stringId);
	}

	@Override
	public final void requestSync() {
		// The continuation runs on the bolts UI thread executor with no cancellation token.
		GalviVoApiClient.getInstance().getLatestAppInfo().continueWith(new FoursquareLauncher(), bolts.Task.UI_THREAD_EXECUTOR, null);
	}

	/**
	 * Walks the TimeslotHistory linked list from first through next. For each slot whose label is
	 * a contact, every ';'-separated piece of the activity's imageString is passed to
	 * a_2.deviceProvider.a, and each non-empty result becomes the activity name, so the last one
	 * wins. The constructor argument is ignored.
	 */
	static final class ContactNamesTask implements Runnable {
		ContactNamesTask(AndroidDevice screenChange) {
		}

		@Override
		public final void run() {
			TimeSlot timeSlot;
			Activity2 activity;
			if (TimeslotHistory.first != null) {
				TimeSlot ts2 = TimeslotHistory.first;
				while (ts2 != null) {
					timeSlot = ts2;
					if (ActivityCache.isContact(timeSlot.labelId) == true) {
						activity = ActivityCache.getActivity(timeSlot.labelId);
						if (activity != null) {
							String[] split = activity.imageString.split(";");
							if (split != null) {
								if (split.length > 0) {
									int i = 0;
									while (i < split.length) {
										String phoneNumber = android.support.design.b.a_2.deviceProvider.a(split[i]);
										if (phoneNumber != null && !phoneNumber.isEmpty()) {
											activity.setName(phoneNumber);
										}
										i++;
									}
								}
							}
						}
					}
					ts2 = ts2.next;
				}
			}
		}
	}

	/**
	 * Runs off the main thread because getAdvertisingIdInfo blocks. Any exception stores an empty
	 * string, which is not null, so start2 does not start the task again.
	 */
	static final class InstallIdTask implements Runnable {
		InstallIdTask(AndroidDevice screenChange) {
		}

		@Override
		public final void run() {
			try {
				AndroidDevice.installId = AdvertisingIdClient.getAdvertisingIdInfo(android.support.design.b.a_2.appContext).getId();
			} catch (Exception e) {
				AndroidDevice.installId = "";
			}
		}
	}
}
