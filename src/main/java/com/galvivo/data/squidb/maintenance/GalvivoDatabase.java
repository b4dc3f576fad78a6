/*
 * Defines the app's SquidDatabase: its file name, schema version 96, table models, indices,
 * start-up defaults and the step-by-step upgrade from older versions. Callers share one lazily
 * built object through getInstance, or build their own from a Context. The upgrade method checks
 * oldVersion against each step threshold in ascending order, running some SQL inline and wrapping
 * other steps in Runnables passed to a_2.deviceProvider.a. Open helpers come from whichever
 * DatabaseProvider was installed with setInstance. resetDatabase drops and rebuilds the tables on
 * the shared object, then reapplies the indices from e() and the defaults from c(); recreateTable
 * copies a table's rows into a new definition.
 */
package com.galvivo.data.squidb.maintenance;

import android.content.Context;
import android.support.design.b.a_2;
import android.text.TextUtils;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.squidb.dao.ActivityStore;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.data.squidb.models.DailyStatsRow;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.data.squidb.models.EventsRow;
import com.galvivo.data.squidb.models.GeolocationsRow;
import com.galvivo.data.squidb.models.GoalsRow;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.data.squidb.models.RawGpsRow;
import com.galvivo.data.squidb.models.RoomsRow;
import com.galvivo.data.squidb.models.Tag;
import com.galvivo.data.squidb.models.Task;
import com.galvivo.data.squidb.models.TimeslotTrajectoryRow;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.data.squidb.models.TrajectoriesRow;
import com.galvivo.data.squidb.models.WaypointsRow;
import com.galvivo.data.squidb.models.WifiLocationsRow;
import com.galvivo.data.squidb.models.WifiLocationsTempRow;
import com.galvivo.logging2.ErrorLogger;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.data.SquidDatabase.OpenHelperDelegate;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalvivoDatabase extends SquidDatabase {
    /**
     * Shared by all objects of this class; obtained from a_2.crashLogger with the simple class
     * name, and used by the upgrade Runnables to report the exceptions they catch.
     */
    private static ErrorLogger log = a_2.crashLogger.a(GalvivoDatabase.class.getSimpleName());
    /**
     * The object that getInstance returns and that resetDatabase works on; it stays null until
     * getInstance is first called, and objects built with the Context constructor are never stored
     * here.
     */
    private static GalvivoDatabase instance;

    /**
     * synchronized so that two threads calling this at the same time cannot both see null and
     * build separate objects; the first call creates the object through the private constructor,
     * and later calls return that same one.
     */
    public static synchronized GalvivoDatabase getInstance() {
        if (instance == null) {
            instance = new GalvivoDatabase();
        }
        return instance;
    }

    /**
     * Used only by getInstance; unlike the public constructor it passes no Context to the
     * superclass.
     */
    private GalvivoDatabase() {}

    /** A database whose open helper takes the given Context (see DatabaseFactory). */
    public GalvivoDatabase(Context context) {
        super(context);
    }

    @Override
    protected final int getVersion() {
        // The last upgrade step below brings a database to version 96.
        return 96;
    }

    @Override
    public final String b() {
        return "Galvivo.db";
    }

    @Override
    protected final void c() {
        // Each store is handed over before the call that follows it, so initCategories and
        // syncDefaults(true) run after their stores are set; resetDatabase calls this again after
        // rebuilding the tables.
        a_2.setCategoryStore(CategoryDao.getInstance());
        a_2.initCategories();
        ActivityCache.init(ActivityStore.getInstance());
        ActivityCache.syncDefaults(true);
    }

    @Override
    protected final Table[] d() {
        // resetDatabase does not read this array; its DROP and CREATE statements are written out
        // by hand, so a table added here is not rebuilt by a reset unless it is also added to
        // those statements.
        return new Table[]{
                Task.TABLE, Tag.TABLE,
                ActivityRow.table,
                CalendarEventRow.table,
                CategoryRow.table,
                DailyStatsRow.table,
                DetailedStatsRow.table,
                DevicesRow.table,
                EventsRow.table,
                GeolocationsRow.table,
                GoalsRow.table,
                PlacesRow.TABLE,
                PreferencesRow.TABLE,
                RawGpsRow.TABLE,
                RoomsRow.TABLE,
                TimeslotsRow.TABLE,
                TimeslotTrajectoryRow.TABLE,
                TrajectoriesRow.TABLE,
                WaypointsRow.TABLE,
                WifiLocationsRow.TABLE,
                WifiLocationsTempRow.TABLE
        };
    }

    @Override
    protected final Index[] e() {
        // Each entry names an index and the column of one table it covers; resetDatabase passes
        // every entry of this array to a after rebuilding the tables, so the index definitions
        // live only here.
        return new Index[]{
                Tag.TABLE.a("tag_taskid_idx", Tag.TASK_ID),
                GeolocationsRow.table.a("geoloc_dateint_idx", GeolocationsRow.dateInt),

                TimeslotsRow.TABLE.a("timeslots_dateint_idx", TimeslotsRow.DATE_INT),

                TrajectoriesRow.TABLE.a("trajectory_dateint_idx", TrajectoriesRow.DATE_INT),
                TrajectoriesRow.TABLE.a("trajectory_movetype_idx", TrajectoriesRow.MOVE_TYPE),
                TrajectoriesRow.TABLE.a("trajectory_activity_idx", TrajectoriesRow.ACTIVITY),
                TrajectoriesRow.TABLE.a("trajectory_hour_idx", TrajectoriesRow.HOUR_INT),

                WaypointsRow.TABLE.a("waypoints_traj_id_idx", WaypointsRow.TRAJECTORY_ID),
                WaypointsRow.TABLE.a("waypoints_movetype_idx", WaypointsRow.MOVE_TYPE),
                WaypointsRow.TABLE.a("waypoints_longitude_idx", WaypointsRow.LONGITUDE),
                WaypointsRow.TABLE.a("waypoints_latitude_idx", WaypointsRow.LATITUDE),

                WifiLocationsRow.TABLE.a("wifiloc_placeid_idx", WifiLocationsRow.PLACE_ID),
                WifiLocationsRow.TABLE.a("wifiloc_wifibssidlong_idx", WifiLocationsRow.WIFI_BSSID_LONG),
                TimeslotTrajectoryRow.TABLE.a("timeslottraj_timeslotid_idx", TimeslotTrajectoryRow.TIMESLOT_ID),
                TimeslotTrajectoryRow.TABLE.a("timeslottraj_trajectoryid_idx", TimeslotTrajectoryRow.TRAJECTORY_ID),
                RawGpsRow.TABLE.a("rawgps_dateint_idx", RawGpsRow.DATE_INT),
                DailyStatsRow.table.a("dailystats_day_idx", DailyStatsRow.day),
        };
    }

    /**
     * Each step is guarded by oldVersion < N for a threshold N from 71 up to 96, and the checks
     * are separate ifs rather than else-ifs, so every step whose threshold is above oldVersion is
     * entered, in ascending order; for example, oldVersion 90 enters the steps for 91, 92, 93, 94,
     * 95 and 96. An inline statement that throws leaves this method through that exception, while
     * steps wrapped in Runnables keep their errors inside run().
     */
    @Override
    protected final boolean a(final int oldVersion, final int newVersion) {
        // Every step below goes through instance, which here is the database being upgraded.
        final GalvivoDatabase instance = this;
        new StringBuilder("onUpgrade from ").append(oldVersion).append(" to ").append(newVersion);

        // Step 71 adds two activity columns and one preference column, then creates three tables
        // with IF NOT EXISTS so that a table already present is left as it is; the work sits in a
        // Runnable handed to a_2.deviceProvider.a with 5000 as its second argument instead of
        // running inline.
        if (oldVersion < 71)
            a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    // All six statements share one try, so if an ALTER fails, for example because
                    // the column already exists, the statements after it in this block are skipped
                    // and only the log entry remains.
                    try {
                        instance.a("ALTER TABLE " + PreferencesRow.TABLE.a() + " ADD COLUMN _guessing_book_wday int not null default 0");
                        instance.a("ALTER TABLE " + ActivityRow.table.a() + " ADD COLUMN _goal int not null default 0");
                        instance.a("ALTER TABLE " + ActivityRow.table.a() + " ADD COLUMN _goal_timestamp long not null default 0");

                        instance.a("CREATE TABLE IF NOT EXISTS " + TrajectoriesRow.TABLE.a() + " (_id integer primary key autoincrement, _date_int integer default 0 not null, _hour_int integer default 0 not null, _timestamp_first long default 0 not null, _timestamp_last long default 0 not null, _duration_int long default 0 not null, _distance long default 0 not null, _move_type integer default 0 not null, _activity long default 0 not null);");
                        instance.a("CREATE TABLE IF NOT EXISTS " +                                WaypointsRow.TABLE.a() + " (_id integer primary key autoincrement, _date_int integer default 0 not null, _timestamp_first long default 0 not null, _timestamp_last long default 0 not null, _latitude double default 0 not null, _longitude double default 0 not null, _trajectory_id long default 0 not null, _move_type integer default 0 not null, _offset integer default 0 not null);");
                        instance.a("CREATE TABLE IF NOT EXISTS " +                                WifiLocationsTempRow.TABLE.a() + " (_id integer primary key autoincrement, _timestamp long default 0 not null, _wifi_bssid_long long default 0 not null, _intensity int default 0 not null);");
                    } catch (Exception e) {
                        // The message names newVersion, the target of the whole upgrade, not step
                        // 71.
                        log.e("Error updating database to version " + newVersion, e);
                    }
                }
            }, 5000);
        // Runs inline, so an exception here, such as the column already existing, propagates out
        // of the upgrade and the steps after it are not reached.
        if (oldVersion < 72) instance.a("ALTER TABLE timeslots ADD COLUMN _secondary_activity_id long not null default 0");
        if (oldVersion < 73) {
            // Step 73 is wrapped in the same way as step 71, but its catch discards the exception
            // without logging it.
            a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    try {
                        instance.a("ALTER TABLE " + GeolocationsRow.table.a() + " ADD COLUMN _corrected_place_id integer not null default 0");
                    } catch (Exception ignored) {
                    }
                }
            }, 5000);
        }
        // Existing goal rows receive the column default of 127.
        if (oldVersion < 74) instance.a("ALTER TABLE goals ADD COLUMN _notification_days integer not null default 127");

        // The column has to exist before the UPDATE that fills it; the UPDATE copies each row's
        // _is_off value into it, so rows from before this step keep their old flag instead of the
        // default 0.
        if (oldVersion < 75) {
            instance.a("ALTER TABLE timeslots ADD COLUMN _app_off_reason integer not null default 0");
            instance.a("UPDATE timeslots SET _app_off_reason=_is_off");
        }

        if (oldVersion < 76) {
            instance.a("ALTER TABLE places ADD COLUMN _timestamp_wifi_update long default 0 not null");
            instance.a("ALTER TABLE rooms ADD COLUMN _timestamp_wifi_update long default 0 not null");
        }

        // Step 82 below later clears _archived again for rows whose _default_id is above 0,
        // whatever this step set on them.
        if (oldVersion < 77) instance.a("UPDATE activities SET _archived=1 WHERE _classification=-2");
        // Steps 78, 79 and 94 each change single preference rows chosen by _id; an _id that is
        // absent matches no row and changes nothing.
        if (oldVersion < 78) instance.a("UPDATE preferences SET _num_value=99 WHERE _id=153 AND _num_value=2");
        if (oldVersion < 79) {
            instance.a("UPDATE preferences SET _type_save=1 WHERE _id=130");
            instance.a("UPDATE preferences SET _type_save=1 WHERE _id=131");
            instance.a("UPDATE preferences SET _type_save=1 WHERE _id=233");
            instance.a("UPDATE preferences SET _type_save=1 WHERE _id=225");
            instance.a("UPDATE preferences SET _type_save=1 WHERE _id=226");
        }

        if (oldVersion < 80) {
            // The same constant is used by step 93 and by resetDatabase, so all three places
            // create identical gps_debug_positions tables; IF NOT EXISTS makes this a no-op when
            // the table is already there.
            instance.a(CREATE_TABLE_GPS_DEBUG);
        }

        if (oldVersion < 81) {
            // The two statements touch different tables: -1 in timeslots._is_moving becomes 0, and
            // activities gains _private with default 0.
            instance.a("UPDATE timeslots SET _is_moving=0 WHERE _is_moving=-1");
            instance.a("ALTER TABLE activities ADD COLUMN _private integer default 0 not null");
        }

        if (oldVersion < 82) {
            instance.a("UPDATE activities SET _archived=0 WHERE _default_id>0");
            // Negative activity ids in timeslots become 0, a value that step 88 later skips when
            // it copies category ids.
            instance.a("UPDATE timeslots SET _activity_id=0 WHERE _activity_id<0");
        }

        // Step 83 marks timeslots with a negative _timestamp as deleted and unsynchronized; step
        // 84 repeats the same filter and also clears _sync_sent, so a database below 83 runs both
        // and ends with the fuller set of changes.
        if (oldVersion < 83) instance.a("UPDATE timeslots SET _synchronized=0, _deleted=1, _sync_timestamp=0 WHERE _timestamp<0");
        if (oldVersion < 84) instance.a("UPDATE timeslots SET _sync_sent=0, _synchronized=0, _deleted=1, _sync_timestamp=0 WHERE _timestamp<0");
        // phone_stats names its sync time column _synctimestamp, without the underscore used by
        // the other tables, which matches the phone_stats definition in resetDatabase.
        if (oldVersion < 85) instance.a("UPDATE phone_stats SET _sync_sent=0, _synchronized=0, _deleted=1, _synctimestamp=0 WHERE _start_time<0");

        // Added with default 0; step 88 then fills it from each timeslot's activity.
        if (oldVersion < 86) instance.a("ALTER TABLE timeslots ADD COLUMN _category_id long not null default 0");
        if (oldVersion < 87) instance.a("ALTER TABLE activities ADD COLUMN _custom_categories integer not null default 0");

        // Step 88 copies category ids from activities into timeslots inside a Runnable passed with
        // 1000 as the second argument; the column it writes was already added inline by step 86
        // before this Runnable is created.
        if (oldVersion < 88) {
            a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    try {
                        // The join is on timeslots._activity_id = activities._id, and _category_id
                        // is read from activities.
                        ICursor c = instance.a("SELECT " + TimeslotsRow.TABLE.a() + "." + TimeslotsRow.ACTIVITY_ID + "," + ActivityRow.table.a() + "." + "_category_id" + " FROM " + TimeslotsRow.TABLE.a() + " INNER JOIN " + ActivityRow.table.a() + " ON " + TimeslotsRow.TABLE.a() + "." + TimeslotsRow.ACTIVITY_ID + "=" + ActivityRow.table.a() + "." + ActivityRow._ID, null);
                        try {
                            // Each joined row gives a timeslot's activity id and that activity's
                            // category; rows with activity id 0 are skipped, and the inner join
                            // already leaves out timeslots whose activity id matches no activity.
                            // Each write also clears SYNCHRONIZED, SYNC_SENT and SYNC_TIMESTAMP,
                            // so the changed timeslots count as unsynchronized.
                            while (c.moveToNext()) {
                                Long activity_id = c.getLong(0);
                                Long category_id = c.getLong(1);
                                if (activity_id != 0) {
                                    Update updateStatement = Update.table(TimeslotsRow.TABLE).set(TimeslotsRow.CATEGORY_ID, category_id).set(TimeslotsRow.SYNCHRONIZED, 0).set(TimeslotsRow.SYNC_SENT, 0).set(TimeslotsRow.SYNC_TIMESTAMP, 0).where(TimeslotsRow.ACTIVITY_ID.gte(Long.valueOf(activity_id)));
                                    instance.a(updateStatement);
                                }
                            }
                        } finally {
                            // Closed in finally, so the cursor is released even when an update
                            // inside the loop throws; the outer catch then logs that exception.
                            c.close();
                        }
                    } catch (Exception e) {
                        log.e("App crashed, error updating to v2.88", e);
                    }
                }

            }, 1000);
        }
        if (oldVersion < 89) {
            // Step 89 makes the same two calls as step 95, but without a try, so an exception from
            // them is not caught by this code.
            a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    a_2.fillCategoriesDb();

                    ActivityStore.getInstance().clearCaches();
                }
            }, 1000);
        }
        // Step 92 runs this same ALTER again, which is why that later step wraps it in a try.
        if (oldVersion < 90) instance.a("ALTER TABLE places ADD COLUMN _default_activity long not null default 0");


        if (oldVersion < 91) {
            // Step 91 marks for resync every timeslot whose secondary activity id is 1 or more
            // and, because the second Update has no where clause, every activity row; it then adds
            // _google_places_type to places.
            Update statement = Update.table(TimeslotsRow.TABLE).set(TimeslotsRow.SYNC_SENT, 0).set(TimeslotsRow.SYNCHRONIZED, 0).set(TimeslotsRow.SYNC_TIMESTAMP, 0).where(TimeslotsRow.SECONDARY_ACTIVITY_ID.gte(1));
            instance.a(statement);
            statement = Update.table(ActivityRow.table).set(ActivityRow.syncSent, 0).set(ActivityRow.synced, 0).set(ActivityRow.syncTimestamp, 0);
            instance.a(statement);
            instance.a("ALTER TABLE places ADD COLUMN _google_places_type int not null default 0");
        }
        // For a database below 90, step 90 has already added this column, so the repeat throws and
        // the empty catch discards the exception, letting the following steps run.
        if (oldVersion < 92) try {
            instance.a("ALTER TABLE places ADD COLUMN _default_activity long not null default 0");
        } catch (Exception ignored) {}

        if (oldVersion < 93) {
            // Step 93 rebuilds both position tables without the _latitude_bis and _longitude_bis
            // columns; recreateTable copies every other existing column, so each of them must
            // appear in the new definition. For a table that lacks those two names, removeAll
            // leaves the column list unchanged and the copy still runs.
            String[] exclude = {"_latitude_bis", "_longitude_bis"};
            recreateTable(instance, "CREATE TABLE IF NOT EXISTS geolocation_positions (_id integer primary key autoincrement, _date_int integer default 0 not null, _timestamp_first long default 0 not null, _timestamp_last long default 0 not null, _latitude double default 0 not null, _longitude double default 0 not null, _place_id integer default 0 not null, _move_type integer default 0 not null, _discarded integer default 0 not null, _offset integer default 0 not null, _accuracy integer default 0 not null, _corrected_place_id integer default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);", "geolocation_positions", exclude);
            recreateTable(instance, CREATE_TABLE_GPS_DEBUG, "gps_debug_positions", exclude);
        }
        if (oldVersion < 94) instance.a("UPDATE preferences SET _num_value=1 WHERE _id=311");
        // Step 95 repeats step 89's category fill and cache clear, this time catching and logging
        // any exception.
        if (oldVersion < 95)
            a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    try {
                        a_2.fillCategoriesDb();
                        ActivityStore.getInstance().clearCaches();
                    } catch (Exception e) {
                        log.e("App crashed while trying to create missing categories", e);
                    }
                }
            }, 1000);
        // Step 96 refreshes the default activities with the COUNTRY and COUNTRY_NAME_FULL
        // preference strings, which are read when run() executes rather than when the Runnable is
        // created.
        if (oldVersion < 96)
            a_2.deviceProvider.a(new Runnable() {
                public void run() {
                    try {
                        ActivityStore.getInstance().fullDefaultActivitiesUpdate(PreferencesRow.valueString(PreferencesRow.COUNTRY), PreferencesRow.valueString(PreferencesRow.COUNTRY_NAME_FULL));
                    } catch (Exception e) {
                        log.e("App crashed during updating the default country", e);
                    }
                }
            }, 1000);

        // The result does not reflect what the Runnable steps did, because their errors stay
        // inside run().
        return true;
    }

    /**
     * Every open-helper request goes to the provider set through DatabaseProvider.setInstance; if
     * none was set, getInstance returns null and this call throws NullPointerException.
     */
    @Override
    protected final ISQLiteOpenHelper a(String sql, OpenHelperDelegate values, int requestedFlags) {
        return DatabaseProvider.getInstance().createQuery(sql, values, requestedFlags);
    }

    /**
     * Works on the shared instance field rather than on this, so getInstance must have been called
     * first. The DROP statements have no IF EXISTS, so a table missing from the file makes its
     * DROP throw; the exception is printed and rethrown, and every statement after it, including
     * all the CREATEs, is skipped.
     */
    public final void resetDatabase() {
        instance.i();
        try {
            instance.a("DROP TABLE preferences");
            instance.a("DROP TABLE events");
            instance.a("DROP TABLE location_wifi_records");
            instance.a("DROP TABLE timeslots");
            instance.a("DROP TABLE activities");
            instance.a("DROP TABLE places");
            instance.a("DROP TABLE rooms");
            instance.a("DROP TABLE goals");
            instance.a("DROP TABLE geolocation_positions");
            instance.a("DROP TABLE categories");
            instance.a("DROP TABLE calendar_events");
            instance.a("DROP TABLE trajectory");
            instance.a("DROP TABLE waypoint");
            instance.a("DROP TABLE gps_debug_positions");
            instance.a("DROP TABLE traj_timeslot");
            instance.a("DROP TABLE daily_stats");
            instance.a("DROP TABLE phone_stats");
            instance.a("DROP TABLE devices");

            // The CREATE statements spell out all current columns, including those that upgrade
            // steps add; timeslots, for example, carries _secondary_activity_id (step 72),
            // _app_off_reason (step 75) and _category_id (step 86). These strings are not built
            // from the models in d(), so a column added to a model must be added here too.
            instance.a("CREATE TABLE IF NOT EXISTS waypoint (_id integer primary key autoincrement, _date_int integer default 0 not null, _timestamp_first long default 0 not null, _timestamp_last long default 0 not null, _latitude double default 0 not null, _longitude double default 0 not null, _trajectory_id long default 0 not null, _move_type integer default 0 not null, _offset integer default 0 not null);");
            instance.a(CREATE_TABLE_GPS_DEBUG);
            instance.a("CREATE TABLE IF NOT EXISTS trajectory (_id integer primary key autoincrement, _date_int integer default 0 not null, _hour_int integer default 0 not null, _timestamp_first long default 0 not null, _timestamp_last long default 0 not null, _duration_int long default 0 not null, _distance long default 0 not null, _move_type integer default 0 not null, _activity long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS traj_timeslot (_id integer primary key autoincrement, _timeslot_id long default 0 not null, _trajectory_id long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS preferences (_id integer primary key, _type_save integer not null, _type_data integer not null, _num_value integer default 0 not null, _string_value text, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS events (_id integer primary key autoincrement, _timestamp long default 0 not null, _date_int integer not null, _type integer not null, _detail text, _changes_history integer default 0 not null, _nano_time long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS location_wifi_records (_id integer primary key autoincrement, _place_id long default 0 not null, _room_id long default 0 not null, _timestamp long default 0 not null, _wifi_bssid_long long default 0 not null, _intensity int default 0 not null, _save_type int default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            // This table has no matching DROP above, so IF NOT EXISTS leaves an existing copy,
            // together with its rows, in place.
            instance.a("CREATE TABLE IF NOT EXISTS location_wifi_records_temp (_id integer primary key autoincrement, _timestamp long default 0 not null, _wifi_bssid_long long default 0 not null, _intensity int default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS timeslots (_id integer primary key autoincrement, _timestamp long default 0 not null, _date_int integer not null, _place_id long default 0 not null, _room_id long default 0 not null, _is_moving integer default 0 not null, _is_user_input integer default 0 not null, _is_phone integer default 0 not null, _is_computer integer default 0 not null, _is_light_off integer default 0 not null, _is_default integer default 0 not null, _app_off_reason integer default 0 not null, _activity_id long default 0 not null, _duration long default 0 not null, _nb_steps long default 0 not null, _minutes integer default 0 not null, _device_id integer default 0 not null, _resource_id integer default 0 not null, _offset integer default 0 not null, _checked integer default 0 not null, _calendar_event_id integer default 0 not null, _secondary_activity_id long default 0 not null, _category_id long default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS activities (_id integer primary key autoincrement, _name text not null, _image text not null, _image_type integer default 0 not null, _category_id integer default 0 not null, _activity_aliases text not null, _classification integer default 0 not null, _default_id integer default 0 not null, _update_timestamp long default 0 not null, _type integer default 0 not null, _guessed_category integer default 0 not null, _move_type integer default 0 not null, _archived integer default 0 not null, _private integer default 0 not null, _custom_categories integer default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS places (_id integer primary key autoincrement, _name text not null, _latitude double default 0 not null, _longitude double default 0 not null, _rooms integer default 0 not null, _timestamp long default 0 not null, _timestamp_update long default 0 not null, _radius integer default 0 not null, _weight integer default 0 not null, _nearby_places_confirmed integer default 0 not null, _type integer default 0 not null, _foursquare_time long default 0 not null, _foursquare_places text not null, _foursquare_id text not null, _foursquare_category text not null, _google_places_type integer default 0 not null, _archived integer default 0 not null, _recent_corrections integer default 0 not null, _wifi_connected integer default 0 not null, _timestamp_wifi_update long default 0 not null, _default_activity long default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS rooms (_id integer primary key autoincrement, _place_id integer default 0 not null, _room_name text not null, _recent_corrections integer default 0 not null, _timestamp_wifi_update long default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS goals (_id integer primary key autoincrement, _type integer default 1 not null, _name text not null, _activity_id long default 0 not null, _category_id long default 0 not null, _more integer default 0 not null, _target_duration long default 0 not null, _frequency integer default 1 not null, _period integer default 1 not null, _enabled integer default 0 not null, _notification_enabled integer default 0 not null, _notification_frequency integer default 1 not null, _notification_minutes integer default 0 not null, _last_notif_shown long default 0 not null, _notification_days integer default 127 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS geolocation_positions (_id integer primary key autoincrement, _date_int integer default 0 not null, _timestamp_first long default 0 not null, _timestamp_last long default 0 not null, _latitude double default 0 not null, _longitude double default 0 not null, _place_id integer default 0 not null, _move_type integer default 0 not null, _discarded integer default 0 not null, _offset integer default 0 not null, _accuracy integer default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS categories (_category_id integer primary key autoincrement, _category_name text not null, _category_color integer default 0 not null, _default_id integer default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS calendar_events (_id integer primary key autoincrement, _timestamp_insert long default 0 not null, _timestamp_update long default 0 not null, _event_id text not null, _instance_id text not null, _title text not null, _description text not null, _location text not null, _begin long default 0 not null, _end long default 0 not null, _guessed_place long default 0 not null, _guessed_room long default 0 not null, _guessed_activity long default 0 not null, _corrected_place long default 0 not null, _corrected_room long default 0 not null, _corrected_activity long default 0 not null, _removed int default 0 not null, _calendar_id text not null, _recurring int default 0 not null, _all_day int default 0 not null, _availability int default 0 not null, _force_start int default 0 not null, _force_start_timestamp long default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS devices (_device_id integer primary key autoincrement, _device_external_id text not null default \"\", _device_name text not null default \"\", _device_type integer default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS daily_stats (_day integer primary key, _application_starts integer default 0 not null, _off_time integer default 0 not null, _main_activity_starts integer default 0 not null, _main_activity_time integer default 0 not null, _edit_starts integer default 0 not null, _edit_time integer default 0 not null, _version integer default 0 not null, _first_day integer default 0 not null, _install_days integer default 0 not null, _engagement integer default 0 not null, _premium integer default 0 not null, _active integer default 0 not null, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _sync_timestamp long default 0 not null);");
            instance.a("CREATE TABLE IF NOT EXISTS phone_stats (_id integer primary key autoincrement, _type integer default 0 not null, _start_time long default 0 not null, _end_time long default 0 not null, _activity_id integer default 0 not null, _device_id integer default 0 not null, _details text, _deleted integer default 0 not null, _synchronized integer default 0 not null, _sync_sent integer default 0 not null, _synctimestamp long default 0 not null);");

            // Re-create all indices
            Index[] indices = e();
            // Indices come from e(), so their definitions exist in only one place and cannot drift
            // from those in the rest of the class.
            for (Index index : indices) instance.a(index);
            // The defaults a new database gets are put in again, as on a first start.
            instance.c();

            // Reached only after every DROP, CREATE, index and default step above has succeeded;
            // on any failure control jumps to the catch and this call is skipped.
            instance.j();
        } catch (Exception e) {
            // The stack trace is printed and the same exception rethrown, so callers still see the
            // failure once the finally block has run.
            e.printStackTrace();
            throw e;
        } finally {
            // Runs whether the rebuild succeeded or threw.
            instance.k();
        }
    }

    /**
     * Used by step 80, by step 93's rebuild and by resetDatabase; it contains no _latitude_bis or
     * _longitude_bis column, so step 93 copies into it every existing column of
     * gps_debug_positions other than those two.
     */
    private static final String CREATE_TABLE_GPS_DEBUG =
            "CREATE TABLE IF NOT EXISTS gps_debug_positions (" +
                    "_id integer primary key autoincrement, " +
                    "_date_int integer default 0 not null, " +
                    "_timestamp_first long default 0 not null, " +
                    "_timestamp_last long default 0 not null, " +
                    "_latitude double default 0 not null, " +
                    "_longitude double default 0 not null, " +
                    "_place_id integer default 0 not null, " +
                    "_move_type integer default 0 not null, " +
                    "_discarded integer default 0 not null, " +
                    "_offset integer default 0 not null, " +
                    "_accuracy integer default 0 not null, " +
                    "_deleted integer default 0 not null, " +
                    "_synchronized integer default 0 not null, " +
                    "_sync_sent integer default 0 not null, " +
                    "_sync_timestamp long default 0 not null);";

    // Rebuilds the table with CREATE_TABLE and copies over all existing columns except the excluded ones
    private void recreateTable(GalvivoDatabase db, String CREATE_TABLE, String tableName, String exceptColumns[]) {
        List<String> columns = new ArrayList<String>(32);
        ICursor mCursor = db.a("pragma table_info(" + tableName + ");", null);
        while (mCursor.moveToNext()) {
            columns.add(mCursor.getString( mCursor.getColumnIndex("name")) );
        }
        mCursor.close();
        // removeAll drops every occurrence of each excluded name, and names that are not present
        // are ignored.
        columns.removeAll(Arrays.asList(exceptColumns));
        // Example: columns _id, _date_int and _latitude_bis, with _latitude_bis excluded, give the
        // text _id,_date_int; it serves as both the INSERT column list and the SELECT list, so
        // values line up by position.
        String columnsNew = TextUtils.join(",", columns);
        // The rename has to come before CREATE_TABLE: the definitions passed here use IF NOT
        // EXISTS, so creating while the old table still held the name would change nothing.
        db.a("ALTER TABLE " + tableName + " RENAME TO " + tableName + "old;");
        db.a(CREATE_TABLE);
        // Columns in the new definition that the old table lacked take their defaults, while every
        // kept old column must exist in CREATE_TABLE or the INSERT fails before the old table is
        // dropped.
        db.a("INSERT INTO " + tableName + "(" + columnsNew + ") SELECT " + columnsNew + " FROM " + tableName + "old;");
        db.a("DROP TABLE " + tableName + "old;");
    }
}
