package android.support.design.b;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.galvivo.ActivityRegistry;
import com.galvivo.AnalyticsEvents;
import com.galvivo.CrashLogger;
import com.galvivo.R;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.core.DeviceProvider;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceTypes;
import com.galvivo.data.VenueCategories;
import com.galvivo.data.WifiScanManager;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.data.squidb.dao.EventsDB;
import com.galvivo.data.squidb.dao.GeolocationDao;
import com.galvivo.data.squidb.dao.TimeslotTrajectoryDao;
import com.galvivo.data.squidb.dao.WifiLocationsTempDao;
import com.galvivo.display.StatsList;
import com.galvivo.history.Fingerprint;
import com.galvivo.history.RoomTracker;
import com.galvivo.history.TrackGroup;
import com.galvivo.history.WifiFingerprint;
import com.galvivo.history.WifiScan;
import com.galvivo.location.CalendarStatus;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.model.CategoryLookup;
import com.galvivo.model.Goal;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Pair;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.TimeSpan;
import com.galvivo.model.util.Selector;
import com.galvivo.place.event.Event;
import com.galvivo.place.event.EventList;
import com.galvivo.question.QuestionManager;
import com.galvivo.service.ServiceStateListener;
import com.galvivo.service2.ActivityPrediction;
import com.galvivo.service2.LogEntry;
import com.galvivo.ui.ActivityDialogs;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AppNotifier;
import com.galvivo.ui.CalendarEventCreator;
import com.galvivo.ui.SaveDialogController;
import com.galvivo.session.Session;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's global state and service holder. AppInitializer fills the service fields; the static
 * methods keep the category list, today's day key, the tracking mode switches and the small stores
 * (events, raw geolocations, wifi scans, timeslot-trajectory links) that the rest of the app uses.
 */
public final class a_2 {
    // services
    public static CrashLogger crashLogger;
    public static DeviceProvider deviceProvider;
    public static ServiceStateListener serviceStateListener;
    public static ActivityRegistry activityRegistry;
    public static ActivityIconManager activityIconManager;
    public static AppNotifier appNotifier;
    public static AnalyticsEvents analyticsEvents;
    public static SaveDialogController saveDialogController;
    public static ActivityDialogs activityDialogs;
    public static Session session;
    public static QuestionManager questionManager;
    // place calculation: time of the last run, interval to the next one and why it ran
    public static long lastPlaceCalculation;
    public static long placeCalculationInterval = 60000L;
    public static String placeCalculationReason = "";
    public static boolean placeVisitShown;
    // today, its day key and the time-zone offset in ms
    public static CalendarDate today;
    public static int todayKey;
    public static long zoneOffset;
    // categories by id, in name order
    public static LinkedHashMap<Long, Category> categories = new LinkedHashMap<>();
    // system services
    public static Context appContext;
    public static WifiManager wifiManager;
    public static InputMethodManager inputMethodManager;
    public static PackageManager packageManager;
    public static SharedPreferences preferences;
    public static LayoutInflater layoutInflater;
    public static DisplayMetrics displayMetrics;
    public static PowerManager powerManager;
    public static Resources resources;
    public static DateFormat dateFormat;
    public static Tracker tracker;
    public static ActivityManager activityManager;
    public static KeyguardManager keyguardManager;
    public static Handler mainHandler;
    public static boolean H;
    public static Locale defaultLocale = Locale.getDefault();

    private static EventsDB eventStore;
    private static CategoryDao categoryStore;
    private static GeolocationDao rawLocationStore;
    private static TimeslotTrajectoryDao linkStore;
    private static WifiLocationsTempDao scanStore;

    private a_2() {
    }

    // ------------------------------------------------------------------ stores

    public static void setEventStore(EventsDB dao) {
        eventStore = dao;
    }

    public static void setCategoryStore(CategoryDao dao) {
        categoryStore = dao;
    }

    public static void setRawLocationStore(GeolocationDao dao) {
        rawLocationStore = dao;
    }

    public static void setTrajectoryLinkStore(TimeslotTrajectoryDao dao) {
        linkStore = dao;
    }

    public static void setWifiScanStore(WifiLocationsTempDao dao) {
        scanStore = dao;
    }

    /**
     * Stores an event under the given day key.
     */
    public static void insertEvent(Event event, int day) {
        eventStore.insertEvent(event, day);
    }

    /**
     * The events of one day as the event store keeps them, optionally only the visible ones, newest
     * first when asked.
     */
    public static EventList getEvents(CalendarDate day, boolean visibleOnly, boolean newestFirst) {
        long start = day.toDate().getTime();
        long end = day.plusDays(1).toDate().getTime();
        ArrayList<Event> events = new ArrayList<>();
        for (Event event : EventsDB.getEvents(start, end)) {
            if (!visibleOnly || event.visible) {
                events.add(event);
            }
        }
        if (newestFirst) {
            Collections.reverse(events);
        }
        return new EventList(events);
    }

    /**
     * Raw location fix, kept beside the filtered history.
     */
    public static void insertRawLocation(GpsPoint rawPoint) {
        rawPoint.dbId = rawLocationStore.insert(rawPoint);
    }

    public static ArrayList<GpsPoint> getRawLocations(int firstDay, int lastDay) {
        return rawLocationStore.getGeolocations(firstDay, lastDay);
    }

    // timeslot <-> trajectory links
    public static void insertTrajectoryLink(TimeSpan link) {
        link.key = linkStore.insert(link);
    }

    public static void deleteTrajectoryLink(TimeSpan link) {
        linkStore.delete(link);
    }

    public static ArrayList<TimeSpan> getTrajectoriesOfTimeslot(long timeslotId) {
        return linkStore.getTrajectoriesByTimeslot(timeslotId);
    }

    public static ArrayList<TimeSpan> getTimeslotsOfTrajectory(long trajectoryId) {
        return linkStore.getTimeslotsByTrajectory(trajectoryId);
    }

    public static void clearTrajectoryLinks() {
        linkStore.clear();
    }

    public static int countTrajectoryLinks() {
        return linkStore.count();
    }

    // ------------------------------------------------------------------ day

    /**
     * Makes the given date today: the day key, the zone offset and the stored day follow it.
     */
    public static void setToday(CalendarDate date) {
        today = date;
        todayKey = date.toInt();
        zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        AppPreferences.setInt(247, todayKey);
    }

    /**
     * Called every minute and on time ticks: rolls the day over once the clock has passed
     * midnight.
     */
    public static void checkNewDay(long now) {
        if (today == null) {
            return;
        }
        if (new CalendarDate(now).toInt() > todayKey) {
            ActivityPrediction.onNewDay();
        }
    }

    /**
     * Daily maintenance: temporary wifi scans and debug events older than a week go.
     */
    public static void dailyCleanup(long now) {
        long weekAgo = now - 7L * 24 * 3600 * 1000;
        if (scanStore != null) {
            scanStore.removeScanPeriod(0L, weekAgo);
        }
        EventsDB.clearEventsBefore(weekAgo);
    }

    // ------------------------------------------------------------------ categories

    private static final int[] DEFAULT_CODES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private static final String[] DEFAULT_NAMES = {"other", "art", "chores", "health", "hobbies", "personal",
            "professional", "resting", "social", "sport", "transport"};
    private static final int[] DEFAULT_COLORS = {0xFF9E9E9E, 0xFFE91E63, 0xFF795548, 0xFF4CAF50, 0xFFFF9800,
            0xFF2196F3, 0xFF673AB7, 0xFF3F51B5, 0xFFFFC107, 0xFF8BC34A, 0xFF00BCD4};

    /**
     * Loads the categories from the database into categories.
     */
    public static void loadCategories() {
        categories = CategoryDao.loadAll();
    }

    /**
     * Once the database is open: creates the default categories that are missing, then loads all.
     */
    public static void initCategories() {
        loadCategories();
        addMissingDefaults();
    }

    public static void fillCategoriesDb() {
        addMissingDefaults();
    }

    private static void addMissingDefaults() {
        boolean added = false;
        for (int i = 0; i < DEFAULT_CODES.length; i++) {
            if (getCategoryByCode(DEFAULT_CODES[i]) == null) {
                Category category = new Category(0L, DEFAULT_NAMES[i], DEFAULT_COLORS[i], DEFAULT_CODES[i]);
                category.id = CategoryDao.insert(category);
                added = true;
            }
        }
        if (added) {
            loadCategories();
        }
    }

    public static Category getCategory(long id) {
        return categories.get(id);
    }

    /**
     * The category whose default code (its weight) is the given one.
     */
    public static Category getCategoryByCode(int code) {
        for (Category category : categories.values()) {
            if (category.weight == code) {
                return category;
            }
        }
        return null;
    }

    /**
     * Id of the category with the given default code, 0 when there is none.
     */
    public static long getCategoryIdByCode(int code) {
        Category category = getCategoryByCode(code);
        return category != null ? category.id : 0L;
    }

    public static String getCategoryName(long id) {
        Category category = categories.get(id);
        return category != null ? category.name : "";
    }

    /**
     * Colour of a category; unknown ids get the "unknown" category colour.
     */
    public static int getCategoryColor(long id) {
        Category category = categories.get(id);
        if (category != null) {
            return category.priority;
        }
        return resources.getColor(R.color.category_unknown);
    }

    /**
     * Category id for a name, ignoring case and surrounding spaces; 0 when no category has it.
     */
    public static long findCategoryIgnoringCase(String name) {
        if (name == null) {
            return 0L;
        }
        String trimmed = name.trim();
        for (Category category : categories.values()) {
            if (category.name != null && category.name.trim().equalsIgnoreCase(trimmed)) {
                return category.id;
            }
        }
        return 0L;
    }

    /**
     * Category id for a name as written; falls back to the case-insensitive match.
     */
    public static long findCategory(String name) {
        for (Category category : categories.values()) {
            if (category.name != null && category.name.equals(name)) {
                return category.id;
            }
        }
        return findCategoryIgnoringCase(name);
    }

    public static void addCategory(String name, int color, int code) {
        Category category = new Category(0L, name.trim(), color, code);
        category.id = CategoryDao.insert(category);
        categories.put(category.id, category);
        categories = StringMathUtil.sortByName(categories);
    }

    public static void renameCategory(long id, String name) {
        Category category = categories.get(id);
        if (category != null) {
            category.name = name;
            categoryStore.update(category);
            categories = StringMathUtil.sortByName(categories);
        }
    }

    public static void setCategoryColor(long id, int color) {
        Category category = categories.get(id);
        if (category != null) {
            category.priority = color;
            categoryStore.update(category);
        }
    }

    /**
     * Activity id of a phone app, created under the category that the app list gives it.
     */
    public static long getPhoneAppActivity(String packageName, String label) {
        if (packageName == null || packageName.isEmpty()) {
            return 0L;
        }
        int code = CategoryLookup.findPhoneCategory(packageName, CategoryLookup.MODE_EXACT);
        String name = (label == null || label.isEmpty()) ? packageName : label;
        return ActivityCache.getOrSaveContactId(name, packageName, code == -1 ? 0L : getCategoryIdByCode(code));
    }

    /**
     * Activity minutes per category for today, the last 7 days or the last 30 days: category id ->
     * (activity id -> duration in ms).
     */
    public static Map<Long, LinkedHashMap<Long, Long>> categoryDurationsToday() {
        return categoryDurations(todayKey, todayKey);
    }

    public static Map<Long, LinkedHashMap<Long, Long>> categoryDurationsLast7Days() {
        return categoryDurations(today.minusDays(6).toInt(), todayKey);
    }

    public static Map<Long, LinkedHashMap<Long, Long>> categoryDurationsLast30Days() {
        return categoryDurations(today.minusDays(29).toInt(), todayKey);
    }

    private static Map<Long, LinkedHashMap<Long, Long>> categoryDurations(int firstDay, int lastDay) {
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> result = new LinkedHashMap<>();
        for (TimeSlot slot : DBTimeslots.getHistoryTimeslots(firstDay, lastDay, true)) {
            if (slot.labelId == 0L || slot.isOff()) {
                continue;
            }
            long category = ActivityCache.getParentId(slot.labelId);
            LinkedHashMap<Long, Long> byActivity = result.get(category);
            if (byActivity == null) {
                byActivity = new LinkedHashMap<>();
                result.put(category, byActivity);
            }
            Long sum = byActivity.get(slot.labelId);
            byActivity.put(slot.labelId, (sum == null ? 0L : sum) + slot.duration);
        }
        return result;
    }

    private static StatsList sharedStats;

    /**
     * The stats list shared by the stats tabs, created on first use for today, with the data and
     * display modes last chosen there.
     */
    public static StatsList getSharedStats() {
        if (sharedStats == null) {
            sharedStats = new com.galvivo.display.DefaultStatsList();
        }
        return sharedStats;
    }

    /**
     * Ids in the ignore list (preference 342, ids ended by ';').
     */
    public static ArrayList<Long> getBlacklist() {
        ArrayList<Long> ids = new ArrayList<>();
        for (String id : AppPreferences.getString(342).split(";")) {
            if (!id.isEmpty()) {
                ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }

    /**
     * Adds an activity to the ignore list; an id already there is not added twice.
     */
    public static void addToBlacklist(long id) {
        if (!getBlacklist().contains(id)) {
            AppPreferences.setString(342, AppPreferences.getString(342) + id + ";");
        }
    }

    public static void removeFromBlacklist(long id) {
        ArrayList<Long> ids = getBlacklist();
        if (ids.remove(Long.valueOf(id))) {
            StringBuilder kept = new StringBuilder();
            for (long id2 : ids) {
                kept.append(id2).append(';');
            }
            AppPreferences.setString(342, kept.toString());
        }
    }

    // ------------------------------------------------------------------ tracking modes

    /**
     * Audit mode (3).
     */
    public static void setAuditMode() {
        setTrackMode(3);
    }

    /**
     * Tracking on (2).
     */
    public static void setTrackingOn() {
        setTrackMode(2);
    }

    /**
     * Battery saving mode (1).
     */
    public static void setBatterySaving() {
        setTrackMode(1);
    }

    /**
     * Tracking off (0).
     */
    public static void setTrackingOff() {
        setTrackMode(0);
    }

    private static void setTrackMode(int mode) {
        AppPreferences.trackMode = mode;
        AppPreferences.setInt(5, mode);
        // Turning tracking back on drops the pending reactivation reminder; turning it off keeps
        // the one the settings' restart choice has just stored.
        if (mode != 0) {
            AppPreferences.setLong(80, 0L);
        }
        activityRegistry.updateHistoryNotification(false);
        LogCategories.startStopLog.log("Track mode " + mode);
    }

    /**
     * True while automatic tracking is off.
     */
    public static boolean isTrackingOff() {
        return AppPreferences.trackMode == 0;
    }

    /**
     * True for the full tracker build, false for the phone-time build.
     */
    public static boolean isFullTracker() {
        return resources.getBoolean(R.bool.gradle_galvivo);
    }

    /**
     * True once the app data is loaded and usable.
     */
    public static boolean isDataAvailable() {
        return AppPreferences.available;
    }

    /**
     * First-week engagement steps enabled (preference 209).
     */
    public static boolean engagementStepsEnabled() {
        return AppPreferences.getBoolean(209);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ------------------------------------------------------------------ device checks

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Large screens show the colour picker with bigger swatches.
     */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The colours offered when a category colour is picked: the defaults, then the colours in use.
     */
    public static int[] getPickerColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : DEFAULT_COLORS) {
            colors.add(color);
        }
        for (Category category : categories.values()) {
            if (!colors.contains(category.priority)) {
                colors.add(category.priority);
            }
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i);
        }
        return result;
    }

    private static SensorManager sensors() {
        return (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The motion sensors can run: the device has an accelerometer.
     */
    public static boolean hasAccelerometer() {
        SensorManager manager = sensors();
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /**
     * The light sensor monitor can run: the device has a light sensor.
     */
    public static boolean hasLightSensor() {
        SensorManager manager = sensors();
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * Location tracking can run: the location permission is granted.
     */
    public static boolean hasLocationPermission() {
        return appContext.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * App usage can be read: usage access is granted.
     */
    public static boolean hasUsageAccess() {
        AppOpsManager ops = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return false;
        }
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), appContext.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Wifi scans are kept in the temporary table: wifi scanning is on and tracking is not off.
     */
    public static boolean keepsWifiScans() {
        return AppPreferences.getBoolean(27) && AppPreferences.trackMode != 0;
    }

    // foreground app on systems without usage stats
    private static String foregroundPackage;
    private static long foregroundSince;

    /**
     * Records the app in front (null when the screen goes off).
     */
    public static void setForegroundApp(String packageName) {
        if (packageName == null ? foregroundPackage != null : !packageName.equals(foregroundPackage)) {
            foregroundPackage = packageName;
            foregroundSince = System.currentTimeMillis();
            LogCategories.phoneAppsLog.log("Foreground " + packageName + " at " + foregroundSince);
        }
    }

    /**
     * Reads the app in front from the running tasks (older systems only).
     */
    @SuppressWarnings("deprecation")
    public static void readForegroundTask() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            setForegroundApp(tasks.get(0).topActivity.getPackageName());
        } else {
            setForegroundApp(null);
        }
    }

    // activity recognition on the accelerometer
    private static boolean activityRecognitionRunning;
    private static int sampleCount;
    private static double magnitudeSum;
    private static double magnitudeSquareSum;
    public static float motionLevel;

    public static void startActivityRecognition() {
        activityRecognitionRunning = true;
        sampleCount = 0;
        magnitudeSum = 0;
        magnitudeSquareSum = 0;
        AppPreferences.setBoolean(76, true);
    }

    public static void stopActivityRecognition() {
        activityRecognitionRunning = false;
        AppPreferences.setBoolean(76, false);
    }

    /**
     * One accelerometer sample; every 50 samples the spread of the magnitude becomes motionLevel.
     */
    public static void addAccelerometerSample(float x, float y, float z) {
        if (!activityRecognitionRunning) {
            return;
        }
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        sampleCount++;
        magnitudeSum += magnitude;
        magnitudeSquareSum += magnitude * magnitude;
        if (sampleCount >= 50) {
            double mean = magnitudeSum / sampleCount;
            motionLevel = (float) Math.sqrt(Math.max(0, magnitudeSquareSum / sampleCount - mean * mean));
            sampleCount = 0;
            magnitudeSum = 0;
            magnitudeSquareSum = 0;
        }
    }

    // ------------------------------------------------------------------ places and wifi

    private static WifiScan lastScan;

    /**
     * Keeps a wifi scan in the temporary table and as the scan for the next place calculation.
     */
    public static void keepWifiScan(WifiScan scan) {
        lastScan = scan;
        if (scanStore != null) {
            scanStore.insertScans(scan);
        }
    }

    public static ArrayList<WifiScan> getWifiScans(long start, long end) {
        return scanStore.getScans(start, end);
    }

    /**
     * Runs the place and room calculation on the last scan and fix when forced or when the
     * interval has passed, then lets the wifi history save the scan.
     */
    public static void calculatePlace(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && lastPlaceCalculation != 0 && now - lastPlaceCalculation < placeCalculationInterval) {
            return;
        }
        placeCalculationReason = force ? "forced" : "interval";
        lastPlaceCalculation = now;
        com.galvivo.history.PlaceGuesser.updatePlace(lastScan, com.galvivo.location.GeolocStatus.getLastLat(),
                com.galvivo.location.GeolocStatus.getLastLon(), com.galvivo.location.GeolocStatus.lastAccuracy,
                com.galvivo.location.DeviceState2.getLastBssid());
        if (lastScan != null) {
            RoomTracker.reprocessRoom(lastScan);
            com.galvivo.history.FastSaveManager.cleanSaveWifi();
        }
    }

    /**
     * The next place calculation runs at once.
     */
    public static void calculatePlaceNow() {
        lastPlaceCalculation = 0L;
    }

    /**
     * How many activities were recorded at a place; 0 for a place never visited.
     */
    public static int countPlaceActivities(long placeId) {
        return DBTimeslots.getInstance().getActivityDurations(placeId).size();
    }

    /**
     * Scans needed before a place is saved: fewer after a recent input and for often visited
     * places.
     */
    public static int scansNeeded(long placeId, boolean recentInput) {
        int need = recentInput ? 4 : 6;
        return Math.max(2, need - Math.min(3, countPlaceActivities(placeId) / 5));
    }

    /**
     * Extra scans still wanted for a place, until it has 40.
     */
    public static int extraScansWanted(long placeId) {
        return Math.max(0, (40 - WifiScanManager.countScans(placeId)) / 10);
    }

    /**
     * After a location edit: the wifi scans of the period move to the new place. Returns how many
     * were corrected.
     */
    public static int correctWifiScans(long oldPlaceId, long placeId, long oldRoomId, long roomId, long start, long end, boolean current) {
        int corrected = 0;
        if (placeId != oldPlaceId) {
            corrected = WifiScanManager.deleteScansBetween(start, end, placeId);
        }
        if (current && (placeId != oldPlaceId || roomId != oldRoomId)) {
            calculatePlaceNow();
        }
        return corrected;
    }

    private static final ArrayList<WifiScan> matches = new ArrayList<>();
    private static int matchedGroups;

    /**
     * Measures how close each candidate scan is to the new scan; the scans that share networks are
     * kept, closest first.
     */
    public static void matchScans(ArrayList<TrackGroup> groups, ArrayList<WifiScan> candidates, WifiScan scan) {
        matches.clear();
        for (WifiScan candidate : candidates) {
            if (candidate.proximityTo(scan) > 0) {
                matches.add(candidate);
            }
        }
        Collections.sort(matches, new Comparator<WifiScan>() {
            @Override
            public int compare(WifiScan s1, WifiScan s2) {
                return Integer.compare(s2.proximity, s1.proximity);
            }
        });
        matchedGroups = 0;
        if (groups != null) {
            for (TrackGroup group : groups) {
                for (WifiScan item : group.items) {
                    if (matches.contains(item)) {
                        matchedGroups++;
                        break;
                    }
                }
            }
        }
    }

    public static int getMatchedGroupCount() {
        return matchedGroups;
    }

    public static ArrayList<WifiScan> getMatchedScans() {
        return matches;
    }

    /**
     * Room estimate from the closest matched scans: each room gets the average proximity of its
     * scans among the first count; the best one is the estimate.
     */
    public static Fingerprint estimateRoom(int count, boolean byRoom) {
        return estimateRoom(count, byRoom, 0L);
    }

    public static Fingerprint estimateRoom(int count, boolean byRoom, long placeId) {
        LinkedHashMap<Long, Integer> sums = new LinkedHashMap<>();
        LinkedHashMap<Long, Integer> counts = new LinkedHashMap<>();
        ArrayList<WifiScan> used = new ArrayList<>();
        for (WifiScan scan : matches) {
            if (used.size() >= count) {
                break;
            }
            long key = byRoom ? scan.groupId : scan.startTime;
            if (placeId != 0L && scan.startTime != placeId) {
                continue;
            }
            used.add(scan);
            sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0) + scan.proximity);
            counts.put(key, (counts.containsKey(key) ? counts.get(key) : 0) + 1);
        }
        long best = 0L;
        int bestValue = 0;
        Fingerprint estimate = new WifiFingerprint(0L, used, 1, count);
        estimate.proximities.clear();
        for (Map.Entry<Long, Integer> entry : sums.entrySet()) {
            int average = entry.getValue() / counts.get(entry.getKey());
            estimate.proximities.put(entry.getKey(), average);
            estimate.scanCounts.put(entry.getKey(), counts.get(entry.getKey()));
            if (average > bestValue) {
                bestValue = average;
                best = entry.getKey();
            }
        }
        estimate.roomId = best;
        estimate.confidence = bestValue;
        estimate.maxConfidence = used.isEmpty() ? 0 : used.get(0).proximity;
        return estimate;
    }

    /**
     * How well a place name matches a calendar location, 0 to 1: the share of the location's words
     * found in the name.
     */
    public static float locationMatch(String name, String location) {
        if (name == null || location == null) {
            return 0f;
        }
        String[] words = location.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+");
        String lowerName = name.toLowerCase(Locale.US);
        int total = 0;
        int found = 0;
        for (String word : words) {
            if (word.length() < 2) {
                continue;
            }
            total++;
            if (lowerName.contains(word)) {
                found++;
            }
        }
        return total == 0 ? 0f : (float) found / total;
    }

    /**
     * The usual activity of a venue category at this time of day, 0 when none is known.
     */
    public static long usualActivityOfVenue(String venueCategory, boolean unused1, boolean unused2) {
        return usualActivity(VenueCategories.categoryOf(venueCategory));
    }

    /**
     * The usual activity of a place type at this time of day, 0 when none is known.
     */
    public static long usualActivityOfPlaceType(int placeType, boolean unused1, boolean unused2) {
        return usualActivity(PlaceTypes.getType(placeType));
    }

    private static long usualActivity(Selector selector) {
        if (selector == null) {
            return 0L;
        }
        ArrayList<Long> ids = selector.getIdByCode(TimeFormat.minuteOfDay(System.currentTimeMillis(), zoneOffset));
        return ids == null || ids.isEmpty() ? 0L : ids.get(0);
    }

    // ------------------------------------------------------------------ activity guesses

    private static final ArrayList<LogEntry> predictions = new ArrayList<>();

    /**
     * Guesses the activity of a slot: the user's own input, the current calendar event, then the
     * usual activity of the place.
     */
    public static LogEntry guessActivity(TimeSlot slot, boolean useInput, boolean useCalendar, boolean usePlace) {
        LogEntry entry = new LogEntry(slot);
        entry.calendarId = slot.categoryId;
        entry.secondaryActivityId = slot.secondLabelId;
        if (slot.isOff()) {
            entry.result = LogEntry.RESULT_OFF;
        } else if (useInput && slot.synced && slot.labelId != 0L) {
            entry.activityId = slot.labelId;
            entry.result = LogEntry.RESULT_USER_INPUT;
        } else if (useCalendar && slot.categoryId != 0L && CalendarStatus.currentEvent != null
                && CalendarStatus.currentEventId == slot.categoryId
                && CalendarStatus.currentEvent.getEffectiveActivityId() != 0L) {
            entry.activityId = CalendarStatus.currentEvent.getEffectiveActivityId();
            entry.result = LogEntry.RESULT_CALENDAR_CURRENT;
        } else if (usePlace && slot.appId != 0L && DataCache.getDominantId(slot.appId) != 0L) {
            entry.activityId = DataCache.getDominantId(slot.appId);
            entry.result = LogEntry.RESULT_DATABASE;
        } else {
            entry.result = LogEntry.RESULT_NOTHING_FOUND;
        }
        return entry;
    }

    /**
     * A slot whose source changed is guessed again without its calendar.
     */
    public static void guessActivityAgain(TimeSlot slot) {
        slot.labelId = guessActivity(slot, true, false, true).activityId;
    }

    /**
     * Same guess, kept in the list of recent predictions.
     */
    public static LogEntry predictActivity(TimeSlot slot, boolean useInput, boolean useCalendar, boolean usePlace) {
        LogEntry entry = guessActivity(slot, useInput, useCalendar, usePlace);
        synchronized (predictions) {
            predictions.add(entry);
            if (predictions.size() > 100) {
                predictions.remove(0);
            }
        }
        return entry;
    }

    // ------------------------------------------------------------------ goals

    private static CalendarEventCreator goalEventCreator;

    public static void setGoalEventCreator(CalendarEventCreator creator) {
        goalEventCreator = creator;
    }

    /**
     * Offers to reserve time for the goal in the calendar, through the creator set last.
     */
    public static void offerGoalEvent(Goal goal) {
        if (goalEventCreator != null) {
            goalEventCreator.onResult(goal);
        }
    }

    // ------------------------------------------------------------------ resources

    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }

    /**
     * A map marker in the default shape, coloured by hue.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return BitmapDescriptorFactory.defaultMarker(hue);
    }

    public static BitmapDescriptor markerFromResource(int drawableId) {
        return BitmapDescriptorFactory.fromResource(drawableId);
    }

    /**
     * Colour of a colour resource; a missing resource gives the app colour.
     */
    public static int getColorOrDefault(Integer colorRes) {
        if (colorRes != null) {
            try {
                return resources.getColor(colorRes);
            } catch (Resources.NotFoundException e) {
                // falls back below
            }
        }
        return resources.getColor(R.color.galvivo_blue);
    }

    /**
     * Colour written as "#RRGGBB" or "#AARRGGBB"; none gives the app colour.
     */
    public static int getColorOrDefault(String color) {
        return color != null ? android.graphics.Color.parseColor(color) : resources.getColor(R.color.galvivo_blue);
    }

    /**
     * Notification days of a goal: bit i (Sunday first) of the mask gives day value 1 << i.
     */
    public static List<Integer> getNotificationDays(int mask) {
        ArrayList<Integer> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if ((mask & (1 << i)) != 0) {
                days.add(1 << i);
            }
        }
        return days;
    }

    /**
     * True when today is one of the days of the mask (bit 0 = Sunday).
     */
    public static boolean isTodayIn(int mask) {
        int dayOfWeek = today.getDayOfWeek();
        return (mask & (1 << (dayOfWeek - 1))) != 0;
    }

    // ------------------------------------------------------------------ logs, ids, files

    /**
     * Writes every buffered log into the folder, one file per log.
     */
    public static void writeLogs(String folder) {
        new File(folder).mkdirs();
        LogCategories.flushAll(folder);
    }

    /**
     * Hourly: the logs go to the log folder.
     */
    public static void flushLogs() {
        writeLogs(StorageUtils.getLogsDir() + "/");
    }

    /**
     * Every minute: at the daily review time (preference 336, ms of the day) the review
     * notification shows once a day.
     */
    public static void checkDailyReview(int minuteOfDay) {
        long reviewTime = AppPreferences.getLong(336);
        if (reviewTime > 0 && minuteOfDay == (int) (reviewTime / 60000L) && AppPreferences.getInt(337) != todayKey) {
            AppPreferences.setInt(337, todayKey);
            appNotifier.displayDailyReview("Time to review your day");
        }
    }

    /**
     * The daily review was opened or dismissed: it is done for today.
     */
    public static void markDailyReviewDone() {
        AppPreferences.setInt(337, todayKey);
        appNotifier.displayDailyReview(null);
    }

    /**
     * Ask for feedback after a week of use, at most once a month.
     */
    public static boolean shouldAskFeedback() {
        long now = System.currentTimeMillis();
        long firstLaunch = AppPreferences.getLong(31);
        long lastAsked = AppPreferences.getLong(133);
        boolean usedAWeek = firstLaunch > 0 && now - firstLaunch >= 7L * 24 * 3600 * 1000;
        boolean notRecently = lastAsked == 0 || now - lastAsked >= 30L * 24 * 3600 * 1000;
        return usedAWeek && notRecently && Tutorial.isStatusOver();
    }

    /**
     * Notes a step of the tracking service in the start/stop log.
     */
    public static void logServiceStep(String step) {
        LogCategories.startStopLog.log(step);
    }

    /**
     * The installation's own id (preference 270), made once.
     */
    public static String getInstallationId() {
        String id = AppPreferences.getString(270);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            AppPreferences.setString(270, id);
        }
        return id;
    }

    public static String getModelFolder() {
        File folder = new File(appContext.getFilesDir(), "models");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * A support report: the logs zipped into one file and a short description of the device.
     */
    public static Pair<String, String> makeSupportReport(android.app.Activity activity) {
        String folder = StorageUtils.getLogsDir();
        writeLogs(folder + "/");
        String body = "Version: " + AppPreferences.getInt(42) + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.SDK_INT + "\n";
        File zip = new File(StorageUtils.getCacheDir(), "report.zip");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                File[] files = new File(folder).listFiles();
                if (files != null) {
                    byte[] buffer = new byte[4096];
                    for (File file : files) {
                        if (!file.isFile()) {
                            continue;
                        }
                        out.putNextEntry(new ZipEntry(file.getName()));
                        FileInputStream in = new FileInputStream(file);
                        try {
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        out.closeEntry();
                    }
                }
            } finally {
                out.close();
            }
            return new Pair<>(zip.getAbsolutePath(), body);
        } catch (IOException e) {
            return new Pair<>(null, body + "Logs not attached: " + e.getMessage() + "\n");
        }
    }
}
