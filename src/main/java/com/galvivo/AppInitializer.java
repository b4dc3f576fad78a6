/*
 * Performs one-time application startup. It registers crash reporting and stores the context,
 * system services and a set of shared helper objects in static fields. It then opens preferences,
 * runs the data upgrade, attaches each data-access object to its cache, loads the caches and
 * settles today's date. Steps run in a fixed order: preferences are initialized before any are
 * read back, and every store is attached before the caches load. When profiling is on, each
 * stage's duration is recorded under a numbered event name. The class also starts the tracking
 * service, writes logs and closes the database on terminate, and drops the icon cache when memory
 * runs low.
 */
package com.galvivo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.arch.lifecycle.v;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.design.b.a_2;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import kit.sdk.android.core.KitRegistry;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.aws.ProfileHelper;
import com.galvivo.cloud.CloudSync;
import com.galvivo.location.CalendarStatus;
import com.galvivo.core.DeviceProvider;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.Subscription;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.DataUpgrade;
import com.galvivo.data.DetailedStats;
import com.galvivo.data.PlaceTypes;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.VenueCategories;
import com.galvivo.data.WeekendRules;
import com.galvivo.data.WifiScanManager;
import com.galvivo.data.squidb.core.DatabaseFactory;
import com.galvivo.data.squidb.maintenance.DatabaseProvider;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.dao.ActivityStore;
import com.galvivo.data.squidb.dao.CalendarEventDao;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.data.squidb.dao.DailyStatsDao;
import com.galvivo.data.squidb.dao.DetailedStatsDao;
import com.galvivo.data.squidb.dao.EventsDB;
import com.galvivo.data.squidb.dao.GeolocationDao;
import com.galvivo.data.squidb.dao.GoalsDB;
import com.galvivo.data.squidb.dao.PlacesDao;
import com.galvivo.data.squidb.dao.PreferencesDao;
import com.galvivo.data.squidb.dao.RoomsDao;
import com.galvivo.data.squidb.dao.TimeslotTrajectoryDao;
import com.galvivo.data.squidb.dao.TrajectoryDao;
import com.galvivo.data.squidb.dao.WaypointDao;
import com.galvivo.data.squidb.dao.WifiLocationsDao;
import com.galvivo.data.squidb.dao.WifiLocationsTempDao;
import com.galvivo.service2.ActivityPrediction;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.VersionInfo;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Timers;
import com.galvivo.model.events.AppStartEvent;
import com.galvivo.apptracking.AndroidDevice;
import com.galvivo.platform.ExportFiles;
import com.galvivo.question.QuestionManager;
import com.galvivo.service.SensorController;
import com.galvivo.service.ServiceStateListener;
import com.galvivo.service.GalviVoService;
import com.galvivo.service.StartMyServiceAtBootReceiver;
import com.galvivo.session.Session;
import com.galvivo.display.GoalsList;
import com.galvivo.ui.ActivityDialogs;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AppNotifier;
import com.galvivo.ui.GoalListAdapter;
import com.galvivo.ui.SaveDialogController;
import com.galvivo.ui.WhitelistController;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.engagement.EngagementStepDispatcher;

import java.util.TimeZone;

public final class AppInitializer {
    static boolean initialized;
    /**
     * Wall-clock milliseconds captured when the class is loaded. initialize uses its own local
     * variable of the same name, in nanoseconds, for stage timing.
     */
    public static long startTime = System.currentTimeMillis();

    static {
        Uri.parse("content://com.galvivo.debug.provider/tasks");
    }

    public static void initialize(Context context) {
        // Shadows the static field. Each profiling block below records the nanoseconds since the
        // previous checkpoint and then resets this value, so every event measures only its own
        // stage.
        long startTime = System.nanoTime();
        KitRegistry.start(context, new Crashlytics());
        a_2.appContext = context;
        a_2.mainHandler = new Handler();
        a_2.wifiManager = (WifiManager) a_2.appContext.getSystemService(Context.WIFI_SERVICE);
        a_2.inputMethodManager = (InputMethodManager) a_2.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        a_2.packageManager = a_2.appContext.getPackageManager();
        a_2.layoutInflater = (LayoutInflater) a_2.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        a_2.resources = a_2.appContext.getResources();
        a_2.displayMetrics = a_2.resources.getDisplayMetrics();
        a_2.powerManager = (PowerManager) a_2.appContext.getSystemService(Context.POWER_SERVICE);
        a_2.dateFormat = DateFormat.getDateFormat(a_2.appContext);
        a_2.activityManager = (ActivityManager) a_2.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        a_2.preferences = PreferenceManager.getDefaultSharedPreferences(a_2.appContext);
        a_2.keyguardManager = (KeyguardManager) a_2.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        a_2.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Captured before the new handler is installed, so the new handler can pass the throwable
        // on afterwards.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Saves a one-line crash summary under key 297 for the next start to report. The
                // summary is the exception's simple class name, plus " at " and the top frame's
                // class and method when a stack trace exists. For example, an
                // IllegalStateException thrown first in com.x.Foo.bar is stored as
                // "IllegalStateException at com.x.Foo.bar". With an empty trace, only
                // "IllegalStateException" is stored.
                AppPreferences.setString(297,
                        throwable.getClass().getSimpleName() + (throwable.getStackTrace().length == 0 ? "" : (" at " + throwable.getStackTrace()[0].getClassName() + "." + throwable.getStackTrace()[0].getMethodName())));
                // Chaining to the previous handler keeps the platform's normal crash handling.
                // With no previous handler, the process exits with status 2 instead of continuing.
                if (defaultUncaughtExceptionHandler != null)
                    defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                else
                    System.exit(2);
            }
        });
        CrashLogger crashLogger = new CrashLogger();
        DeviceProvider deviceProvider = new AndroidDevice();
        ServiceStateListener serviceListener = new ServiceStateListener();
        ActivityRegistry activityRegistry = new ActivityRegistry();
        ActivityIconManager iconManager = new ActivityIconManager();
        AppNotifier notifier = new AppNotifier();
        AnalyticsEvents analytics = new AnalyticsEvents();
        SaveDialogController saveDialogController = new SaveDialogController();
        ActivityDialogs activityDialogs = new ActivityDialogs();
        Session session = new Session();
        QuestionManager questionManager = new QuestionManager(new WhitelistController());
        // The helper objects are created first and then published to shared static fields. The
        // device provider is stored as the result of start2() rather than as the object itself.
        a_2.crashLogger = crashLogger;
        a_2.deviceProvider = deviceProvider.start2();
        a_2.serviceStateListener = serviceListener;
        a_2.activityRegistry = activityRegistry;
        a_2.activityIconManager = iconManager;
        a_2.appNotifier = notifier;
        a_2.analyticsEvents = analytics;
        a_2.saveDialogController = saveDialogController;
        a_2.activityDialogs = activityDialogs;
        a_2.session = session;
        a_2.questionManager = questionManager;
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.0", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        com.yahoo.squidb.utility.Logger.a(new com.yahoo.squidb.android.AndroidLogger());
        // Each getDatabase call builds a new GalvivoDatabase from the Context captured here.
        DatabaseProvider.setInstance(new DatabaseFactory() {
            @Override
            public GalvivoDatabase getDatabase() {
                GalvivoDatabase database = new GalvivoDatabase(context);
                return database;
            }
        });

        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.1", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }


        // True when the device is set to 12-hour time. It is passed to AppPreferences.init as the
        // third argument.
        boolean preferFahrenheit = !DateFormat.is24HourFormat(context);
        AppPreferences.init(PreferencesDao.getInstance(), AppPreferences.debug, preferFahrenheit);
        // The upgrade runs right after preferences are initialized and before any of them are read
        // below.
        DataUpgrade.run();
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.11", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }

        // The significant-motion check runs only when the current time is at most 1000 ms past the
        // value stored under key 31. This also holds when that value lies in the future.
        if (System.currentTimeMillis() - AppPreferences.getLong(31) <= 1000L) {
            SensorManager sensorManager = (SensorManager) a_2.appContext.getSystemService(Context.SENSOR_SERVICE);
            // On a device without a significant-motion sensor, this leaves hasSignificantMotion as it
            // was; preference 55 is set only if the flag ends up true.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
            if (sensor != null) {
                SensorController.hasSignificantMotion = true;
            }

            if (SensorController.hasSignificantMotion) {
                AppPreferences.setBoolean(55, true);
            }
        }

        // Under an instrumentation test harness or the UI exerciser, preferences are reset to
        // their defaults before the flags below are set.
        if (ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey()) {
            AppPreferences.resetDefaults();
        }

        AppPreferences.setBoolean(26, true);
        AppPreferences.setBoolean(27, true);
        // A debug build always forces debug on. Otherwise, debug and key 59 are cleared only once
        // the login count exceeds the value under key 61. With an equal or smaller count, both
        // flags are left as they are.
        if (DatabaseDebugHelper.isDebugBuild) {
            AppPreferences.debug = true;
        } else if (Subscription.loginCount > AppPreferences.getLong(61)) {
            AppPreferences.debug = false;
            AppPreferences.setBoolean(59, false);
        }
        // Set only after initialization and the flag changes above have run.
        AppPreferences.available = true;
        String crash = AppPreferences.getString(297);
        // A non-empty key 297 means the handler above saved a crash summary on an earlier run. The
        // key is cleared first so the crash is reported once. The summary is then logged, the logs
        // are written to the export directory, and an APP_CRASH event is sent when analytics
        // exist.
        if (!crash.isEmpty()) {
            AppPreferences.setString(297, "");
            LogCategories.startStopLog.add(crash);
            a_2.writeLogs(ExportFiles.getDirectory() + "/");
            if (a_2.analyticsEvents != null) {
                a_2.analyticsEvents.logEvent("APP_CRASH", "crash", crash);
            }
        }
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.20", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        PlaceTypes.initTypes();
        VenueCategories.populate();
        WeekendRules.initWeekendRules();
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.21", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        // Each data-access singleton is attached to its cache or holder here. All of these calls
        // come before the load calls further down.
        a_2.setEventStore(EventsDB.getInstance());
        ActivityCache.init(ActivityStore.getInstance());
        PlaceStore.initialize(PlacesDao.getInstance());
        a_2.setCategoryStore(CategoryDao.getInstance());
        v.setDeviceDao(DevicesDB.getInstance());
        RoomCache.setStore(RoomsDao.getInstance());
        android.support.customtabs.GeoSampleStore.setStore(GeolocationDao.getInstance());
        a_2.setRawLocationStore(GeolocationDao.getInstance());
        android.arch.lifecycle.t.setStatsDao(DailyStatsDao.getInstance());
        android.support.customtabs.CustomTabsBuilder.setSegmentStore(GoalsDB.getInstance());
        a_2.setTrajectoryLinkStore(TimeslotTrajectoryDao.getInstance());
        DataCache.setDatabase(DBTimeslots.getInstance());
        a_2.setWifiScanStore(WifiLocationsTempDao.getInstance());
        android.support.customtabs.CustomTabsBuilder.setVisitStore(WaypointDao.getInstance());
        CalendarCache.setStore(CalendarEventDao.getInstance());
        WifiScanManager.setDatabase(WifiLocationsDao.getInstance());
        android.arch.lifecycle.t.setSessionDao(TrajectoryDao.getInstance());
        DetailedStats.setStorage(DetailedStatsDao.getInstance());
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.22", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        AndroidDevice.initSettings();
        TimeslotHistory.setListener(a_2.session);
        GoalsList.onEvent(new GoalListAdapter());
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.23", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        // Caches load only now, after every store above has been attached.
        ActivityCache.load();
        PlaceStore.loadAll();
        a_2.loadCategories();
        v.entriesById = DevicesDB.getAllDevices();
        RoomCache.reload();
        android.arch.lifecycle.t.loadState();
        CloudSync.start();
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.3", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        ProfileHelper.loadAppInfo(context);
        StartMyServiceAtBootReceiver.schedule();
        DeviceState2.appStarted = true;
        a_2.deviceProvider.updateBilling();
        DeviceState2.refreshIfNotWifi("app start");
        CalendarDate.resetCalendar();
        // Key 247 holds the day key written by the previous start, read back here to compare
        // against today.
        CalendarDate previousDay = new CalendarDate(AppPreferences.getInt(247));
        CalendarDate today = new CalendarDate();
        // Compares year, then month, then day. Today counts as not earlier when it is larger at
        // the first field that differs, or when all three fields are equal. For example, with the
        // same year and month and today's day one below the stored day, the result is false and
        // the log line below is written.
        boolean notBackInTime = today.year > previousDay.year || today.year == previousDay.year && (today.month > previousDay.month || today.month == previousDay.month && today.day >= previousDay.day);
        if (notBackInTime) {
            a_2.today = today;
        } else {
            LogCategories.debugLog.log("Do not go back in time from " + previousDay.toInt() + " to " + today.toInt());
            a_2.today = previousDay;
        }

        // This overwrites the choice made just above, so a_2.today is always today even when the date
        // moved backward. Only the log entry is kept from that check.
        a_2.today = today;
        a_2.todayKey = today.toInt();
        // Offset in milliseconds of the default time zone at this instant, including any
        // daylight-saving shift.
        a_2.zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // Storing the key here makes it the previous day for the next start's comparison.
        AppPreferences.setInt(247, a_2.todayKey);
        ActivityRegistry.currentDate = new CalendarDate(a_2.today);
        CalendarStatus.loadCalendars();
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.4", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        TimeslotHistory.load();
        // When a prediction reports a positive activity id, the files for the day before a_2.today
        // are exported. Ids of 0 or below export nothing.
        ActivityPrediction.callback = new ActivityPrediction.ActivityPredictionCallback() {
            public final void bestActivityFound(final int activityId, final float confidence) {
                if (activityId > 0)
                    ExportFiles.export(ExportFiles.getDirectory(), a_2.today.minusDays(1));
            }
        };
        // If prediction is already ready, the same export runs at once without waiting for the
        // callback.
        if (ActivityPrediction.isReady())
            ExportFiles.export(ExportFiles.getDirectory(), a_2.today.minusDays(1));
        GeolocHistory.loadDay(a_2.todayKey);
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.5", System.nanoTime() - startTime);
            startTime = System.nanoTime();
        }
        LogCategories.startStopLog.add("START " + Subscription.loginCount);
        TimeslotHistory.addEvent(new AppStartEvent(), true);
        Timers.start();
        AndroidDevice.onScreenStateChanged();
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.6", System.nanoTime() - startTime);

            startTime = System.nanoTime();

        }
        // Analytics setup runs only when key 33 is true. Otherwise no tracker is created, and the
        // environment and days-since-install values are not set here.
        if (AppPreferences.getBoolean(33)) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.a(context);
            googleAnalytics.b(false);
            googleAnalytics.b(30);
            googleAnalytics.a(false);
            a_2.tracker = googleAnalytics.a(R.xml.tracker_app);
            a_2.tracker.a(true);
            // The environment tag is chosen in order. A test harness or UI exerciser gives MONKEY,
            // even in a debug build. Otherwise a debug build gives DEV, and anything else gives
            // PROD.
            if (ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey()) {
                AnalyticsEvents.environment = "MONKEY";
            } else if (DatabaseDebugHelper.isDebugBuild) {
                AnalyticsEvents.environment = "DEV";
            } else {
                AnalyticsEvents.environment = "PROD";
            }

            a_2.tracker.a("&cd1", AnalyticsEvents.environment);
            // This subtracts the timestamp in key 31 from the current time, giving the whole days
            // elapsed since then, truncated toward zero.
            AnalyticsEvents.daysSinceInstall = Long.toString((System.currentTimeMillis() - AppPreferences.getLong(31)) / 86400000L);
            // For example, 129600000 ms elapsed (a day and a half) divided by 86400000 gives 1, so
            // "1" is sent as the second custom dimension.
            a_2.tracker.a("&cd2", AnalyticsEvents.daysSinceInstall);
            a_2.tracker.a("&cd3", VersionInfo.getVersion());
        }
        android.arch.lifecycle.t.incrementCount(a_2.todayKey);
        com.facebook.s.a(context);
        com.facebook.a.j.a(context);
        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("AndroidApplication.onCreate.7", System.nanoTime() - startTime);

            startTime = System.nanoTime();
        }
        ProfileHelper.updateUserInfo();
        GalviVoApiClient.getInstance().checkCredentialsAtBoot();

        // Enabling the detector component is delayed by 5000 ms and happens only when key 11 is
        // true. The two arguments of 1 are the enabled state and the don't-kill-app flag, so the
        // running process is not restarted. Failures are reported to crash reporting instead of
        // propagating.
        a_2.deviceProvider.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppPreferences.getBoolean(11)) {
                    try {
                        context.getPackageManager()
                               .setComponentEnabledSetting(new ComponentName(context.getPackageName(), "com.galvivo.service.PhoneTimeDetector"), 1, 1);
                    } catch (Exception e) {
                        Crashlytics.d();
                        Crashlytics.a(e);
                    }
                }

            }
        }, 5000L);

        if (a_2.engagementStepsEnabled()) {
            EngagementStepDispatcher.getInstance();
        }
        // The stored version is reset only when data is available and a new version is detected.
        // Both checks must pass.
        if (a_2.isDataAvailable()) {
            if (VersionInfo.isNewVersion()) {
                VersionInfo.resetVersion();
            }
        }
    }

    /**
     * On legacy Android the service is started as a plain background service, and wasStarted is
     * not touched. On newer versions nothing is started while tracking is off. Otherwise a
     * foreground start is tried up to twice. wasStarted ends false on success or when tracking is
     * off, and becomes true only when both attempts throw.
     */
    public static void startTrackingService(Context context) {
        Intent serviceIntent = new Intent(context, GalviVoService.class);
        if (AndroidDevice.isLegacyAndroid()) {
            GalviVoService.startTimeMillis = System.currentTimeMillis();
            context.startService(serviceIntent);
        } else {
            if (a_2.isTrackingOff()) {
                GalviVoService.wasStarted = false;
            } else {
                try {
                    // Stamped just before the first attempt. The retry below keeps this same
                    // value.
                    GalviVoService.startTimeMillis = System.currentTimeMillis();
                    context.startForegroundService(serviceIntent);
                    GalviVoService.wasStarted = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.d();
                    Crashlytics.a(e);
                    try {
                        context.startForegroundService(serviceIntent);
                        GalviVoService.wasStarted = false;
                    } catch (Exception ex) {
                        Crashlytics.d();
                        Crashlytics.a(ex);
                        ex.printStackTrace();
                        GalviVoService.wasStarted = true;
                    }
                }
            }
        }


    }

    /**
     * The Terminate entry is added before the logs are written, and the database is closed last.
     */
    public static void terminate() {
        LogCategories.startStopLog.add("Terminate");
        a_2.writeLogs(ExportFiles.getDirectory() + "/");
        GalvivoDatabase.getInstance().close();
    }

    public static void onTrimMemory(int level) {
        // Only the RUNNING_LOW and RUNNING_CRITICAL levels act, and only while no main activity is
        // registered. In that case the icon cache is cleared, and when profiling is on, the time
        // taken is recorded.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (ActivityRegistry.mainActivity == null) {
                long start = 0;
                if (AppPreferences.profilePerformance) {
                    start = System.nanoTime();
                }
                ActivityIconManager.clearCache();
                if (AppPreferences.profilePerformance) {
                    EventQueue.recordEvent("Power.trimMemory", System.nanoTime() - start);
                }
            }
        }
    }
}
