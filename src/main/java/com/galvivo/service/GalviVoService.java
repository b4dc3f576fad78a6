/*
 * Runs the sticky background service that owns the app's tracking listeners and keeps them in step
 * with the tracking mode, feature flags and location permission. The Android lifecycle calls and
 * static entry points such as updateListeners, refreshLocationState and updateRates create or tear
 * down the location tracker, Wi-Fi scan manager, broadcast listener and light-sensor monitor. All
 * of these are held in static fields, so other classes can drive them without a service reference.
 * updateRates is the periodic tick: it turns raw counters into per-minute rates, then re-applies
 * location and sensor policy through LocationTracker and SensorController. forceStop runs the
 * instance's teardown and asks AppInitializer to start the service again.
 */
package com.galvivo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import android.support.design.b.a_2;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppInitializer;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.GeolocStatus;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.GpsPoint;
import com.galvivo.place.event.StartEvent;
import com.galvivo.place.event.StopEvent;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.AddDeviceSTActivity;

import android.content.Context;

public class GalviVoService extends Service {

	/**
	 * Set in onCreate and on every start command, and cleared near the end of onDestroy; callers
	 * of getInstance must handle null when the service is not running.
	 */
	private static GalviVoService instance;

	// Listeners
	private static WifiScanManager locationListener;
	private static LightSensorMonitor motionDetector;
	private static BroadcastListener broadcastListener;
	public static long lastUpdateTime;
	// Location tracker
	public static LocationTracker locationTracker;

	/**
	 * Counts accumulated since lastRateTime; updateRates converts them into eventRate and
	 * otherRate and then resets them to zero.
	 */
	public static long stepCount;
	public static long otherCount;

	public static long lastRateTime;
	public static long eventRate;
	public static long otherRate;

	public static boolean wasStarted;
	public static long startTimeMillis;

	public static long lastStartTime;
	public static long lastStopTime;
	public static long lastIdleTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		new StringBuilder("onCreate ").append(this.toString()).append(", ")
				.append(System.currentTimeMillis() - startTimeMillis).append("ms after call");
		super.onCreate();

		// The shared app context may still be unset when the system starts the service on its own,
		// so the app is initialised here before anything below uses it.
		if (a_2.appContext == null) {
			AppInitializer.initialize(getApplicationContext());
		}

		instance = this;
		a_2.appNotifier.updateHistoryNotification(true);

		setScreenReceiver(FeatureFlags.isFlag304());
	}

	public final void setScreenReceiver(boolean register) {
		if (register) {
			final IntentFilter screenOffFilter = new IntentFilter();
			screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenOffReceiver, screenOffFilter);
		} else {
			// unregisterReceiver throws when the receiver was never registered, so the catch lets
			// this run even if the flag kept registration from happening.
			try {
				if (screenOffReceiver != null) {
					unregisterReceiver(screenOffReceiver);
				}
			} catch (Exception e) {
			}
		}
	}

	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new StringBuilder("onStartCommand ").append(this.toString());


		// Set one millisecond in the past so the first updateRates call divides by a non-zero
		// elapsed time.
		lastStartTime = System.currentTimeMillis() - 1;
		lastRateTime = System.currentTimeMillis() - 1;

		instance = this;
		a_2.appNotifier.updateHistoryNotification(true);
		updateListeners(false, false);
		AddDeviceSTActivity.updateLockScreenService();

		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onStartCommand again with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogCategories.startStopLog.log("Destroying service");
		// The stop event is recorded before listeners are torn down; updateListeners(true, true)
		// removes them and skips the significant-motion check, since SensorController.destroy
		// follows.
		TimeslotHistory.addEvent(new StopEvent(1), true);
		updateListeners(true, true);
		SensorController.destroy();
		a_2.writeLogs(StorageUtils.getLogsDir() + "/");
		instance = null;
		GoogleCloudMessaging.getInstance(a_2.appContext).close();
		LogCategories.debugLog.log("GalviVoService destroyed");
		super.onDestroy();
	}

	public static GalviVoService getInstance() {
		return instance;
	}

	/**
	 * With forceStop, an existing broadcast receiver is unregistered, and both
	 * updateLocationTracking and the condition below tear down their listeners; without it, each
	 * listener is created or kept only while its own conditions hold.
	 */
	public static void updateListeners(boolean forceStop, boolean skipSensors) {
		if (broadcastListener == null) {
			broadcastListener = new BroadcastListener();
		} else if (forceStop) {
			a_2.appContext.unregisterReceiver(broadcastListener.receiver);
			broadcastListener = null;
		}
		
		updateLocationTracking(forceStop);
		// The light-sensor monitor is kept only for track modes 2 and 3, and only when the device
		// has a light sensor; every other case cancels it.
		if ((AppPreferences.trackMode == 2 || AppPreferences.trackMode == 3)
				&& !forceStop && FeatureFlags.isFlag277()
				&& a_2.hasLightSensor()) {
			if (motionDetector == null) {
				motionDetector = new LightSensorMonitor();
			}
		} else {
			if (motionDetector != null) {
				motionDetector.cancel();
				motionDetector = null;
			}
		}

		if (!skipSensors) {
			SensorController.checkSignificantMotionSensor();
			a_2.logServiceStep("startStopListeners");
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogCategories.startStopLog.log("onTaskRemoved, user swiped app from app list");
		super.onTaskRemoved(rootIntent);
	}

	public static void restartLocation() {
		new StringBuilder("restartLocation ").append(AppPreferences.trackMode);

		// Unlike refreshLocation, any existing tracker is destroyed first, so a fresh one is
		// built; the Wi-Fi scan manager is left as it is.
		if (locationTracker != null) {
			locationTracker.destroy();
			locationTracker = null;
		}
		if (AppPreferences.trackMode != 0 && FeatureFlags.isFlag277()) {
			if (a_2.hasLocationPermission()) {
				locationTracker = new LocationTracker();
			}
		}
	}

	public static void refreshLocation() {
		if (AppPreferences.trackMode != 0 && FeatureFlags.isFlag277()) {
			if (a_2.hasLocationPermission()) {
				if (locationTracker == null) {
					locationTracker = new LocationTracker();
				}
				locationTracker.applyActivityLevel(false);
			}
		}
	}

	/**
	 * The location tracker and Wi-Fi scan manager share one condition: a non-zero track mode, no
	 * forced stop, the flag and location permission.
	 */
	private static void updateLocationTracking(boolean forceStop) {
		if (AppPreferences.trackMode != 0 && !forceStop && FeatureFlags.isFlag277()
				&& a_2.hasLocationPermission()) {
			if (locationTracker == null) {
				locationTracker = new LocationTracker();
			}
			if (locationListener == null) {
				locationListener = new WifiScanManager();
			}
		} else {
			if (locationTracker != null) {
				locationTracker.destroy();
				locationTracker = null;
			}
			if (locationListener != null) {
				locationListener.unregister();
				locationListener = null;
			}
		}
	}

	public static void reportGeolocationFrozen() {
		GpsPoint point = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
		point.description = "Geolocation frozen";
		LocationLog.add(point);
		if (locationTracker != null)
			locationTracker.startFrozen();
	}

	/**
	 * With no tracker, this falls back to updateLocationTracking, which builds both location
	 * listeners when allowed, or else tears down the Wi-Fi manager.
	 */
	public static void refreshLocationState() {
		if (locationTracker != null) {
			locationTracker.applyActivityLevel(false);
		} else {
			updateLocationTracking(false);
		}
	}

	/**
	 * Returns true only when Play Services reports 0 (success). Otherwise it shows the resolution
	 * dialog if the main activity is open and the user can resolve the error, then returns false;
	 * exceptions are sent to Crashlytics and also give false.
	 */
	public static boolean isPlayServicesAvailable() {
		try {
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int code = googleAPI.isGooglePlayServicesAvailable(a_2.appContext);
			if (code == 0) {
				return true;
			} else {
				if (ActivityRegistry.mainActivity == null
						|| ActivityRegistry.mainActivity.isFinishing())
					return false;
				if (googleAPI.isUserResolvableError(code)) {
					googleAPI.getErrorDialog(ActivityRegistry.mainActivity, code, 101).show();
				}
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}

		return false;
	}

	/**
	 * Returns the installed Play Services versionCode as text, or "None" when that package is not
	 * installed.
	 */
	public static String getPlayServicesVersion() {
		try {
			PackageManager pm = a_2.appContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
			return "" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "None";
	}
	
	/**
	 * Rates are per minute: the count times 60000 divided by the elapsed milliseconds, truncated.
	 * For example, 30 steps over 120000 ms gives 30 * 60000 / 120000 = 15.
	 */
	public static void updateRates() {
		eventRate = 0;
		otherRate = 0;
		if (System.currentTimeMillis() != lastRateTime) {
			eventRate = stepCount * 60 * 1000 / (System.currentTimeMillis() - lastRateTime);
			otherRate = otherCount * 60 * 1000 / (System.currentTimeMillis() - lastRateTime);
		}
		stepCount = 0;
		otherCount = 0;
		lastRateTime = System.currentTimeMillis();



		// Activity level is re-applied only while geolocation is not blocked, but the
		// stale-location check runs either way.
		if (locationTracker != null && !GeolocStatus.blocked) {
			locationTracker.applyActivityLevel(false);
		}
		if (locationTracker != null) {
			locationTracker.checkForStaleLocation();
		}
		if (locationListener != null) {
			WifiScanManager.checkNoWifi();
		}
		SensorController.updateSensors();

		// Light-sensor sampling starts only after the tutorial status is over.
		if (motionDetector != null && Tutorial.isStatusOver()) {
			motionDetector.startSampling();
		}
	}

	public static void flushLocation() {
		if (locationTracker != null) {
			locationTracker.removeFusedUpdates();
		}
	}

	/**
	 * Runs the teardown of the live instance, then restarts the service through AppInitializer and
	 * records a start event, even when no instance was running.
	 */
	public static void forceStop() {

		// stop service
		if (GalviVoService.getInstance() != null) {
			GalviVoService.getInstance().stopForeground(true);
			GalviVoService.getInstance().onDestroy();
		}

		AppInitializer.startTrackingService(a_2.appContext);

		TimeslotHistory.addEvent(new StartEvent(), true);

	}

	static final class ScreenOffReceiver extends BroadcastReceiver {
		ScreenOffReceiver(GalviVoService paramGalviVoService) {
		}

		@Override
		public final void onReceive(Context paramContext, Intent paramIntent) {
			if (paramContext != null)
				paramIntent.getAction().equals("android.intent.action.SCREEN_OFF");
		}
	}
}
