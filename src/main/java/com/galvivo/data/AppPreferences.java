/*
 * Keeps the app's numbered preferences in an in-memory map loaded from a PreferencesDao, and
 * writes each change back to that DAO. init must run first. It loads the rows, builds the default
 * table, raises the available flag that each typed getter and setter checks, and copies often-read
 * values into public static fields. Reading or writing an id that has no stored row takes that
 * id's entry from the default table, caches it and inserts it, so rows appear in the store as ids
 * are first used. Reset helpers, a deferred write batch and thin sync wrappers over the DAO
 * complete the class.
 */
package com.galvivo.data;

import android.support.design.b.a_2;
import com.galvivo.data.squidb.dao.PreferencesDao;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.location.Subscription;
import com.galvivo.location.MoveTracker;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TypedValue2;

import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so the class holds a single preference state shared by all callers. The
 * nested Transaction writes through the same static setters.
 */
public final class AppPreferences {

    /**
     * Set only by init, from preference 59 or the debug argument. A later setBoolean(59, ...) is
     * not reflected here until init runs again.
     */
    public static boolean debug;
    /**
     * False until init has set the store and both maps. Each typed getter and setter throws a
     * RuntimeException while it is false. It is raised before init's first getLong call, which
     * depends on it.
     */
    public static boolean available;
    /**
     * Copy of preference 120 taken in init. Like the other static mirrors, setInt does not refresh
     * it.
     */
    public static int firstContactActivity;

    /**
     * Copy of boolean preference 15, read once in init.
     */
    public static boolean currentShortcuts;
    /**
     * The five tutorial fields mirror ids 153, 7, 313, 314 and 315, all read in init.
     * finishTutorials writes 99 to 153 and 7 but leaves these fields as they were.
     */
    public static int tutorialStatus;
    public static int tutorialCurrent;
    public static int tutorialToday;
    public static int tutorialAnalytics;
    public static int tutorialCoach;

    /**
     * Mirror of preference 166, whose default is true.
     */
    public static boolean optionalFeature;
    /**
     * Mirror of preference 104, default false.
     */
    public static boolean noCleaning;
    /**
     * Read from preference 5 (default 2). init may force it to 0 and finishTutorials sets it to 2;
     * neither change is written back to preference 5.
     */
    public static int trackMode;
    /**
     * Holds 120000 before init runs. init replaces it with preference 2, whose default is also
     * 120000 ms (two minutes), so a fresh store gives the same number before and after.
     */
    public static long cleanTimeMs = 120000L;

    /**
     * On first launch this takes the ampm argument. Near the end of init it is read again from
     * preference 261.
     */
    public static boolean amPmSetting;
    /**
     * Mirror of preference 32, default true.
     */
    public static boolean guessActivities;
    /**
     * Mirrors of preferences 45 and 46, both defaulting to false.
     */
    public static boolean profilePerformance;
    public static boolean profilePerformanceDb;

    /**
     * Mirror of int preference 93, default 100.
     */
    public static int minLightValue;

    /**
     * Mirror of int preference 272, default 0.
     */
    public static int saveAppsAsSecondary;

    /**
     * The DAO handed to init. Each insert and update made by the getters, setters and reset
     * helpers goes to it. It stays null until init.
     */
    private static PreferencesDao store;
    /**
     * Stored rows keyed by id, as returned by loadPreferences. Getters and setters look here first
     * and add entries taken from the default table. reload swaps in a new map.
     */
    private static HashMap<Integer, TypedValue2> preferenceCache;
    /**
     * Built once by init through createDefaults. An entry taken from here becomes the cached row
     * as the same object, and setters change its value in place. For such ids this map then holds
     * the current value. resetToDefault puts a freshly built entry back.
     */
    private static HashMap<Integer, TypedValue2> defaultPreferences;

    /**
     * Order matters here: the store, the cache and the default table are set, and available is
     * raised, before the first typed read, because each getter throws while available is false.
     * The ampm argument is used only on a first launch.
     */
    public static void init(PreferencesDao store, boolean debug, boolean ampm) {
        AppPreferences.store = store;
        // Loaded before the defaults are built. Ids missing from the store are filled in later,
        // from the defaults, on first access.
        preferenceCache = store.loadPreferences();
        defaultPreferences = createDefaults();
        available = true;
        // First typed reads. On a fresh store, getLong(2) inserts the default row (120000) and
        // returns it.
        cleanTimeMs = getLong(2);
        // Read before the tutorial check below, so that check can override it.
        trackMode = getInt(5);

        int tutorial = getInt(39);
        // The parameter debug shadows the static field, so this test uses the argument passed in.
        // Preference 39 starts at 0. Once it exceeds 4, for example at 5, trackMode becomes 0 for
        // this run unless the argument is true. finishTutorials sets 39 back to 0.
        if (tutorial > 4 && !debug) {
            trackMode = 0;
        }

        // On a fresh store, each of these four reads inserts its default row as a side effect.
        currentShortcuts = getBoolean(15);
        minLightValue = getInt(93);
        noCleaning = getBoolean(104);
        guessActivities = getBoolean(32);
        // A zero timestamp in 31 means the row was just created. getLong inserts the default 0,
        // then setLong finds that cached row and updates it to the current time. The ampm argument
        // is saved to 261 only in this branch, so later launches keep whatever 261 holds.
        if (getLong(31) == 0L) {
            setLong(31, System.currentTimeMillis());
            setBoolean(261, ampm);
            amPmSetting = ampm;
        }
        // Same pattern for 207. Its default 0 means unset, so it receives new
        // CalendarDate().toInt() once and keeps that value on later launches.
        if (getInt(207) == 0) {
            setInt(207, new CalendarDate().toInt());
        }
        // Read back after the possible write, so TimeFormat.firstDay matches the stored value on
        // every launch.
        com.galvivo.logging2.TimeFormat.firstDay = getInt(207);
        // Debug is on when the stored flag 59 or the argument is true. The argument itself is not
        // saved.
        AppPreferences.debug = getBoolean(59) || debug;
        // Both profiling flags are read after the debug decision and do not depend on it.
        profilePerformance = getBoolean(45);
        profilePerformanceDb = getBoolean(46);
        // Move former group 2 preferences to new group 3
        TypedValue2 seenPref = AppPreferences.preferenceCache.get(6);
        // Only ids 6 and 7 are moved, and only when their stored row has group 2. The cached
        // object is changed in place and then written with update, so the cache and the store
        // agree. Rows already in group 3, and missing rows, are left alone.
        if (seenPref != null && seenPref.group == 2) {
            seenPref.group = 3;
            AppPreferences.store.update(seenPref);
        }
        TypedValue2 currentPref = AppPreferences.preferenceCache.get(7);
        if (currentPref != null && currentPref.group == 2) {
            currentPref.group = 3;
            AppPreferences.store.update(currentPref);
        }
        // Preference 117 defaults to the time createDefaults ran. On a fresh store,
        // MoveTracker.stopTime is therefore about the moment init ran.
        MoveTracker.stopTime = getLong(117);

        // The returned value is discarded. When 37 is not yet cached, this call inserts its
        // default row (true) into the cache and the store.
        getBoolean(37);

        firstContactActivity = getInt(120);
        optionalFeature = getBoolean(166);
        tutorialStatus = getInt(153);
        tutorialCurrent = getInt(7);
        tutorialToday = getInt(313);
        tutorialAnalytics = getInt(314);
        tutorialCoach = getInt(315);
        // 272 is an int-typed entry (type code 2), so it is read with getInt. Its neighbour 271 is
        // a boolean entry.
        saveAppsAsSecondary = getInt(272);
        // Read again from 261 even after the first-launch branch set it. This way the field
        // matches the stored row on every launch.
        amPmSetting = getBoolean(261);
        // carry the old navigation flag over to its new key
        if (!preferenceCache.containsKey(305)
                && preferenceCache.containsKey(296)
                && getBoolean(296)) {
            // Reached only when 305 has no cached row, 296 has one, and that row is true.
            // setBoolean then takes 305's default entry, sets it to true and inserts it. If 305
            // already has a row, even a false one, nothing is copied.
            setBoolean(305, true);
        }

        // Runs after the first-launch block, so on a fresh store 323 receives the timestamp just
        // written to 31. Once 323 is nonzero it is left alone.
        if (getLong(323) == 0L) {
            setLong(323, getLong(31));
        }
    }

    /**
     * Swaps the cache for a fresh load from the store. The default table, the available flag and
     * the static mirrors are kept as they were. store must already be set by init. Cached objects
     * fetched before the call are no longer in the map.
     */
    public static void reload() {
        preferenceCache = store.loadPreferences();
    }

    private static HashMap<Integer, TypedValue2> createDefaults() {
        // Each call builds a new map with new entry objects; init calls it once, and
        // resetToDefault once per reset. Each entry's first argument repeats its key. The third
        // argument pairs with the value given: 1 with a Boolean, 2 with an Integer, 3 with a Long,
        // 4 with a String. These are the same four codes the typed getters compare valueType
        // against.
        HashMap<Integer, TypedValue2> preferenceDefaults = new HashMap<Integer, TypedValue2>(350);
        preferenceDefaults.put(1, new TypedValue2(1, 1, 1, Boolean.valueOf(true), null, null, null));
        // Same 120000 as the initial value of cleanTimeMs.
        preferenceDefaults.put(2, new TypedValue2(2, 1, 3, null, null, Long.valueOf(120000L), null));
        preferenceDefaults.put(3, new TypedValue2(3, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(4, new TypedValue2(4, 1, 4, null, null, null, "sleep"));
        preferenceDefaults.put(5, new TypedValue2(5, 2, 2, null, Integer.valueOf(2), null, null));
        preferenceDefaults.put(6, new TypedValue2(6, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(7, new TypedValue2(7, 3, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(8, new TypedValue2(8, 3, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(9, new TypedValue2(9, 3, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(10, new TypedValue2(10, 3, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(11, new TypedValue2(11, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(12, new TypedValue2(12, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(13, new TypedValue2(13, 2, 4, null, null, null, "password"));
        preferenceDefaults.put(14, new TypedValue2(14, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(15, new TypedValue2(15, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(16, new TypedValue2(16, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(17, new TypedValue2(17, 2, 4, null, null, null, ""));
        preferenceDefaults.put(18, new TypedValue2(18, 3, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(19, new TypedValue2(19, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(20, new TypedValue2(20, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(21, new TypedValue2(21, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(22, new TypedValue2(22, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(23, new TypedValue2(23, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(24, new TypedValue2(24, 1, 4, null, null, null, "example1; example2"));
        preferenceDefaults.put(25, new TypedValue2(25, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(26, new TypedValue2(26, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(27, new TypedValue2(27, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(28, new TypedValue2(28, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(29, new TypedValue2(29, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(30, new TypedValue2(30, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(87, new TypedValue2(87, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(251, new TypedValue2(251, 1, 1, Boolean.valueOf(false), null, null, null));
        // 31 defaults to 0. init reads that as unset and writes the current time.
        preferenceDefaults.put(31, new TypedValue2(31, 3, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(32, new TypedValue2(32, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(33, new TypedValue2(33, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(34, new TypedValue2(34, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(35, new TypedValue2(35, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(36, new TypedValue2(36, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(37, new TypedValue2(37, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(38, new TypedValue2(38, 1, 4, null, null, null, ""));
        preferenceDefaults.put(39, new TypedValue2(39, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(40, new TypedValue2(40, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(41, new TypedValue2(41, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(42, new TypedValue2(42, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(43, new TypedValue2(43, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(44, new TypedValue2(44, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(45, new TypedValue2(45, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(46, new TypedValue2(46, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(47, new TypedValue2(47, 1, 4, null, null, null, ","));
        preferenceDefaults.put(48, new TypedValue2(48, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(49, new TypedValue2(49, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(50, new TypedValue2(50, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(51, new TypedValue2(51, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(52, new TypedValue2(52, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(53, new TypedValue2(53, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(54, new TypedValue2(54, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(55, new TypedValue2(55, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(56, new TypedValue2(56, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(57, new TypedValue2(57, 2, 4, null, null, null, ""));
        preferenceDefaults.put(58, new TypedValue2(58, 2, 4, null, null, null, ""));
        preferenceDefaults.put(59, new TypedValue2(59, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(60, new TypedValue2(60, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(61, new TypedValue2(61, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(62, new TypedValue2(62, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(63, new TypedValue2(63, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(64, new TypedValue2(64, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(65, new TypedValue2(65, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(66, new TypedValue2(66, 2, 2, null, Integer.valueOf(1), null, null));
        preferenceDefaults.put(67, new TypedValue2(67, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(68, new TypedValue2(68, 3, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(69, new TypedValue2(69, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(70, new TypedValue2(70, 2, 2, null, Integer.valueOf(3), null, null));
        preferenceDefaults.put(71, new TypedValue2(71, 2, 2, null, Integer.valueOf(50), null, null));
        preferenceDefaults.put(72, new TypedValue2(72, 2, 2, null, Integer.valueOf(5), null, null));
        preferenceDefaults.put(73, new TypedValue2(73, 3, 4, null, null, null, ""));
        preferenceDefaults.put(74, new TypedValue2(74, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(75, new TypedValue2(75, 2, 4, null, null, null, ""));
        preferenceDefaults.put(76, new TypedValue2(76, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(77, new TypedValue2(77, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(79, new TypedValue2(79, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(80, new TypedValue2(80, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(82, new TypedValue2(82, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(83, new TypedValue2(83, 1, 3, null, null, Long.valueOf(0L), null));
        // The default comes from Subscription.loginCount, the app's version code, at the moment
        // the defaults are built.
        preferenceDefaults.put(84, new TypedValue2(84, 3, 2, null, Integer.valueOf(Subscription.loginCount), null, null));
        preferenceDefaults.put(85, new TypedValue2(85, 3, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(86, new TypedValue2(86, 3, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(88, new TypedValue2(88, 3, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(89, new TypedValue2(89, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(90, new TypedValue2(90, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(91, new TypedValue2(91, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(92, new TypedValue2(92, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(93, new TypedValue2(93, 2, 2, null, Integer.valueOf(100), null, null));
        preferenceDefaults.put(94, new TypedValue2(94, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(95, new TypedValue2(95, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(96, new TypedValue2(96, 2, 4, null, null, null, ""));
        preferenceDefaults.put(97, new TypedValue2(97, 2, 4, null, null, null, ""));
        preferenceDefaults.put(98, new TypedValue2(98, 2, 2, null, Integer.valueOf(0), null, null));
        // Several timestamp defaults (99, 117 to 119, 121 and 180) are taken from
        // System.currentTimeMillis() when this map is built, not when the preference is first
        // read. A later resetToDefault gives the time of that reset.
        preferenceDefaults.put(99, new TypedValue2(99, 2, 3, null, null, Long.valueOf(System.currentTimeMillis()), null));
        preferenceDefaults.put(100, new TypedValue2(100, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(101, new TypedValue2(101, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(102, new TypedValue2(102, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(103, new TypedValue2(103, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(104, new TypedValue2(104, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(105, new TypedValue2(105, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(106, new TypedValue2(106, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(107, new TypedValue2(107, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(108, new TypedValue2(108, 1, 4, null, null, null, ""));
        preferenceDefaults.put(109, new TypedValue2(109, 1, 4, null, null, null, "first_call"));
        preferenceDefaults.put(110, new TypedValue2(110, 1, 4, null, null, null, ""));
        preferenceDefaults.put(111, new TypedValue2(111, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(112, new TypedValue2(112, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(113, new TypedValue2(113, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(114, new TypedValue2(114, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(115, new TypedValue2(115, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(116, new TypedValue2(116, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(117, new TypedValue2(117, 2, 3, null, null, Long.valueOf(System.currentTimeMillis()), null));
        preferenceDefaults.put(118, new TypedValue2(118, 2, 3, null, null, Long.valueOf(System.currentTimeMillis()), null));
        preferenceDefaults.put(119, new TypedValue2(119, 2, 3, null, null, Long.valueOf(System.currentTimeMillis()), null));
        preferenceDefaults.put(120, new TypedValue2(120, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(121, new TypedValue2(121, 2, 3, null, null, Long.valueOf(System.currentTimeMillis()), null));
        preferenceDefaults.put(122, new TypedValue2(122, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(123, new TypedValue2(123, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(124, new TypedValue2(124, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(125, new TypedValue2(125, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(126, new TypedValue2(126, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(127, new TypedValue2(127, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(128, new TypedValue2(128, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(129, new TypedValue2(129, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(130, new TypedValue2(130, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(131, new TypedValue2(131, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(132, new TypedValue2(132, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(133, new TypedValue2(133, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(134, new TypedValue2(134, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(135, new TypedValue2(135, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(136, new TypedValue2(136, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(137, new TypedValue2(137, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(266, new TypedValue2(266, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(138, new TypedValue2(138, 2, 4, null, null, null, "init"));
        preferenceDefaults.put(139, new TypedValue2(139, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(140, new TypedValue2(140, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(141, new TypedValue2(141, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(142, new TypedValue2(142, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(143, new TypedValue2(143, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(144, new TypedValue2(144, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(145, new TypedValue2(145, 2, 2, null, Integer.valueOf(200), null, null));
        preferenceDefaults.put(146, new TypedValue2(146, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(147, new TypedValue2(147, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(150, new TypedValue2(150, 2, 4, null, null, null, ""));
        preferenceDefaults.put(152, new TypedValue2(152, 2, 4, null, null, null, ""));
        preferenceDefaults.put(151, new TypedValue2(151, 2, 4, null, null, null, ""));
        preferenceDefaults.put(156, new TypedValue2(156, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(157, new TypedValue2(157, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(153, new TypedValue2(153, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(154, new TypedValue2(154, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(155, new TypedValue2(155, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(158, new TypedValue2(158, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(159, new TypedValue2(159, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(160, new TypedValue2(160, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(161, new TypedValue2(161, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(162, new TypedValue2(162, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(163, new TypedValue2(163, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(166, new TypedValue2(166, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(165, new TypedValue2(165, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(164, new TypedValue2(164, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(167, new TypedValue2(167, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(174, new TypedValue2(174, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(168, new TypedValue2(168, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(169, new TypedValue2(169, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(171, new TypedValue2(171, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(173, new TypedValue2(173, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(175, new TypedValue2(175, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(176, new TypedValue2(176, 2, 4, null, null, null, ""));
        preferenceDefaults.put(178, new TypedValue2(178, 2, 4, null, null, null, ""));
        preferenceDefaults.put(179, new TypedValue2(179, 2, 4, null, null, null, ""));
        preferenceDefaults.put(177, new TypedValue2(177, 2, 4, null, null, null, ""));
        preferenceDefaults.put(180, new TypedValue2(180, 2, 3, null, null, Long.valueOf(System.currentTimeMillis()), null));
        preferenceDefaults.put(181, new TypedValue2(181, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(182, new TypedValue2(182, 2, 3, null, null, Long.valueOf(1L), null));
        preferenceDefaults.put(183, new TypedValue2(183, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(184, new TypedValue2(184, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(185, new TypedValue2(185, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(187, new TypedValue2(187, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(186, new TypedValue2(186, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(188, new TypedValue2(188, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(189, new TypedValue2(189, 1, 2, null, Integer.valueOf(0), null, null));
        // Entries 190 to 194 and 209 pass an Integer as well as a Boolean. Their type code is 1,
        // so the Boolean is the value getBoolean returns.
        preferenceDefaults.put(190, new TypedValue2(190, 1, 1, Boolean.valueOf(false), Integer.valueOf(0), null, null));
        preferenceDefaults.put(191, new TypedValue2(191, 1, 1, Boolean.valueOf(false), Integer.valueOf(0), null, null));
        preferenceDefaults.put(192, new TypedValue2(192, 1, 1, Boolean.valueOf(false), Integer.valueOf(0), null, null));
        preferenceDefaults.put(193, new TypedValue2(193, 1, 1, Boolean.valueOf(false), Integer.valueOf(0), null, null));
        preferenceDefaults.put(194, new TypedValue2(194, 1, 1, Boolean.valueOf(false), Integer.valueOf(0), null, null));
        preferenceDefaults.put(196, new TypedValue2(196, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(197, new TypedValue2(197, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(198, new TypedValue2(198, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(199, new TypedValue2(199, 1, 2, null, Integer.valueOf(20), null, null));
        preferenceDefaults.put(200, new TypedValue2(200, 1, 2, null, Integer.valueOf(9), null, null));
        preferenceDefaults.put(201, new TypedValue2(201, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(202, new TypedValue2(202, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(203, new TypedValue2(203, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(204, new TypedValue2(204, 3, 4, null, null, null, ""));
        preferenceDefaults.put(205, new TypedValue2(205, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(206, new TypedValue2(206, 2, 1, Boolean.valueOf(false), null, null, null));
        // 207 defaults to 0. init reads that as unset and replaces it.
        preferenceDefaults.put(207, new TypedValue2(207, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(217, new TypedValue2(217, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(208, new TypedValue2(208, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(209, new TypedValue2(209, 1, 1, Boolean.valueOf(true), Integer.valueOf(0), null, null));
        preferenceDefaults.put(211, new TypedValue2(211, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(210, new TypedValue2(210, 3, 4, null, null, null, ""));
        preferenceDefaults.put(213, new TypedValue2(213, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(212, new TypedValue2(212, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(214, new TypedValue2(214, 3, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(219, new TypedValue2(219, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(230, new TypedValue2(230, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(216, new TypedValue2(216, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(218, new TypedValue2(218, 1, 2, null, Integer.valueOf(-1), null, null));
        preferenceDefaults.put(221, new TypedValue2(221, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(222, new TypedValue2(222, 1, 4, null, null, null, ""));
        preferenceDefaults.put(223, new TypedValue2(223, 1, 4, null, null, null, ""));
        preferenceDefaults.put(224, new TypedValue2(224, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(227, new TypedValue2(227, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(225, new TypedValue2(225, 1, 4, null, null, null, ""));
        preferenceDefaults.put(226, new TypedValue2(226, 1, 4, null, null, null, ""));
        preferenceDefaults.put(228, new TypedValue2(228, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(229, new TypedValue2(229, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(231, new TypedValue2(231, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(232, new TypedValue2(232, 1, 4, null, null, null, ""));
        preferenceDefaults.put(233, new TypedValue2(233, 1, 4, null, null, null, "0,0"));
        preferenceDefaults.put(234, new TypedValue2(234, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(235, new TypedValue2(235, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(236, new TypedValue2(236, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(237, new TypedValue2(237, 1, 2, null, Integer.valueOf(-1), null, null));
        preferenceDefaults.put(238, new TypedValue2(238, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(239, new TypedValue2(239, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(240, new TypedValue2(240, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(241, new TypedValue2(241, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(242, new TypedValue2(242, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(243, new TypedValue2(243, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(244, new TypedValue2(244, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(245, new TypedValue2(245, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(246, new TypedValue2(246, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(247, new TypedValue2(247, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(248, new TypedValue2(248, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(249, new TypedValue2(249, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(250, new TypedValue2(250, 2, 4, null, null, null, ""));
        preferenceDefaults.put(252, new TypedValue2(252, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(253, new TypedValue2(253, 2, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(254, new TypedValue2(254, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(255, new TypedValue2(255, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(256, new TypedValue2(256, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(257, new TypedValue2(257, 1, 4, null, null, null, "init"));
        preferenceDefaults.put(258, new TypedValue2(258, 1, 4, null, null, null, "init"));
        preferenceDefaults.put(259, new TypedValue2(259, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(260, new TypedValue2(260, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(261, new TypedValue2(261, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(262, new TypedValue2(262, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(263, new TypedValue2(263, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(264, new TypedValue2(264, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(265, new TypedValue2(265, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(267, new TypedValue2(267, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(268, new TypedValue2(268, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(269, new TypedValue2(269, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(270, new TypedValue2(270, 2, 4, null, null, null, ""));
        preferenceDefaults.put(271, new TypedValue2(271, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(272, new TypedValue2(272, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(273, new TypedValue2(273, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(274, new TypedValue2(274, 1, 1, Boolean.valueOf(false), null, null, null));
        // 275 carries both a Boolean and an Integer, but its type code is 2, the int code. Entries
        // 319 and 320 below mix codes and values in the same way.
        preferenceDefaults.put(275, new TypedValue2(275, 1, 2, Boolean.valueOf(false), Integer.valueOf(0), null, null));
        preferenceDefaults.put(276, new TypedValue2(276, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(277, new TypedValue2(277, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(278, new TypedValue2(278, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(279, new TypedValue2(279, 2, 4, null, null, null, ""));
        preferenceDefaults.put(280, new TypedValue2(280, 2, 4, null, null, null, ""));
        preferenceDefaults.put(281, new TypedValue2(281, 2, 4, null, null, null, ""));
        preferenceDefaults.put(282, new TypedValue2(282, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(283, new TypedValue2(283, 3, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(284, new TypedValue2(284, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(285, new TypedValue2(285, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(286, new TypedValue2(286, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(287, new TypedValue2(287, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(288, new TypedValue2(288, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(289, new TypedValue2(289, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(290, new TypedValue2(290, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(291, new TypedValue2(291, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(292, new TypedValue2(292, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(293, new TypedValue2(293, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(294, new TypedValue2(294, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(295, new TypedValue2(295, 1, 1, Boolean.valueOf(true), null, null, null));
        // 296 and 305 both default to false. init copies a true 296 into 305 once, when 305 has no
        // row.
        preferenceDefaults.put(296, new TypedValue2(296, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(297, new TypedValue2(297, 2, 4, null, null, null, ""));
        preferenceDefaults.put(298, new TypedValue2(298, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(299, new TypedValue2(299, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(300, new TypedValue2(300, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(301, new TypedValue2(301, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(302, new TypedValue2(302, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(303, new TypedValue2(303, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(304, new TypedValue2(304, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(305, new TypedValue2(305, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(306, new TypedValue2(306, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(307, new TypedValue2(307, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(308, new TypedValue2(308, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(309, new TypedValue2(309, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(310, new TypedValue2(310, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(311, new TypedValue2(311, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(312, new TypedValue2(312, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(313, new TypedValue2(313, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(314, new TypedValue2(314, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(315, new TypedValue2(315, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(316, new TypedValue2(316, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(319, new TypedValue2(319, 1, 3, Boolean.valueOf(false), null, Long.valueOf(0L), null));
        preferenceDefaults.put(320, new TypedValue2(320, 1, 2, Boolean.valueOf(false), Integer.valueOf(1), null, null));
        preferenceDefaults.put(317, new TypedValue2(317, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(318, new TypedValue2(318, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(321, new TypedValue2(321, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(322, new TypedValue2(322, 1, 2, null, Integer.valueOf(0), null, null));
        // 323 defaults to 0. init fills it from 31 on the first launch that finds 0.
        preferenceDefaults.put(323, new TypedValue2(323, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(324, new TypedValue2(324, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(325, new TypedValue2(325, 1, 4, null, null, null, ""));
        preferenceDefaults.put(326, new TypedValue2(326, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(327, new TypedValue2(327, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(328, new TypedValue2(328, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(329, new TypedValue2(329, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(330, new TypedValue2(330, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(331, new TypedValue2(331, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(332, new TypedValue2(332, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(334, new TypedValue2(334, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(335, new TypedValue2(335, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(333, new TypedValue2(333, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(336, new TypedValue2(336, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(337, new TypedValue2(337, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(338, new TypedValue2(338, 1, 4, null, null, null, ""));
        preferenceDefaults.put(339, new TypedValue2(339, 1, 2, null, Integer.valueOf(0), null, null));
        preferenceDefaults.put(340, new TypedValue2(340, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(341, new TypedValue2(341, 1, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(342, new TypedValue2(342, 1, 4, null, null, null, ""));
        preferenceDefaults.put(343, new TypedValue2(343, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(344, new TypedValue2(344, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(345, new TypedValue2(345, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(346, new TypedValue2(346, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(347, new TypedValue2(347, 1, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(348, new TypedValue2(348, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(349, new TypedValue2(349, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(350, new TypedValue2(350, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(351, new TypedValue2(351, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(352, new TypedValue2(352, 2, 2, null, Integer.valueOf(1), null, null));
        preferenceDefaults.put(353, new TypedValue2(353, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(354, new TypedValue2(354, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(355, new TypedValue2(355, 2, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(356, new TypedValue2(356, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(357, new TypedValue2(357, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(358, new TypedValue2(358, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(359, new TypedValue2(359, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(360, new TypedValue2(360, 1, 1, Boolean.valueOf(true), null, null, null));
        preferenceDefaults.put(361, new TypedValue2(361, 1, 4, null, null, null, ""));
        preferenceDefaults.put(362, new TypedValue2(362, 2, 2, null, Integer.valueOf(-1), null, null));
        preferenceDefaults.put(363, new TypedValue2(363, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(364, new TypedValue2(364, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(365, new TypedValue2(365, 2, 3, null, null, Long.valueOf(0L), null));
        preferenceDefaults.put(366, new TypedValue2(366, 2, 1, Boolean.valueOf(false), null, null, null));
        // Drive backup screen: backup on, daily, wifi only, and the chosen account.
        preferenceDefaults.put(377, new TypedValue2(377, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(378, new TypedValue2(378, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(380, new TypedValue2(380, 2, 1, Boolean.valueOf(false), null, null, null));
        preferenceDefaults.put(381, new TypedValue2(381, 2, 4, null, null, null, ""));
        return preferenceDefaults;
    }

    /**
     * Ids 153, 7, 8, 9 and 10 get 99. 39 (NUM_CLOSE_CRASH in nameOf) returns to 0, so init stops
     * forcing trackMode to 0. 33 is turned off. trackMode becomes 2 only in memory, because
     * preference 5 is not written. tutorialStatus and tutorialCurrent keep their old values until
     * the next init.
     */
    public static void finishTutorials() {
        trackMode = 2;
        // Each setter here throws if init has not run. A throw stops the method partway, and
        // earlier writes stay in the store.
        setInt(39, 0);
        setInt(153, 99);
        setInt(7, 99);
        setInt(8, 99);
        setInt(9, 99);
        setInt(10, 99);
        setBoolean(33, false);
    }

    /**
     * This is the pattern shared by all four getters. First the cache is checked; if there is no
     * entry, the default is stored and then returned; if the id has no default, a type-specific
     * fallback is returned. A type mismatch never throws, and it is reported through a_2.crashLogger.a. Only
     * the availability check throws.
     */
    public static boolean getBoolean(final int s) {
        // Checked before touching the maps, which stay null until init.
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        // A cached row wins even when its value equals the default. The default table is consulted
        // only for ids with no row.
        TypedValue2 val = preferenceCache.get(s);
        if (val != null) {
            // A row of another type is not changed. The call logs and returns false, and the same
            // call logs again next time.
            if (val.valueType == 1) {
                return val.boolValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getBoolean : Incorrect type for preference " + nameOf(s)));
            return false;
        }

        // No row yet: the default entry itself becomes the cached row and is inserted, so the next
        // read of this id comes from the cache. For example, on a fresh store getBoolean(32)
        // inserts the default true and returns true.
        val = defaultPreferences.get(s);
        if (val != null) {
            if (val.valueType == 1) {
                preferenceCache.put(s, val);
                store.insert(val);
                return val.boolValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getBoolean : Incorrect default type for preference " + nameOf(s)));
            return false;
        }

        // An id with no default is neither cached nor stored, so each call logs again and returns
        // false. In the log message, nameOf gives '? (n)' for ids it does not know.
        a_2.crashLogger.a(new RuntimeException("Preferences.getBoolean : No default preference for " + nameOf(s)));
        return false;
    }

    /**
     * Same lookup order as getBoolean, with type code 2 and fallback 0. A return of 0 can mean the
     * stored value, the default, or the fallback after a logged mismatch or missing default.
     */
    public static int getInt(final int s) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 val = preferenceCache.get(s);
        if (val != null) {
            if (val.valueType == 2) {
                return val.intValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getInt : Incorrect type for preference " + nameOf(s)));
            return 0;
        }

        // Example: on a fresh store, getInt(5) finds no row, takes default entry 5 with value 2,
        // caches and inserts it, and returns 2.
        val = defaultPreferences.get(s);
        if (val != null) {
            if (val.valueType == 2) {
                preferenceCache.put(s, val);
                store.insert(val);
                return val.intValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getInt : Incorrect default type for preference " + nameOf(s)));
            return 0;
        }

        a_2.crashLogger.a(new RuntimeException("Preferences.getInt : No default preference for " + nameOf(s)));
        return 0;
    }

    /**
     * Type code 3, fallback 0. init relies on a 0 result to detect an unset 31 and 323, so a
     * logged mismatch on those ids would also read as unset.
     */
    public static long getLong(final int s) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 val = preferenceCache.get(s);
        if (val != null) {
            if (val.valueType == 3) {
                return val.longValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getLong : Incorrect type for preference " + nameOf(s)));
            return 0;
        }

        // Timestamp defaults were fixed when the default table was built. On a fresh store,
        // getLong(117) returns that build time, not the time of this call.
        val = defaultPreferences.get(s);
        if (val != null) {
            if (val.valueType == 3) {
                preferenceCache.put(s, val);
                store.insert(val);
                return val.longValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getLong : Incorrect default type for preference " + nameOf(s)));
            return 0;
        }

        a_2.crashLogger.a(new RuntimeException("Preferences.getLong : No default preference for " + nameOf(s)));
        return 0;
    }

    /**
     * Type code 4, fallback the empty string. Several string defaults are also empty, so a caller
     * cannot tell a fallback from a stored empty value.
     */
    public static String getString(final int s) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 val = preferenceCache.get(s);
        if (val != null) {
            if (val.valueType == 4) {
                return val.stringValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getString : Incorrect type for preference " + nameOf(s)));
            return "";
        }

        // Example: on a fresh store, getString(47) inserts the default "," and returns it.
        val = defaultPreferences.get(s);
        if (val != null) {
            if (val.valueType == 4) {
                preferenceCache.put(s, val);
                store.insert(val);
                return val.stringValue;
            }
            a_2.crashLogger.a(new RuntimeException("Preferences.getString : Incorrect default type for preference " + nameOf(s)));
            return "";
        }

        a_2.crashLogger.a(new RuntimeException("Preferences.getString : No default preference for " + nameOf(s)));
        return "";
    }

    /**
     * Each changed value is written to the store at once, as one insert or update. Static mirrors
     * such as currentShortcuts are not updated, so code that reads those fields sees the new value
     * only after the next init.
     */
    public static void setBoolean(final int s, final boolean v) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 existing = preferenceCache.get(s);
        if (existing != null) {
            if (existing.valueType == 1) {
                // An equal value returns before touching the store, so setting the same value
                // again costs no write.
                if (existing.boolValue == v) {
                    return;
                }

                existing.boolValue = v;
                store.update(existing);
            }
            else {
                // A type mismatch leaves both the row and the store unchanged. The write is
                // dropped after logging.
                a_2.crashLogger.a(new RuntimeException("Preferences.setBoolean : Incorrect type for preference " + nameOf(s)));
            }
            return;
        }

        // No row yet: the default entry's value is overwritten with v before that entry is cached
        // and inserted, so the inserted row already holds v. That object is still held in
        // defaultPreferences, which therefore now carries v as well.
        TypedValue2 newd = defaultPreferences.get(s);
        if (newd != null) {
            if (newd.valueType == 1) {
                newd.boolValue = v;
                preferenceCache.put(s, newd);
                store.insert(newd);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setBoolean : Incorrect default type for preference " + nameOf(s)));
            }
            return;
        }

        // Unknown id: nothing is cached or stored.
        a_2.crashLogger.a(new RuntimeException("Preferences.setBoolean : No default preference for " + nameOf(s)));
    }

    /**
     * Same flow as setBoolean for type code 2. Example: with no row, setInt(39, 3) takes default
     * entry 39 (value 0), sets it to 3, caches and inserts it. A second setInt(39, 3) returns at
     * the equality check. setInt(39, 4) then updates the cached row in place.
     */
    public static void setInt(final int s, final int v) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 existing = preferenceCache.get(s);
        if (existing != null) {
            if (existing.valueType == 2) {
                if (existing.intValue == v) {
                    return;
                }

                existing.intValue = v;
                store.update(existing);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setInt : Incorrect type for preference " + nameOf(s)));
            }
            return;
        }

        TypedValue2 newd = defaultPreferences.get(s);
        if (newd != null) {
            if (newd.valueType == 2) {
                newd.intValue = v;
                preferenceCache.put(s, newd);
                store.insert(newd);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setInt : Incorrect default type for preference " + nameOf(s)));
            }
            return;
        }

        a_2.crashLogger.a(new RuntimeException("Preferences.setInt : No default preference for " + nameOf(s)));
    }

    /**
     * Same flow for type code 3; init uses it to fill 31 and 323. Example: with row 31 holding 0,
     * setLong(31, t) changes that cached object to t and calls store.update once.
     */
    public static void setLong(final int s, final long v) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 existing = preferenceCache.get(s);
        if (existing != null) {
            if (existing.valueType == 3) {
                if (existing.longValue == v) {
                    return;
                }

                existing.longValue = v;
                store.update(existing);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setLong : Incorrect type for preference " + nameOf(s)));
            }
            return;
        }

        TypedValue2 newd = defaultPreferences.get(s);
        if (newd != null) {
            if (newd.valueType == 3) {
                newd.longValue = v;
                preferenceCache.put(s, newd);
                store.insert(newd);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setLong : Incorrect default type for preference " + nameOf(s)));
            }
            return;
        }

        a_2.crashLogger.a(new RuntimeException("Preferences.setLong : No default preference for " + nameOf(s)));
    }

    /**
     * Same flow for type code 4. Once a row exists, v must not be null, because compareTo is
     * called on it.
     */
    public static void setString(final int s, final String v) {
        if (!available) {
            throw new RuntimeException("Preferences not available yet");
        }

        TypedValue2 existing = preferenceCache.get(s);
        if (existing != null) {
            if (existing.valueType == 4) {
                // compareTo returns 0 exactly when the strings are equal, so an equal string skips
                // the write. A row whose stored string is null makes this call throw.
                if (v.compareTo(existing.stringValue) == 0) {
                    return;
                }

                existing.stringValue = v;
                store.update(existing);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setString : Incorrect type for preference " + nameOf(s)));
            }
            return;
        }

        TypedValue2 newd = defaultPreferences.get(s);
        if (newd != null) {
            if (newd.valueType == 4) {
                // With no row yet, v is stored without any equality check, even when it matches
                // the default.
                newd.stringValue = v;
                preferenceCache.put(s, newd);
                store.insert(newd);
            }
            else {
                a_2.crashLogger.a(new RuntimeException("Preferences.setString : Incorrect default type for preference " + nameOf(s)));
            }
            return;
        }

        a_2.crashLogger.a(new RuntimeException("Preferences.setString : No default preference for " + nameOf(s)));
    }

    // proxy preferences storage

    public static List<PreferencesRow> getSyncJson(long timestamp, int preferencesGroup) {
        // Goes straight to PreferencesDao.getInstance() rather than the store set by init, and
        // does not check the available flag.
        return PreferencesDao.getInstance().getSyncJson(timestamp, preferencesGroup);
    }

    /**
     * Delegates to store.cleanUnsentDeleted without the available check, so it needs init to have
     * set store first.
     */
    public static void clear() {
        store.cleanUnsentDeleted();
    }

    /**
     * Delegates to store.cleanSentDeleted with the given timestamp. The in-memory cache is not
     * touched.
     */
    public static void markSynced(final long timestamp) {
        store.cleanSentDeleted(timestamp);
    }

    /**
     * Delegates to store.confirmSynchro with the given timestamp. The cache and the static mirrors
     * are left as they are.
     */
    public static void markModified(final long timestamp) {
        store.confirmSynchro(timestamp);
    }

    /**
     * In this class it only labels the logged RuntimeExceptions. The switch is separate from the
     * default table, so an id can have a default and still fall to the default case. Example:
     * nameOf(143), which has a boolean default, returns '? (143)'.
     */
    public static String nameOf(int id) {
        switch (id) {
            case 1:
                return "AUTO_START";
            case 2:
                return "CLEAN_TIME_MS";
            case 3:
                return "TRACK_SMARTER_TIME";
            case 4:
                return "SLEEP_ACTIVITY_NAME";
            case 5:
                return "TRACK_MODE";
            case 6:
                return "TUTORIAL_SEEN";
            case 7:
                return "TUTORIAL_CURRENT";
            case 8:
                return "TUTORIAL_CURRENT_SHORTCUTS";
            case 9:
                return "TUTORIAL_STATS";
            case 10:
                return "TUTORIAL_GOALS";
            case 11:
                return "PRIVACY_CHECKED";
            case 12:
                return "COMPUTER_CONNECTION_IP";
            case 13:
                return "COMPUTER_CONNECTION_KEY";
            case 14:
                return "STATS_AGREGATION_MODE";
            case 15:
                return "CURRENT_SHORTCUTS";
            case 16:
                return "NOTIFICATION_SHORTCUTS";
            case 17:
                return "DEVICE_NAME";
            case 18:
                return "TRACK_STEPS";
            case 19:
                return "TRACK_ROOMS";
            case 20:
                return "HISTORY_CHRONO_ORDER";
            case 21:
                return "STATS_DISPLAY_MODE";
            case 22:
                return "TRANSMIT_DATA";
            case 23:
                return "USE_FOURSQUARE";
            case 24:
                return "PRIVATE_ACTIVITIES";
            case 25:
                return "TRACK_APPS";
            case 26:
                return "GEOLOC_ENABLED";
            case 27:
                return "WIFI_ENABLED";
            case 28:
                return "MAP_DISPLAY_POSITIONS";
            case 29:
                return "MAP_DISPLAY_DISCARDED";
            case 30:
                return "MAP_DISPLAY_ALL_PLACES";
            case 87:
                return "MAP_DISPLAY_TRAJECTORIES";
            case 251:
                return "MAP_DISPLAY_GPSHANDLER";
            case 31:
                return "FIRST_LAUNCH_TIMESTAMP";
            case 32:
                return "GUESS_ACTIVITIES";
            case 33:
                return "GOOGLE_ANALYTICS";
            case 34:
                return "NO_MOVES_AIRPLANE";
            case 35:
                return "MAP_FILTER_POSITIONS";
            case 36:
                return "USE_CALENDAR_EVENTS";
            case 37:
                return "DISPLAY_TIMELINE_OR_CALENDAR";
            case 38:
                return "LAST_INPUT_STRING";
            case 39:
                return "NUM_CLOSE_CRASH";
            case 40:
                return "TUTORIAL_CLASSIFICATION_SEEN";
            case 41:
                return "QUICK_EDIT";
            case 42:
                return "LAST_VERSION_CHECKED";
            case 43:
                return "ENOUGH_TIMESLOTS_SAVED";
            case 44:
                return "SAVE_EVENTS";
            case 45:
                return "PROFILE_PERFORMANCE";
            case 46:
                return "PROFILE_PERFORMANCE_DB";
            case 47:
                return "CSV_SEPARATOR";
            case 48:
                return "LAST_DB_CLEAN";
            case 49:
                return "MERGE_TUTORIAL";
            case 50:
                return "DELETE_TUTORIAL_SEEN";
            case 51:
                return "LAST_ACTIVITY_INPUT";
            case 52:
                return "CURRENT_CALENDAR_EVENT_ID";
            case 53:
                return "NB_RESTARTS_TODAY";
            case 54:
                return "EDIT_TIME_TODAY";
            case 55:
                return "LAZY_ACCELEROMETER";
            case 56:
                return "ASK_BETA_FEEDBACK";
            case 57:
                return "ST_USER_ID";
            case 58:
                return "ST_TOKEN";
            case 59:
                return "DEBUG";
            case 60:
                return "TEST";
            case 61:
                return "LAST_DEBUG_UNLOCK_VERSION";
            case 62:
                return "UNSENT_PINGS";
            case 63:
                return "ST_NSYNC";
            case 64:
                return "TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_ANY_BACKUP";
            case 65:
                return "TUTORIAL_LOGIN_SEEN";
            case 66:
                return "ROOM_ALGO";
            case 67:
                return "TUTORIAL_AUTOCOMPLETE";
            case 68:
                return "ACTIVITY_RECOGNITION_PROVIDER";
            case 69:
                return "ACTIVITY_RECOGNITION_ALWAYS_ON";
            case 70:
                return "K_PARAMETER";
            case 71:
                return "LS_ALWAYS_INCLUDE_PROXIMITY";
            case 72:
                return "LS_NUM_ROOMS";
            case 73:
                return "IMPORTED_CALENDARS";
            case 74:
                return "LOCAL_SELECTION_MODE";
            case 75:
                return "LOCATION_INPUT_STRING";
            case 76:
                return "ACTIVITY_RECOGNITION_RUNNNING";
            case 77:
                return "SHOW_RESTING_IN_WEEKLYREPORT";
            case 78:
                return "LS_MIN_ROOMS";
            case 79:
                return "USE_TEST_API";
            case 80:
                return "NEXT_REACTIVATION_NOTIF";
            case 82:
                return "NEW_WEEKLY_REPORT_NOTIFICATION_TO_DISPLAY";
            case 83:
                return "KEEP_INTERRUPTIONS_CATEGORY";
            case 84:
                return "LAST_DISPLAYED_CHANGELOG";
            case 85:
                return "UNKNOWN_PLACES_TO_CHECK";
            case 86:
                return "NOTIFICATION_TRACKING";
            case 88:
                return "TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_ANY_BACKUP";
            case 89:
                return "START_TIME_FOR_NB_CALCUL_PROCESSOR";
            case 90:
                return "END_TIME_FOR_NB_CALCUL_PROCESSOR";
            case 91:
                return "NB_CALCUL_PROCESSOR";
            case 92:
                return "NB_CALCUL_PROCESSOR_STARTED";
            case 93:
                return "MIN_LIGHT_VALUE";
            case 94:
                return "LOCATION_LOOP_TEST";
            case 95:
                return "TUTORIAL_VISIT_PLACE";
            case 96:
                return "LAST_LOGIN_ACCOUNT_USED";
            case 97:
                return "USER_MAIL";
            case 98:
                return "LAST_PING_DAY";
            case 99:
                return "LAST_ALIVE_TIMESTAMP";
            case 100:
                return "NEXT_REACTIVATION";
            case 101:
                return "LAST_COMPUTER_RECEIVED_TIMESTAMP";
            case 102:
                return "MORE_ROOM_CALCULATIONS";
            case 103:
                return "LAST_TEMP_SCAN_SAVED";
            case 104:
                return "NO_CLEANING";
            case 105:
                return "NOTIF_SWIPE";
            case 106:
                return "MAP_DISPLAY_BIS";
            case 107:
                return "PREMIUM";
            case 108:
                return "USER_ALL_MAILS";
            case 109:
                return "INVITATION_ID";
            case 110:
                return "INVITATION_TYPE";
            case 111:
                return "SEND_MAILS";
            case 112:
                return "LAST_PREMIUM_SERVER_EXPIRY";
            case 113:
                return "LAST_PREMIUM_SERVER_CHECK";
            case 114:
                return "PROD_DISPLAY_DEBUG";
            case 115:
                return "DAY_HAS_COMPUTER";
            case 116:
                return "REMOVE_DATA_MONTHS";
            case 117:
                return "LAST_MOVE_STOP";
            case 118:
                return "LAST_LIGHT_OFF";
            case 119:
                return "LAST_PHONE_APP";
            case 120:
                return "FIRST_CONTACT_ACTIVITY";
            case 121:
                return "LAST_SCREEN_OFF";
            case 122:
                return "SLEEP_START";
            case 123:
                return "LAST_HOURLY_BATCH";
            case 124:
                return "SAVE_BATTERY_GEOLOC";
            case 125:
                return "PERMISSION_CONTACTS_ACCOUNTS_ASKED";
            case 126:
                return "PERMISSION_PHONE_ASKED";
            case 127:
                return "PERMISSION_LOCATION_ASKED";
            case 128:
                return "PERMISSION_CALENDAR_ASKED";
            case 129:
                return "PERMISSION_STORAGE_ASKED";
            case 130:
                return "HOME_PLACE_FOUND";
            case 131:
                return "WORK_PLACE_FOUND";
            case 132:
                return "LAST_QUOTE";
            case 133:
                return "LAST_FEEDBACK_INTERACTION";
            case 134:
                return "COUNT_APP_LAUNCHED";
            case 136:
                return "LAST_FEEDBACK_OPINION";
            case 137:
                return "QUESTION_ASK_PLACE";
            case 153:
                return "TUTORIAL_STATUS";
            case 154:
                return "HOME_WORK_DETECTION";
            case 155:
                return "TUTORIAL_REPLAY";
            case 156:
                return "HOME_PLACE_GUESSED";
            case 157:
                return "WORK_PLACE_GUESSED";
            case 158:
                return "NOTIFICATIONS_DISPLAY_QUESTIONS";
            case 159:
                return "QUESTIONS_LAST_ASKED_QUESTION_TIMESTAMP";
            case 160:
                return "QUESTIONS_LAST_BACK2ST_TS";
            case 161:
                return "TIMESTAMP_APP_LAST_OPEN";
            case 164:
                return "HOME_GUESSED_TIMESTAMP";
            case 165:
                return "WORK_GUESSED_TIMESTAMP";
            case 168:
                return "BILLING_LAST_TIMESTAMP_FORCE_POST_SUB";
            case 169:
                return "QUESTIONS_LAST_CREATED_FIRSTDAYQUESTION_TIMESTAMP";
            case 140:
                return "BILLING_EXPIRY_STATUS";
            case 138:
                return "BILLING_TYPE";
            case 163:
                return "BILLING_TIMESTAMP_LAST_SEND_SUBSCRIPTION_ERROR";
            case 147:
                return "BILLING_SHOW_MAIN_ACTIVITY";
            case 139:
                return "BILLING_EXPRIRY_TIMESTAMP";
            case 145:
                return "BILLING_LAST_API_STATUS";
            case 141:
                return "BILLING_PROCESS_START";
            case 144:
                return "BILLING_PROCESS_FINISH";
            case 142:
                return "BILLING_PLAYSTORE";
            case 266:
                return "GPS_MOVE_RECOGNITION";
            case 146:
                return "BILLING_LAST_SHOW_USER";
            case 151:
                return "BILLING_PURCHASE_TOKEN";
            case 171:
                return "BILLING_PURCHASE_TIME";
            case 152:
                return "BILLING_PURCHASE_SKU";
            case 150:
                return "BILLING_PURCHASE_PACKAGE_NAME";
            case 162:
                return "BILLING_TIMESTAMP_START_SUBSCRIPTION_AFTER_TRIAL";
            case 173:
                return "TUTORIAL_START_NUM";
            case 175:
                return "SHOW_TIMELINE_FEEDBACK_QUESTION";
            case 176:
                return "LOGIN_CURRENT_USERNAME";
            case 178:
                return "LOGIN_CURRENT_EMAIL";
            case 179:
                return "LOGIN_CURRENT_PHOTO_URL";
            case 177:
                return "LOGIN_CURRENT_TYPE";
            case 180:
                return "LAST_DISPLAY_OFF_WARNING_TIMESTAMP";
            case 181:
                return "QUESTIONS_LAST_CREATED_TUTORIALQUESTION_TIMESTAMP";
            case 183:
                return "REMOVE_DATA_AFTER_N_MONTH";
            case 184:
                return "REMOVE_DATA_AFTER_N_MONTH_LAST_TIMESTAMP";
            case 185:
                return "LAST_STARTED_EFW_STEP_ID";
            case 187:
                return "LAST_COMPLETED_EFW_STEP_ID";
            case 186:
                return "LAST_STARTED_EFW_STEP_TIMESTAMP";
            case 188:
                return "LAST_COMPLETED_EFW_STEP_TIMESTAMP";
            case 189:
                return "BILLING_LAST_VERSION_FORCE_POST_SUB";
            case 190:
                return "ASSISTANT_HAS_ITEM_CALENDAR";
            case 191:
                return "ASSISTANT_HAS_ITEM_MAP";
            case 192:
                return "ASSISTANT_HAS_ITEM_PHONE_STATS";
            case 193:
                return "ASSISTANT_HAS_ITEM_DIDYOUKNOW";
            case 194:
                return "ASSISTANT_HAS_ITEM_STATS";
            case 196:
                return "ASSISTANT_FIRST_USE_TIMESTAMP";
            case 197:
                return "COMPUTER_BLOCK_TIMESTAMP";
            case 198:
                return "COMPUTER_BLOCK_PLACE";
            case 199:
                return "MIN_SLEEP_START_HOUR";
            case 200:
                return "MAX_SLEEP_START_HOUR";
            case 201:
                return "LAST_COMPUTER_RECEIVED_ACTIVITY";
            case 202:
                return "INTERMITTENT_ACTIVITY_RECOGNITION";
            case 203:
                return "SHOWED_WARNING_SUBSCRIPTION_ENFORCEMENT";
            case 204:
                return "REMOVED_CALENDAR_INSTANCES";
            case 213:
                return "DISPLAY_CALENDAR_INTERFACE";
            case 212:
                return "DISPLAY_MAP_INTERFACE";
            case 214:
                return "DISPLAY_STATS_INTERFACE";
            case 205:
                return "TRACK_COMPUTER_APPS";
            case 206:
                return "SCREEN_ON";
            case 207:
                return "FIRST_LAUNCH_DAY";
            case 208:
                return "LAST_PASSED_EFW_STEP_ID";
            case 209:
                return "FIRST_WEEK_USER_ENGAGEMENT_ENABLED";
            case 211:
                return "LAST_USER_PRESENT";
            case 210:
                return "BILLING_PURCHASE_ORDER_ID";
            case 230:
                return "WELCOME_LAST_APP_VERSION";
            case 217:
                return "MEAN_SLEEP_START_MNT";
            case 216:
                return "ASSISTANT_HAS_ITEM_WELCOME";
            case 218:
                return "WEEK_START_DAY";
            case 219:
                return "DISPLAY_ASSISTANT_INTERFACE";
            case 221:
                return "ASSISTANT_HAS_ITEM_TIME_AWARENESS";
            case 222:
                return "SLEEP_REMINDER";
            case 223:
                return "TIME_AWARENESS_HISTORICAL_RESULTS";
            case 225:
                return "PLACE_MODEL_HOME_BLACKLIST";
            case 226:
                return "PLACE_MODEL_WORK_BLACKLIST";
            case 224:
                return "TIME_AWARENESS_LAST_QUIZ_TAKEN_DAY";
            case 227:
                return "APP_LANGUAGE";
            case 228:
                return "ASSISTANT_ITEM_MAP_EXPANDED";
            case 229:
                return "ASSISTANT_ITEM_STATS_EXPANDED";
            case 231:
                return "ASSISTANT_HAS_ITEM_WEEKLY_REPORT";
            case 232:
                return "LAST_ACTIVE_DEVICE_ID";
            case 233:
                return "HOME_WORK_COUNT";
            case 234:
                return "LAST_PHONE_BACKGROUND_RECEIVED";
            case 235:
                return "SECONDARY_ACTIVITIES";
            case 236:
                return "ALWAYS_DISPLAY_SECONDARY_ACTIVITY";
            case 237:
                return "ASSISTANT_WELCOME_LAST_STEP_OBSERVED";
            case 238:
                return "START_UNIQUE";
            case 239:
                return "LAST_FAILING_GOAL_CHECK_DAY";
            case 240:
                return "ASSISTANT_ITEM_WEEKLY_REPORT_LAST_OPEN";
            case 241:
                return "GUESS_NEW_PLACES";
            case 242:
                return "FIRST_ASSISTANT_DISPLAY_TIMESTAMP";
            case 243:
                return "CURRENT_FORCE_TIMESTAMP";
            case 244:
                return "CURRENT_FORCE_ACTIVITY";
            case 245:
                return "TOTAL_SCREEN_SHARES";
            case 246:
                return "LAST_SCREEN_SHARE";
            case 247:
                return "LAST_DAY";
            case 248:
                return "LAST_LOW_BATTERY_TIMESTAMP";
            case 249:
                return "ASSISTANT_ITEM_WEEKLY_REPORT_LAST_CREATION";
            case 250:
                return "VERSION_ALERT_DISPLAY_STRING";
            case 252:
                return "NOTIFICATIONS_BLOCKED";
            case 253:
                return "TUTORIAL_TEST_VALUE";
            case 254:
                return "TIMELINE_ASK_APP_PERMISSION";
            case 255:
                return "TIMELINE_ASK_CALENDAR_PERMISSION";
            case 256:
                return "TIMELINE_ASK_CALL_PERMISSION";
            case 257:
                return "BILLING_PURCHASE_DATA";
            case 258:
                return "BILLING_PURCHASE_SIGNATURE";
            case 259:
                return "USUAL_VEHICLE_ACTIVITY";
            case 260:
                return "USE_PRIVATE_ACTIVITIES";
            case 261:
                return "USER_SETTING_AM_PM";
            case 262:
                return "LAST_CRASH_TIMESTAMP";
            case 263:
                return "LAST_NN_START_TIMESTAMP";
            case 265:
                return "TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_USER_BACKUP";
            case 264:
                return "TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_USER_BACKUP";
            case 267:
                return "ROOMS_DISABLED_MANUALLY";
            case 268:
                return "COMPUTER_APPS_DISABLED_MANUALLY";
            case 269:
                return "ALWAYS_KEEP_SHORTCUTS_NOTIFICATION";
            case 270:
                return "LOCAL_INSTALLATION_ID";
            case 271:
                return "SAVE_APPS_AS_SECONDARY";
            case 272:
                return "SAVE_APPS_AS_SECONDARY";
            case 273:
                return "TRACK_COMPUTER_URL";
            case 274:
                return "COMPUTER_URL_DISABLED_MANUALLY";
            case 275:
                return "LAST_ACCEPTED_DAY";
            case 276:
                return "DETAILED_ACTIVITIES";
            case 277:
                return "IS_PRIMARY_DEVICE";
            case 278:
                return "IS_SECONDARY_DEVICE_PAUSED";
            case 279:
                return "SECONDARY_DEVICE_ID";
            case 280:
                return "SECONDARY_DEVICE_TOKEN";
            case 281:
                return "SECONDARY_DEVICE_NAME";
            case 282:
                return "PLACE_SAVE_ASKED";
            case 283:
                return "SILENT_TRACKING_NOTIFICATION";
            case 284:
                return "SHORTCUT_ACTIVITY_1";
            case 285:
                return "SHORTCUT_ACTIVITY_2";
            case 286:
                return "SHORTCUT_ACTIVITY_3";
            case 287:
                return "SHORTCUT_ACTIVITY_4";
            case 288:
                return "SHORTCUT_ACTIVITY_5";
            case 289:
                return "SHORTCUT_ACTIVITY_6";
            case 290:
                return "SHORTCUT_ACTIVITY_7";
            case 291:
                return "START_APP_ON_ASSISTANT";
            case 292:
                return "SHORTCUTS_PROPOSED";
            case 293:
                return "ASSISTANT_HAS_ITEM_COMPUTER_STATS";
            case 294:
                return "START_FULL_ASSISTANT";
            case 295:
                return "FULL_ACTIVITY_INPUT";
            case 296:
                return "USE_TODAY_ANALYTICS_COACH_NAVIGATION";
            case 297:
                return "LAST_CRASH_STACK_TRACE";
            case 298:
                return "TEST_SHOW_ADS";
            case 299:
                return "ASSISTANT_HAS_ITEM_QUOTES";
            case 300:
                return "TODAY_EDIT_CLICKED";
            case 301:
                return "TODAY_ADD_CLICKED";
            case 302:
                return "TEST_SHOW_ADS_DELAYED";
            case 303:
                return "ASSISTANT_HAS_ITEM_FUN_FACTS";
            case 304:
                return "IS_LOCKSCREEN_ALLOWED";
            case 305:
                return "USE_TODAY_ANALYTICS_COACH_NAVIGATION";
            case 306:
                return "LEARN_HABITS";
            case 307:
                return "USAGE_POLL";
            case 308:
                return "AUTO_ASK_RIGHTS";
            case 309:
                return "SHOW_MERGE_INSERT";
            case 310:
                return "ASSISTANT_HAS_ITEM_BALANCE";
            case 311:
                return "ASSISTANT_HAS_ITEM_CONCENTRATION";
            case 312:
                return "QUICK_TUTORIAL";
            case 313:
                return "TUTORIAL_TODAY";
            case 314:
                return "TUTORIAL_ANALYTICS";
            case 315:
                return "TUTORIAL_COACH";
            case 316:
                return "USE_GOOGLE_PLACES";
            case 319:
                return "PHONE_TIME_MAX";
            case 320:
                return "PHONE_TIME_MAX_NOTIFICATION_LEVEL";
            case 317:
                return "TUTORIAL_COLOR";
            case 318:
                return "TUTORIAL_PRIVACY";
            case 321:
                return "TUTORIAL_USAGE_STATS_POPUP";
            case 322:
                return "PHONE_MAX_UNLOCK";
            case 323:
                return "TUTORIAL_END_TIMESTAMP";
            case 324:
                return "CONTROL_NOTIFICATION_TIMESTAMP";
            case 325:
                return "WHITELIST_ID";
            case 326:
                return "CONTROL_NOTIFICATION_LV2_TIMESTAMP";
            case 327:
                return "PERMISSION_SYSTEM_ALERT_WINDOW";
            case 328:
                return "OVERLAY_PERMISSION_EVENT";
            case 329:
                return "TIMELINE_ASK_OVERLAY_PERMISSION";
            case 330:
                return "NOTIFICATION_PHONE_TIME_MAX_UNSWIPABLE";
            case 331:
                return "NOTIFICATION_PHONE_TIME_MAX_ACTIVE";
            case 332:
                return "FORCE_SET_HOME_WORK";
            case 334:
                return "LOCKSCREEN_ACTIVITY_RUNNING";
            case 335:
                return "USE_LOCKSCREEN";
            case 333:
                return "NO_WORK_PLACE";
            case 336:
                return "DAILY_REVIEW_TIME";
            case 337:
                return "DAILY_REVIEW_LAST_SHOWN";
            case 338:
                return "WATCHLIST_ID";
            case 339:
                return "LOCKSCREEN_HELP_LEVEL";
            case 340:
                return "LOCKSCREEN_LAST_SWIPE_TIMESTAMP";
            case 341:
                return "WATCHLIST_LAST_CLOSE_TIMESTAMP";
            case 342:
                return "IGNORELIST_ID";
            case 343:
                return "ANALYTICS_LOCKSCREEN";
            case 344:
                return "ACTIVITY_RECOGNITION_TRANSITIONS";
            case 345:
                return "TUTORIAL_TIMELINE_TAB";
            case 346:
                return "TUTORIAL_ANALYTICS_TAB";
            case 347:
                return "TUTORIAL_COACH_TAB";
            case 348:
                return "BLOCK_TUTORIAL_WITHOUT_RIGHTS";
            case 349:
                return "VERY_SHORT_TUTORIAL";
            case 350:
                return "ASK_WATCHLIST_CARDS";
            case 351:
                return "ACTIVITY_RECOGNITION_TRANSITIONS_MANUAL";
            case 352:
                return "SAVE_WIFI_SCANS_FACTOR";
            case 354:
                return "TUTORIAL_CONCENTRATION_TEXTVIEW";
            case 355:
                return "TUTORIAL_CONCENTRATION_TAPTARGET";
            case 356:
                return "LAST_WAKE_UP_CLICK";
            case 357:
                return "RANDOM_DAILY_BATCH_MS";
            case 358:
                return "LAST_SCREEN_ON";
            case 359:
                return "NEXT_REVIEW_TIMESTAMP";
            case 360:
                return "NEXT_REVIEW_TIMESTAMP";
            case 361:
                return "ANALYTICS_TEST_STRING";
            case 362:
                return "LAST_TAB_NAV";
            case 363:
                return "SLEEPING";
            case 364:
                return "SLEEP_FORCE_START";
            case 365:
                return "SLEEP_FORCE_STOP";
            case 366:
                return "CHROME_WARNING_SHOWN";
            // Ids without a case, such as 400, give '? (400)', so the message still carries the
            // number.
            default:
                return "? (" + id + ")";

        }
    }

    /**
     * Writes through to the store only; the cache is not reloaded. An imported value is not seen
     * by the getters until reload replaces the cache.
     */
    public static void importPreference(String content) {
        // The first 12 characters are dropped, the rest is split on commas, and its second field
        // is parsed as the group. A line shorter than 12 characters, one with no second field, or
        // one with a non-numeric group throws before anything is written.
        String row = content.substring(12);
        long group = Long.parseLong(row.split(",")[1]);
        // only groups 1 and 3 are imported
        if (group == 1L || group == 3L) {
            // The whole remaining text, not just the group, is handed to insertOrReplace. Any
            // other group value, such as 2, returns without writing or logging.
            store.insertOrReplace(row);
        }
    }

    /**
     * Puts one preference back to its built-in default, in the cache and in the store.
     */
    public static void resetToDefault(int id) {
        // The default comes from a newly built table, not from defaultPreferences, because entries
        // there may already be cached rows whose values setters have changed. Ids missing from the
        // table return with no change. Example: resetToDefault(117) stores the current time, since
        // that default is computed when the table is built.
        TypedValue2 def = createDefaults().get(id);
        if (def == null) {
            return;
        }
        // The fresh entry also replaces the one in the default table, so later fallbacks for this
        // id start from the built-in value again.
        defaultPreferences.put(id, def);
        TypedValue2 value = preferenceCache.get(id);
        // With no cached row, the fresh entry becomes the row and is inserted, as a getter would
        // do.
        if (value == null) {
            preferenceCache.put(id, def);
            store.insert(def);
            return;
        }
        // An existing row keeps its object identity. Every field, including group and type, is
        // copied from the default onto the cached object, and the store gets one update, so
        // references already held to that object see the reset. Static mirrors such as trackMode
        // are not refreshed.
        value.group = def.group;
        value.valueType = def.valueType;
        value.boolValue = def.boolValue;
        value.intValue = def.intValue;
        value.longValue = def.longValue;
        value.stringValue = def.stringValue;
        store.update(value);
    }

    /**
     * Puts every preference that has a default back to it.
     */
    public static void resetDefaults() {
        // Reads the key set of one freshly built table; resetToDefault then builds the whole table
        // again for each id. Timestamp defaults are therefore taken at slightly different moments
        // per id. Each id costs one store insert or update. Cached ids that have no default keep
        // their rows.
        for (Integer id : createDefaults().keySet()) {
            resetToDefault(id);
        }
    }

    /**
     * Collects several preference writes; commit applies them in the order they were put.
     */
    public static Transaction startWriteTransaction() {
        // Nothing is checked or written when the transaction is created. Each setter checks
        // availability during commit.
        return new Transaction();
    }

    /**
     * Each put records a Runnable that captures the id and value, and returns this for chaining.
     * Nothing reaches the cache or the store before commit.
     */
    public static final class Transaction {
        /**
         * Pending writes, in put order. The list is emptied only after commit has run all of them.
         */
        private final java.util.ArrayList<Runnable> writes = new java.util.ArrayList<>();

        /**
         * The value is captured now but applied at commit, so the stored row is unchanged until
         * then.
         */
        public Transaction putBoolean(final int id, final boolean value) {
            writes.add(new Runnable() { public void run() { setBoolean(id, value); } });
            return this;
        }

        public Transaction putInt(final int id, final int value) {
            writes.add(new Runnable() { public void run() { setInt(id, value); } });
            return this;
        }

        public Transaction putLong(final int id, final long value) {
            writes.add(new Runnable() { public void run() { setLong(id, value); } });
            return this;
        }

        /**
         * Runs the setters in put order, so a later put for the same id wins: putInt(39,
         * 1).putInt(39, 2) leaves 2. Each setter writes to the store on its own. If one throws,
         * for example because init has not run, earlier writes stay applied and the list is not
         * cleared.
         */
        public void commit() {
            for (Runnable write : writes) {
                write.run();
            }
            // Clearing lets the same object be reused. A second commit with no new puts does
            // nothing.
            writes.clear();
        }

        /** Same as commit: every write reaches the store before this returns. */
        public void commitSynchronous() {
            commit();
        }
    }

    /**
     * Compares only the group and the type code of the cached row with the current entry in the
     * default table; a differing value alone changes nothing. When either differs, all fields,
     * including the value, are overwritten from the default and written with one update. Example:
     * a cached row 6 in group 2, checked against its default in group 3, becomes group 3 with
     * value false, and its stored value is lost.
     */
    public static void resetIfChanged(int id) {
        TypedValue2 value = preferenceCache.get(id);
        TypedValue2 def = defaultPreferences.get(id);
        // Ids missing from the cache or from the default table are skipped, and nothing is
        // inserted. There is no available check, so before init both maps are null and this
        // throws.
        if (value != null && def != null) {
            // For an id whose row was created from the default table, the cache and the default
            // table hold the same object. The comparison then finds no difference, and nothing is
            // written.
            if (value.group != def.group ||
                    value.valueType != def.valueType) {
                value.group = def.group;
                value.valueType = def.valueType;
                value.boolValue = def.boolValue;
                value.intValue = def.intValue;
                value.longValue = def.longValue;
                value.stringValue = def.stringValue;
                store.update(value);
            }
        }
    }


}
