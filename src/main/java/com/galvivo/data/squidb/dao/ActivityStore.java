/*
 * Stores activity records in the activities table through a SquiDB database handle, held by a
 * singleton that is created on first use. Activity2 objects are mapped to ActivityRow columns on
 * insert and update, with booleans stored as integers, and loadAll maps every non-deleted row back
 * into a map keyed by id. Deletion has two phases: removeActivity only sets the deleted flag, and
 * the clean methods later delete flagged rows depending on whether they were sent. For sync,
 * fetchSyncBatch stamps rows with a marker and sets syncSent, confirmSynchro confirms every row
 * carrying that marker, and update clears confirmation so an edited row is sent again. Most
 * methods record their own duration in EventQueue when performance profiling is on.
 */
package com.galvivo.data.squidb.dao;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.DetailedStats;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Activity2;
import com.yahoo.squidb.data.ICursor;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityStore {

    private static ActivityStore instance;

    private static ErrorLogger log = a_2.crashLogger.withTag(ActivityStore.class.getSimpleName() );

    private com.galvivo.data.squidb.maintenance.GalvivoDatabase database;

    /**
     * Synchronized, so two threads making the first call at the same time still end up sharing one
     * instance.
     */
    public synchronized static ActivityStore getInstance() {
        if (instance == null) {
            instance = new ActivityStore();
        }
        return instance;
    }

    /**
     * The database handle is taken once here and kept for the life of the singleton.
     */
    private ActivityStore() {
        database = GalvivoDatabase.getInstance();
    }



    /**
     * Columns and values are paired by position, so a new column must go into both lists at the
     * same index. The row id is not supplied, so the database assigns it, and the deleted and sync
     * columns are not written, so they take the table defaults.
     */
    public final long insert(Activity2 a) {
        // The null alias is replaced in the caller's own object, not only in the written row.
        if (a.aliasString == null) a.aliasString = "";
        return database.insert(Insert.into(ActivityRow.table)
                .columns(ActivityRow.name, ActivityRow.image, ActivityRow.imageType, ActivityRow.categoryId, ActivityRow.activityAliases, ActivityRow.classification, ActivityRow.defaultId, ActivityRow.updateTimestamp, ActivityRow.type, ActivityRow.guessedCategory, ActivityRow.moveType, ActivityRow.archived, ActivityRow.customCategories)
                .values(a.name, a.imageString, a.imageType, a.category, StringMathUtil.nullToEmpty(a.aliasString), a.classification, a.defaultId, a.updateTimestamp, a.type, StringMathUtil.boolToInt(a.categoryGuessed), a.moveType, StringMathUtil.boolToInt(a.ignored), StringMathUtil.boolToInt(a.forced)));
    }


    /**
     * Overwrites the mapped fields of the row whose id is a.id. The privateFlag and deleted
     * columns are not set, so they keep their stored values.
     */
    public final void update(Activity2 a) {
        if (a.aliasString == null) a.aliasString = "";
        ActivityRow row = new ActivityRow();
        row.setRowId(a.id);
        row.set(ActivityRow.name, a.name);
        row.set(ActivityRow.image, a.imageString);
        row.set(ActivityRow.imageType, a.imageType);
        row.set(ActivityRow.categoryId, a.category);
        row.set(ActivityRow.activityAliases, a.aliasString);
        row.set(ActivityRow.classification, a.classification);
        row.set(ActivityRow.defaultId, a.defaultId);
        row.set(ActivityRow.updateTimestamp, a.updateTimestamp);
        row.set(ActivityRow.type, a.type);
        row.set(ActivityRow.guessedCategory, StringMathUtil.boolToInt(a.categoryGuessed));
        row.set(ActivityRow.moveType, a.moveType);
        row.set(ActivityRow.archived, StringMathUtil.boolToInt(a.ignored));
        row.set(ActivityRow.customCategories, StringMathUtil.boolToInt(a.forced));
        // Setting syncConfirmed and syncTimestamp back to zero makes the row match
        // fetchSyncBatch's syncConfirmed = 0 criterion, so the edit is picked up by the next
        // batch.
        row.set(ActivityRow.syncConfirmed, 0);
        row.set(ActivityRow.syncTimestamp, 0L);
        if (!database.persist(row.setId(a.id))) {
            String message = "failed to update " + a;
        }
    }




    /** Returns all activities not marked as deleted, keyed by id*/
    public final HashMap<Long, Activity2> loadAll() {
        // The start time is taken only when both debug and profiling are on; otherwise it stays 0
        // and is not used.
        long ns = AppPreferences.debug && AppPreferences.profilePerformance ? System.nanoTime() : 0;
        Query q = Query.select().where(ActivityRow.deleted.eq(0));
        SquidCursor c = database.query(ActivityRow.class, q);
        float loadFactor = 0.75f;
        // Sizes the map so every row fits without a rehash at the default load factor: for
        // example, 30 rows give ceil(30 / 0.75) + 3 = 43 buckets.
        HashMap<Long, Activity2> activities = new HashMap<>((int) Math.ceil(c.getCount() / (double) loadFactor) + 3);
        try {
            // One ActivityRow is reused for every cursor row; each value is copied into a new
            // Activity2 before the next row overwrites it.
            ActivityRow activity = new ActivityRow();
            while (c.moveToNext()) {
                activity.readPropertiesFromCursor(c);
                Activity2 act = new Activity2(activity.getType(), activity.getId(), activity.getName());
                act.imageType = activity.getImageType();
                act.imageString = activity.getImage();
                act.category = activity.getCategoryId();
                act.aliasString = activity.getActivityAliases();
                act.classification = activity.getClassification();
                act.defaultId = activity.getDefaultId();
                act.updateTimestamp = activity.getUpdateTimestamp();
                // Integer flags map to true only when they are greater than zero.
                act.categoryGuessed = activity.getGuessedCategory() > 0;
                act.moveType = activity.getMoveType();
                act.ignored = activity.getArchived() > 0;
                act.flagged =  activity.get(ActivityRow.privateFlag) > 0;
                act.forced = activity.get(ActivityRow.customCategories) > 0;
                activities.put(act.id, act);
            }
        } finally {
            // The cursor is closed even if mapping a row throws.
            c.close();
        }
        if (AppPreferences.debug && AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.initCache", System.nanoTime() - ns);
        }
        return activities;
    }



    /**
     * Detaches activities from the category by setting their categoryId to 0. The rows themselves
     * are kept, and their sync columns are left as they are.
     */
    public final void removeByCategory(long category) {
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        Update u = Update.table(ActivityRow.table)
                .set(ActivityRow.categoryId, 0)
                .where(ActivityRow.categoryId.eq(category));
        database.update(u);
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.removeCategory", System.nanoTime() - ns);
        }
    }

    /** Marks activity to be deleted*/
    public final void removeActivity(long id) {
        // The row stays in the table, but loadAll skips it from now on, until a clean method
        // deletes it.
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        Update u = Update.table(ActivityRow.table)
                .set(ActivityRow.deleted, 1)
                .where(ActivityRow.rowId.eq(id));
        database.update(u);
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.removeActivity", System.nanoTime() - ns);
        }
    }
    /**
     * Deletes flagged rows that were never sent, so nothing on the other side has to learn of
     * them.
     */
    public final void cleanUnsentDeleted() {
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        database.delete(Delete.from(ActivityRow.table)
                .where(Criterion.and(ActivityRow.deleted.eq(1), ActivityRow.syncSent.eq(0))));
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.cleanUnsentDeleted", System.nanoTime() - ns);
        }
    }
    /**
     * Deletes only flagged rows that were sent in the batch stamped with syncMarker; flagged rows
     * sent under another marker remain.
     */
    public final void cleanSentDeleted(long syncMarker) {
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        database.delete(Delete.from(ActivityRow.table)
                .where(Criterion.and(ActivityRow.deleted.eq(1),  ActivityRow.syncSent.eq(1), ActivityRow.syncTimestamp.eq(syncMarker))));
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.cleanSentDeleted", System.nanoTime() - ns);
        }
    }



    /**
     * Confirms every row that fetchSyncBatch stamped with this marker, whether or not it was
     * changed since.
     */
    public final void confirmSynchro(long time) {
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        Update u = Update.table(ActivityRow.table)
                .set(ActivityRow.syncConfirmed, 1)
                .where(ActivityRow.syncTimestamp.eq(time));
        database.update(u);
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.confirmSynchro", System.nanoTime() - ns);
        }
    }

    /** Returns the next batch of unconfirmed activities to send, and marks them as sent with the given sync marker */
    public final List<ActivityRow> fetchSyncBatch(long syncMarker, int limit) {
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        ArrayList<ActivityRow> list = new ArrayList<>();
        // The select and the stamping update run in one transaction, so they see the same set of
        // rows.
        database.beginTransaction();
        try {
            // Because the query is ordered by ascending rowId, this ends up holding the largest id
            // in the batch.
            long start = 0;
            // Picks rows that are unconfirmed, or that are stamped with this marker or a later
            // one, so rows from an unconfirmed batch are sent again.
            Query q = Query.select().where(Criterion
                        .or(ActivityRow.syncConfirmed.eq(0), ActivityRow.syncTimestamp.gte(syncMarker)))
                    .orderBy(Order.asc(ActivityRow.rowId)).limit(limit);

            SquidCursor c = database.query(ActivityRow.class, q);
            ActivityRow activity = new ActivityRow();

            while (c.moveToNext()) {
                activity.readPropertiesFromCursor(c);
                activity.toString();
                // A copy is stored because the same ActivityRow is overwritten on the next pass.
                list.add(activity.copy());
                start = activity.getId();
            }
            c.close();

            // Uses the same criterion, capped at rowId <= start, so that only rows returned in
            // this batch are stamped. Example: with limit 2 and matching rows 3, 7 and 9, start is
            // 7, so rows 3 and 7 are stamped and row 9 waits for the next batch. An empty batch
            // leaves start at 0, which matches no ordinary positive row id.
            Update u = Update.table(ActivityRow.table)
                    .set(ActivityRow.syncSent, 1)
                    .set(ActivityRow.syncTimestamp, syncMarker)
                    .where(Criterion.and(Criterion
                                .or(ActivityRow.syncConfirmed.eq(0), ActivityRow.syncTimestamp.gte(syncMarker)),
                        ActivityRow.rowId.lte(start)));

            database.update(u);


            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Because setTransactionSuccessful was not reached, endTransaction in the finally
            // block rolls back the stamping before the exception propagates.
            throw e;
        } finally {
            database.endTransaction();
        }
        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("DBActivities.getSyncJson", System.nanoTime() - ns);
        }
        return list;
    }



    /**
     * The row text must hold the SQL values for the first 15 listed columns, from rowId through
     * syncTimestamp, in that order; the appended 1,1 fill syncConfirmed and syncSent. A row with
     * the same rowId is replaced as a whole, so columns not listed here take their defaults.
     */
    public final void insertOrReplace(String row) {
        String qry =    "INSERT OR REPLACE"  +
                " INTO " + ActivityRow.table.e() + " ("
                + ActivityRow.rowId.e() + ","
                +ActivityRow.name.e() + ","
                +ActivityRow.image.e() + ","
                +ActivityRow.imageType.e() + ","
                +ActivityRow.categoryId.e() + ","
                +ActivityRow.activityAliases.e() + ","
                +ActivityRow.classification.e() + ","
                +ActivityRow.defaultId.e() + ","
                +ActivityRow.updateTimestamp.e() + ","
                +ActivityRow.type.e() + ","
                +ActivityRow.guessedCategory.e() + ","
                +ActivityRow.moveType.e() + ","
                +ActivityRow.archived.e() + ","
                +ActivityRow.deleted.e() + ","
                +ActivityRow.syncTimestamp.e() + ","
                +ActivityRow.syncConfirmed.e() + ","
                +ActivityRow.syncSent.e() +
                ") VALUES (" + row + ",1,1)";

        database.execSql(qry);
    }



    /** Unlinks unclassified custom activities without timeslots that were last updated before maxUsageTime and are not in use */
    public final void cleanUnused(long maxUsageTime) {
        long ns = AppPreferences.profilePerformance ? System.nanoTime() : 0;

        // The left join keeps only activities with no matching timeslot, limited to rows that are
        // not deleted, have defaultId 0 and have a type other than 0.
        ICursor cursor = database.rawQuery(
                    "SELECT DISTINCT activities._id AS aa, activities._update_timestamp AS at,activities._classification AS ac,timeslots._timestamp AS tt FROM activities LEFT JOIN timeslots ON activities._id=timeslots._activity_id  AND tt <> 0 WHERE tt is null AND activities._deleted=0 AND activities._default_id=0 AND activities._type<>0"
                , null);

        List<Long> toDelete = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("aa"));
            long updated = cursor.getLong(cursor.getColumnIndex("at"));
            long classification = cursor.getLong(cursor.getColumnIndex("ac"));
            // An id is kept only if it was last updated before maxUsageTime and has classification
            // 0 or less; the contains check skips duplicate ids from the join.
            if (updated < maxUsageTime && !toDelete.contains(id) && classification <= 0) {
                toDelete.add(id);
            }
        }
        cursor.close();

        if (!toDelete.isEmpty()) {
            // Ids reported by DataCache.getUnknownIds or DetailedStats.getStoredIds are spared.
            // Since id is a Long, remove(Object) removes the value, not the element at that index.
            for (Long id : DataCache.getUnknownIds()) {
                if (toDelete.contains(id)) {
                    toDelete.remove(id);
                }
            }
            for (Long id : DetailedStats.getStoredIds()) {
                if (toDelete.contains(id)) {
                    toDelete.remove(id);
                }
            }
            // All unlinks share one transaction; if any of them throws, the whole set is rolled
            // back and the exception is rethrown.
            database.beginTransaction();
            try {
                for (Long id : toDelete) {
                    String message = "Cleaning " + id + " : " + com.galvivo.data.ActivityCache.getKey(id);
                    DataMaintenance.unlinkActivity(id);
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                database.endTransaction();
            }
        }

        if (AppPreferences.profilePerformance) {
            EventQueue.recordEvent("ActivitiesDB.cleanUnusedActivities", System.nanoTime() - ns);
        }
    }

    /** Reloads the in-memory activity cache from this table. */
    public final void clearCaches() {
        com.galvivo.data.ActivityCache.load();
    }

    /**
     * Re-applies the built-in default activities to the table and the cache. The default list is
     * the same for every country, so the country arguments select nothing here.
     */
    public final void fullDefaultActivitiesUpdate(String country, String countryName) {
        com.galvivo.data.ActivityCache.syncDefaults(true);
    }
}
