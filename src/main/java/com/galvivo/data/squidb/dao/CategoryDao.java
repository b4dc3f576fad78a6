/*
 * Stores Category objects in the categories table and runs the same sync bookkeeping as the
 * calendar events store: soft delete, batch selection with sent stamping, confirmation, and
 * cleanup by batch timestamp. Almost every method is static and fetches
 * GalvivoDatabase.getInstance() on each call, so the singleton holds no state and only update
 * needs it. Fields map to columns under other names: priority is stored as color and weight as
 * defaultId, and loadAll reads them back in the same positions.
 */
package com.galvivo.data.squidb.dao;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.model.Category;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryDao {

    private static CategoryDao instance;
    private static ErrorLogger log = a_2.crashLogger.a(CategoryDao.class.getSimpleName());

    public static synchronized CategoryDao getInstance(){
        if(instance == null){
            instance = new CategoryDao();
        }
        return  instance;
    }

    private CategoryDao(){

    }

    /**
     * Sets only name, color and defaultId. deleted and the sync columns start at their table
     * defaults, and the result of the insert call is returned.
     */
    public static long insert(Category category){

        Insert basicEvents = Insert.into(CategoryRow.table);
        Insert insertEventQuery = basicEvents.columns(CategoryRow.name, CategoryRow.color, CategoryRow.defaultId).values(category.name, category.priority, category.weight);

        return GalvivoDatabase.getInstance().a(insertEventQuery);
    }

    /**
     * Rewrites the three mapped columns of the row with id category.id. It leaves syncConfirmed
     * and syncTimestamp as they are, so the edit goes out only when getSyncJson's criterion
     * already matches the row.
     */
    public final void update(Category category){
        GalvivoDatabase db = GalvivoDatabase.getInstance();
        CategoryRow data = new CategoryRow();
        data.a(category.id);
        data.a(CategoryRow.name, category.name);
        data.a(CategoryRow.color, category.priority);
        data.a(CategoryRow.defaultId, category.weight);
        data = data.withRowId(category.id);

        boolean suc = db.a(data);
        if(!suc){
            new StringBuilder("failed to update ").append(category);
        }
    }

    /**
     * Soft delete. loadAll skips the row from now on, and it waits for one of the cleanup methods.
     */
    public static void remove(long id){
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        Update updateQuery = Update.table(CategoryRow.table).set(CategoryRow.deleted, 1).where(CategoryRow.rowId.eq(id));
        GalvivoDatabase.getInstance().a(updateQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCategories." + "remove", time);
        }
    }

    // -------------------------------synchro stuff-------------------------

    public static void cleanUnsentDeleted() {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        // Deleted rows never marked sent are dropped at once.
        Delete deleteQuery = Delete.from(CategoryRow.table).where(Criterion.and(CategoryRow.deleted.eq(1), CategoryRow.syncSent.eq(0)));
        GalvivoDatabase.getInstance().a(deleteQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCategories." + "cleanUnsentDeleted", time);
        }
    }

    public static void cleanSentDeleted(long timestamp) {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        // Unlike calendar events, this does not test syncSent. In the code shown, syncTimestamp is
        // set only together with syncSent = 1, by getSyncJson or by insertFromSql.
        Delete deleteQuery = Delete.from(CategoryRow.table).where(Criterion.and(CategoryRow.deleted.eq(1), CategoryRow.syncTimestamp.eq(timestamp)));
        GalvivoDatabase.getInstance().a(deleteQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCategories." + "cleanSentDeleted", time);
        }
    }

    public static void confirmSynchro(long timestamp) {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        // Confirms only the rows stamped with this exact batch timestamp.
        Update updateQuery = Update.table(CategoryRow.table).set(CategoryRow.syncConfirmed, 1).where(CategoryRow.syncTimestamp.eq(timestamp));
        GalvivoDatabase.getInstance().a(updateQuery);
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCategories." + "confirmSynchro", time);
        }
    }

    /**
     * Returns the categories that are not deleted, keyed by rowId. The LinkedHashMap keeps
     * insertion order, so iteration follows ascending name.
     */
    public static LinkedHashMap<Long, Category> loadAll() {
        long time = 0;
        // Profiling here also requires AppPreferences.available. The time is recorded under the
        // label "fillCache" rather than the method name.
        if (AppPreferences.available && AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        LinkedHashMap<Long, Category> categories;

        Query selectQuery = Query.select().where(CategoryRow.deleted.eq(0)).orderBy(Order.asc(CategoryRow.name));
        SquidCursor cursor = GalvivoDatabase.getInstance().a(CategoryRow.class, selectQuery);
        // Sizes the map so it never rehashes at the default 0.75 load factor. For example, 9 rows
        // give ceil(9 / 0.75) = 12, plus 3, which is 15.
        int size = (int) Math.ceil(cursor.getCount() / 0.75) + 3;
        categories = new LinkedHashMap<>(size);
        try {
            CategoryRow currentCategory = new CategoryRow();
            while ((cursor.moveToNext())) {
                currentCategory.a(cursor);
                Category category = new Category(currentCategory.getRowId(), currentCategory.getName(), currentCategory.getColor(), currentCategory.getDefaultId());
                categories.put(currentCategory.getRowId(), category);
            }
        } finally {
            cursor.close();
        }
        if (AppPreferences.available && AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCategories." + "fillCache", time);
        }
        return categories;
    }

    /**
     * Works the same way as the calendar events version: select up to limit unconfirmed or newer
     * rows in ascending id order, then mark the rows up to the last id as sent with timestamp.
     * Everything sits between i() and j(), with k() in finally.
     */
    public static List<CategoryRow> getSyncJson(long timestamp, int limit) {
        long time = 0;
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime();
        }
        List<CategoryRow> list = new ArrayList<>();
        GalvivoDatabase.getInstance().i();
        try {
            Query select = Query.select().where(Criterion.or(CategoryRow.syncConfirmed.eq(0), CategoryRow.syncTimestamp.gte(timestamp))).orderBy(Order.asc(CategoryRow.rowId)).limit(limit);
            SquidCursor cursor = GalvivoDatabase.getInstance().a(CategoryRow.class, select);
            CategoryRow category = new CategoryRow();
            long index = 0;
            while (cursor.moveToNext()) {
                category.a(cursor);
                list.add(category.copy());
                index = category.getRowId();
            }
            cursor.close();
            Update update = Update.table(CategoryRow.table).set(CategoryRow.syncSent, 1).set(CategoryRow.syncTimestamp, timestamp).where(Criterion.and(Criterion.or(CategoryRow.syncConfirmed.eq(0), CategoryRow.syncTimestamp.gte(timestamp)), CategoryRow.rowId.lte(index)));
            GalvivoDatabase.getInstance().a(update);
            GalvivoDatabase.getInstance().j();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            GalvivoDatabase.getInstance().k();
        }
        if (AppPreferences.profilePerformance) {
            time = System.nanoTime() - time;
            EventQueue.recordEvent("DBCategories." + "getSyncJson", time);
        }
        return list;
    }

    /**
     * data must give literals for rowId, name, color, defaultId, deleted and syncTimestamp, in
     * that order. An existing row with the same id is replaced.
     */
    public static void insertFromSql(String data) {
        // the two trailing values fill the sync confirmed and sync sent columns
        String q = "INSERT OR REPLACE INTO " + CategoryRow.table.e() + " (" + CategoryRow.rowId.e() +
                "," + CategoryRow.name.e() +
                "," + CategoryRow.color.e() +
                "," + CategoryRow.defaultId.e() +
                "," + CategoryRow.deleted.e() +
                "," + CategoryRow.syncTimestamp.e() +
                "," + CategoryRow.syncConfirmed.e() +
                "," + CategoryRow.syncSent.e() +
                ")" + " VALUES (" + data + ",1,1)";
        GalvivoDatabase.getInstance().a(q);
    }
}
