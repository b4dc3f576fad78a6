/*
 * Reads and writes rows of the places table as Place objects, through one database handle kept in
 * a static field. loadAllPlaces maps every row not flagged deleted to a Place; insertPlace and
 * updatePlace write the same fields back to the same columns, so a place round-trips unchanged.
 * removePlace only flags a row as deleted, and the clean methods remove rows for good later.
 * Upload runs on one timestamp: getSyncJson returns pending rows and stamps them as sent,
 * confirmSynchro marks that stamp synchronized, and cleanSentDeleted drops deleted rows carrying
 * it.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.Pair;
import com.galvivo.model.Place;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.MapValuesStorage;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;

import com.galvivo.data.squidb.maintenance.GalvivoDatabase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PlacesDao {
    private static PlacesDao instance = null;
    /**
     * Assigned only by the private constructor, yet read by every static method below, so
     * getInstance must have run once before any of them is called or they dereference null.
     */
    private static GalvivoDatabase database;
    private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(PlacesDao.class.getSimpleName());

    // Private: use getInstance()
    private PlacesDao() {
        database = GalvivoDatabase.getInstance();
    }

    /**
     * Lazily builds the single instance under the class lock, so two threads calling at once still
     * create one PlacesDao and assign database once.
     */
    public static synchronized PlacesDao getInstance() {
        if (null == instance) {
            instance = new PlacesDao();
        }
        return instance;
    }

    /**
     * Returns one Place per row whose _deleted is 0, in cursor order; an empty table gives an
     * empty list. When AppPreferences.profilePerformance is set, the elapsed nanoseconds are
     * recorded as "DBPlaces.initCache".
     */
    public static ArrayList<Place> loadAllPlaces() {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        String sqlp = "SELECT * FROM places WHERE _deleted=0";
        ICursor c = database.a(sqlp, null);
        // Presized from the cursor count, so the list never grows while rows are added.
        ArrayList<Place> cachedPlaces = new ArrayList<>(c.getCount());
        int idPlace = 0;
        int namePlace = 0;
        int roomsPlace = 0;
        int latPlace = 0;
        int lngPlace = 0;
        int radPlace = 0;
        int weightPlace = 0;
        int timePlace = 0;
        int timeUpdatePlace = 0;
        int nearbyPlace = 0;
        int typePlace = 0;
        int fsIdPlace = 0;
        int fsCatPlace = 0;
        int gTypePlace = 0;
        int archPlace = 0;
        int recentPlace = 0;
        int wifiPlace = 0;
        int wifiPlaceUpdate = 0;
        int defaultActivity = 0;
        boolean popupplaces = false;
        while (c.moveToNext()) {
            // Column indexes are looked up only on the first row and reused for the rest; with no
            // rows they are never looked up and stay 0 unused.
            if (!popupplaces) {
                idPlace = c.getColumnIndex("_id");
                roomsPlace = c.getColumnIndex("_rooms");
                namePlace = c.getColumnIndex("_name");
                latPlace = c.getColumnIndex("_latitude");
                lngPlace = c.getColumnIndex("_longitude");
                radPlace = c.getColumnIndex("_radius");
                weightPlace = c.getColumnIndex("_weight");
                timePlace = c.getColumnIndex("_timestamp");
                timeUpdatePlace = c.getColumnIndex("_timestamp_update");
                nearbyPlace = c.getColumnIndex("_nearby_places_confirmed");
                typePlace = c.getColumnIndex("_type");
                fsIdPlace = c.getColumnIndex("_foursquare_id");
                fsCatPlace = c.getColumnIndex("_foursquare_category");
                gTypePlace = c.getColumnIndex("_google_places_type");
                archPlace = c.getColumnIndex("_archived");
                recentPlace = c.getColumnIndex("_recent_corrections");
                wifiPlace = c.getColumnIndex("_wifi_connected");
                wifiPlaceUpdate = c.getColumnIndex("_timestamp_wifi_update");
                defaultActivity = c.getColumnIndex("_default_activity");
                popupplaces = true;
            }
            Place p = new Place(c.getInt(idPlace), c.getString(namePlace));
            // Name is re-encoded as UTF-8, then set again from the raw column below
            String placeName = c.getString(namePlace);
            try {
                byte[] utf16bom = placeName.getBytes("UTF-8");
                p.name = new String(utf16bom, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                p.name = placeName;
            }
            p.name = c.getString(namePlace);

            p.rooms = c.getInt(roomsPlace);
            p.latitude = c.getDouble(latPlace);
            p.longitude = c.getDouble(lngPlace);
            p.radius = c.getInt(radPlace);
            p.weight = c.getInt(weightPlace);
            p.timestampFirst = c.getLong(timePlace);
            p.timestampUpdate = c.getLong(timeUpdatePlace);
            // Any positive stored value counts as true, matching the 0/1 written through
            // StringMathUtil.boolToInt on insert and update.
            p.confirmed = c.getInt(nearbyPlace) > 0;
            p.type = c.getInt(typePlace);
            p.foursquareId = c.getString(fsIdPlace);
            p.foursquareCategory = c.getString(fsCatPlace);
            p.sourceId = c.getInt(gTypePlace);
            p.ignored = (c.getInt(archPlace) > 0);
            p.recentCorrections = c.getInt(recentPlace);
            // _wifi_connected and _timestamp_wifi_update are read into visitTime and
            // timestampLastSeen, and _default_activity into creationTime; insertPlace and
            // updatePlace write those fields back to the same columns.
            p.visitTime = c.getLong(wifiPlace);
            p.timestampLastSeen = c.getLong(wifiPlaceUpdate);
            p.creationTime = c.getLong(defaultActivity);

            cachedPlaces.add(p);
        }
        c.close();

        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.initCache", System.nanoTime()-before);

        return cachedPlaces;
    }

    /**
     * Mutates p before storing it: both timestamps become the current time, null Foursquare
     * strings become "", and a NaN coordinate becomes 0.0. For example, a place with latitude NaN
     * is stored with 0.0, and p.latitude reads 0.0 afterwards too. The value that database.a gives
     * for the insert is returned unchanged.
     */
    public static long insertPlace(Place p) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        p.timestampFirst = System.currentTimeMillis();
        p.timestampUpdate = System.currentTimeMillis();
        if (p.foursquareCategory == null) {
            //To avoid setting value to null in database
            p.foursquareCategory = "";
        }
        if (p.foursquareId == null) {
            //To avoid setting value to null in database
            p.foursquareId = "";
        }
        if (Double.isNaN(p.latitude)) p.latitude = 0.0;
        if (Double.isNaN(p.longitude)) p.longitude = 0.0;
        ValuesStorage item = new MapValuesStorage();
        item.a("_name", p.name);
        item.a("_latitude", p.latitude);
        item.a("_longitude", p.longitude);
        item.a("_rooms", p.rooms);
        item.a("_timestamp", p.timestampFirst);
        item.a("_timestamp_update", p.timestampUpdate);
        item.a("_radius", p.radius);
        item.a("_weight", p.weight);
        item.a("_type", p.type);
        // The Foursquare cache columns start out as 0 and ""; only updateFoursquare changes them
        // later, and getFoursquare reads them back.
        item.a("_foursquare_time", 0);
        item.a("_foursquare_places", "");
        item.a("_nearby_places_confirmed", StringMathUtil.boolToInt(p.confirmed));
        item.a("_foursquare_id", p.foursquareId);
        item.a("_foursquare_category", p.foursquareCategory);
        item.a("_google_places_type", p.sourceId);
        item.a("_archived", StringMathUtil.boolToInt(p.ignored));
        item.a("_recent_corrections", p.recentCorrections);
        item.a("_wifi_connected", (long) p.visitTime);
        item.a("_timestamp_wifi_update", p.timestampLastSeen);
        item.a("_default_activity", p.creationTime);

        Insert t = com.yahoo.squidb.sql.Insert.into(PlacesRow.TABLE)
                .fromValues(item);
        long id = database.a(t);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.insert", System.nanoTime()-before);
        return id;
    }

    /**
     * Rewrites every Place field of the row whose _id equals p.id, applying the same null and NaN
     * replacements as insertPlace. _timestamp, the Foursquare cache columns, _deleted and the sync
     * columns are left untouched; only _timestamp_update is refreshed to now. If no row has that
     * id, nothing changes.
     */
    public static void updatePlace(Place p) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        p.timestampUpdate = System.currentTimeMillis();
        if (p.foursquareCategory == null) {
            //To avoid setting value to null in database
            p.foursquareCategory = "";
        }
        if (p.foursquareId == null) {
            //To avoid setting value to null in database
            p.foursquareId = "";
        }
        if (Double.isNaN(p.latitude)) p.latitude = 0.0;
        if (Double.isNaN(p.longitude)) p.longitude = 0.0;
        Update u = Update.table(PlacesRow.TABLE)
                .set(PlacesRow.NAME, p.name)
                .set(PlacesRow.LATITUDE, p.latitude)
                .set(PlacesRow.LONGITUDE, p.longitude)
                .set(PlacesRow.ROOMS, p.rooms)
                .set(PlacesRow.TIMESTAMP_UPDATE, p.timestampUpdate)
                .set(PlacesRow.RADIUS, p.radius)
                .set(PlacesRow.WEIGHT, p.weight)
                .set(PlacesRow.TYPE, p.type)
                .set(PlacesRow.NEARBY_PLACES_CONFIRMED, StringMathUtil.boolToInt(p.confirmed))
                .set(PlacesRow.FOURSQUARE_ID, p.foursquareId)
                .set(PlacesRow.FOURSQUARE_CATEGORY, p.foursquareCategory)
                .set(PlacesRow.GOOGLE_PTYPE, p.sourceId)
                .set(PlacesRow.ARCHIVED, StringMathUtil.boolToInt(p.ignored))
                .set(PlacesRow.RECENT_USED_DURING_CORRECTION, p.recentCorrections)
                .set(PlacesRow.WIFI, (long) p.visitTime)
                .set(PlacesRow.TIMESTAMP_WIFI_CONNECTED, p.timestampLastSeen)
                .set(PlacesRow.ACTIVITY, p.creationTime)
                .where(PlacesRow.ID.eq((long) p.id));
        database.a(u);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.update", System.nanoTime()-before);
    }

    /**
     * Stores the Foursquare cache for one place: last goes to _foursquare_time and the foursquare
     * string to _foursquare_places. Other columns are untouched, and a missing id updates nothing.
     */
    public static void updateFoursquare(long id, long last, String foursquare) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        Update u = Update.table(PlacesRow.TABLE)
                .set(PlacesRow.FOURSQUARE_TIMESTAMP, last)
                .set(PlacesRow.FOURSQUARE_PLACES, foursquare)
                .where(PlacesRow.ID.eq(id));
        database.a(u);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.updateFoursquare", System.nanoTime()-before);
    }

    /**
     * Returns the Foursquare cache time and data for one place. If no row matches, or the row is
     * flagged deleted, the pair is (0, null), the initial values below; a freshly inserted place
     * gives (0, "").
     */
    public static Pair<Long, String> getFoursquare(long id) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        long foursquareTimestamp = 0;
        String foursquareData = null;
        String sql = "SELECT * FROM places WHERE _id=" + id + " AND _deleted=0";
        ICursor q = database.a(sql, null);
        if (q.moveToFirst()) {
            foursquareTimestamp = q.getLong(q.getColumnIndex("_foursquare_time"));
            foursquareData = q.getString(q.getColumnIndex("_foursquare_places"));
        }
        q.close();
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.getFoursquare", System.nanoTime()-before);
        return new Pair<>(foursquareTimestamp, foursquareData);
    }

    /**
     * Flags the row as deleted instead of removing it, so loadAllPlaces and getFoursquare skip it
     * at once, while the row stays for sync until cleanUnsentDeleted or cleanSentDeleted removes
     * it.
     */
    public static void removePlace(long placeId) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        Update u = Update.table(PlacesRow.TABLE)
                .set(PlacesRow.DELETED, 1)
                .where(PlacesRow.ID.eq(placeId));
        database.a(u);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.remove", System.nanoTime()-before);
    }

    /**
     * Removes places that no timeslot with a nonzero _timestamp points to and whose
     * _timestamp_update is older than timeThreshold, then reloads PlaceStore, but only if at least
     * one place went.
     */
    public static void cleanOldUnusedPlaces(long timeThreshold) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        List<Long> idsToClean;
        // The nonzero test sits in the join condition, so a place linked only to timeslots with
        // _timestamp 0 still has no match, gets a null tt, and counts as unused.
        String sql = "SELECT DISTINCT places._id AS lp, places._timestamp_update AS lt, timeslots._timestamp AS tt FROM places LEFT JOIN timeslots "
                + "ON places._id=timeslots._place_id  AND tt <> 0 WHERE tt is null AND places._deleted=0";
        ICursor cursor = database.a(sql, null);
        idsToClean = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            long lid = cursor.getLong(cursor.getColumnIndex("lp"));
            long time = cursor.getLong(cursor.getColumnIndex("lt"));
            // Places without timeslots, last updated before the threshold
            if (time < timeThreshold && !idsToClean.contains(lid)) {
                idsToClean.add(lid);
            }
        }
        cursor.close();

        if (!idsToClean.isEmpty()) {
            // Clean the collected places in one transaction
            database.i();
            try {
                for (long id : idsToClean) {
                    new StringBuilder("Cleaning ").append(id);
                    DataMaintenance.deletePlace(id);
                }
                database.j();
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is printed and rethrown; the finally block still calls database.k,
                // and PlaceStore.loadAll is skipped because the throw leaves the method.
                throw e;
            } finally {
                database.k();
            }
            PlaceStore.loadAll();
        }
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.cleanUnusedPlaces", System.nanoTime()-before);
    }

    /**
     * Permanently deletes rows flagged deleted whose _sync_sent is still 0, i.e. rows getSyncJson
     * has not yet returned.
     */
    public static void cleanUnsentDeleted() {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        Delete d = Delete.from(PlacesRow.TABLE).where(Criterion.and(PlacesRow.DELETED.eq(1), PlacesRow.SYNC_SENT.eq(0)));
        database.a(d);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.cleanUnsentDeleted", System.nanoTime()-before);
    }

    /**
     * Permanently deletes rows flagged deleted and already sent whose sync timestamp equals
     * timestampThreshold exactly; rows stamped with any other value stay.
     */
    public static void cleanSentDeleted(long timestampThreshold) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        Delete d = Delete.from(PlacesRow.TABLE).where(Criterion.and(PlacesRow.DELETED.eq(1), PlacesRow.SYNC_SENT.eq(1), PlacesRow.SYNC_TIMESTAMP.eq(timestampThreshold)));
        database.a(d);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.cleanSentDeleted", System.nanoTime()-before);
    }

    /**
     * Marks as synchronized every row that getSyncJson stamped with this timestamp, so later
     * getSyncJson calls with a larger timestamp no longer return them.
     */
    public static void confirmSynchro(long timestamp) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        Update u = Update.table(PlacesRow.TABLE)
                .set(PlacesRow.SYNCHRONIZED, 1)
                .where(PlacesRow.SYNC_TIMESTAMP.eq(timestamp));
        database.a(u);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.confirmSynchro", System.nanoTime()-before);
    }

    /**
     * Returns up to limit rows that are unsynchronized or carry a sync timestamp at or after
     * timestamp, in ascending _id order, then stamps the same rows as sent with timestamp. The
     * read and the update are bracketed by database.i, j and k, as in cleanOldUnusedPlaces, and a
     * failure is printed and rethrown.
     */
    public static List<PlacesRow> getSyncJson(long timestamp, int limit) {
        long before = 0;
        if (AppPreferences.profilePerformance)
            before = System.nanoTime();
        List<PlacesRow> list = new ArrayList<>();
        database.i();
        try {
            Query q = Query.select()
                    .where(Criterion.or(PlacesRow.SYNCHRONIZED.eq(0), PlacesRow.SYNC_TIMESTAMP.gte(timestamp)))
                    .orderBy(Order.asc(PlacesRow.ID))
                    .limit(limit)
                    ;
            SquidCursor cursor = database.a(PlacesRow.class, q);
            long lastID = 0;
            // One PlacesRow is refilled from the cursor for every row, and r.d() of it is what the
            // list holds.
            PlacesRow r = new PlacesRow();
            while (cursor.moveToNext()) {
                r.a(cursor);
                list.add(r.d());
                lastID = r.c();
            }
            cursor.close();
            // Capping the update at ID <= lastID leaves matching rows past the limit unmarked for
            // the next call. With no rows read, lastID stays 0 and only rows with ID <= 0 can be
            // touched. Stamped rows keep matching SYNC_TIMESTAMP >= timestamp, so a repeat call
            // with the same timestamp returns them again.
            Update u = Update.table(PlacesRow.TABLE)
                    .set(PlacesRow.SYNC_SENT, 1)
                    .set(PlacesRow.SYNC_TIMESTAMP, timestamp)
                    .where(Criterion.and(Criterion.or(PlacesRow.SYNCHRONIZED.eq(0), PlacesRow.SYNC_TIMESTAMP.gte(timestamp)), PlacesRow.ID.lte(lastID)))
                    ;
            database.a(u);
            database.j();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.k();
        }
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBPlaces.getSyncJson", System.nanoTime()-before);
        return list;
    }

    /**
     * Inserts or replaces a places row from raw SQL. The column list names 20 columns and the
     * closing text supplies the last two values, _synchronized and _sync_sent, as 1. So idv must
     * hold the other 18 values, comma separated, in the listed order starting with _id. A row that
     * conflicts on a unique key is replaced rather than rejected.
     */
    public static void insertWithId(String idv) {
        final String sql = "INSERT OR REPLACE INTO places (" +
                "_id," +
                "_name," +
                "_latitude," +
                "_longitude," +
                "_rooms," +
                "_timestamp," +
                "_timestamp_update," +
                "_radius," +
                "_weight," +
                "_nearby_places_confirmed," +
                "_type," +
                "_foursquare_time," +
                "_foursquare_places," +
                "_foursquare_id," +
                "_foursquare_category," +
                "_archived," +
                "_deleted," +
                "_sync_timestamp," +
                "_synchronized," +
                "_sync_sent" +
                ") VALUES (" + idv +",1,1)";
        database.a(sql);
    }
}
