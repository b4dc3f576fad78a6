// Stand-in for SquiDB's SquidDatabase (com.yahoo.squidb.data.SquidDatabase) over
// android.database.sqlite: creates the tables of its models, upgrades through the subclass, and runs
// queries, inserts, updates, deletes and model saves as real SQL with bound values. Carries both the
// obfuscated and the real member names that the app calls.
package com.yahoo.squidb.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.utility.Logger;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Index;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.SqlBuilder;
import com.yahoo.squidb.sql.Update;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SquidDatabase {
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    private final Context context;
    private ISQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private final List<SimpleDataChangedNotifier> notifiers = new CopyOnWriteArrayList<>();
    private boolean notifyPosted;

    protected SquidDatabase() {
        this(null);
    }

    protected SquidDatabase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** getName: the database file name */
    public abstract String b();

    /** getVersion */
    protected abstract int getVersion();

    /** getTables */
    protected abstract Table[] d();

    /** getIndexes */
    protected Index[] e() {
        return null;
    }

    /** onTablesCreated: after the tables of a new database file were created */
    protected void c() {
    }

    /** onUpgrade(oldVersion, newVersion) */
    protected abstract boolean a(int oldVersion, int newVersion);

    /** createOpenHelper(databaseName, delegate, version) */
    protected abstract ISQLiteOpenHelper a(String databaseName, OpenHelperDelegate delegate, int version);

    // ----- open helper callbacks (through the delegate)

    void onConfigure(SQLiteDatabase db) {
    }

    void onCreate(SQLiteDatabase db) {
        database = db;
        Table[] created = d();
        if (created != null) for (Table table : created) db.execSQL(table.createTableSql());
        Index[] indexes = e();
        if (indexes != null) for (Index index : indexes) db.execSQL(index.createIndexSql());
        c();
    }

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database = db;
        if (!a(oldVersion, newVersion)) {
            throw new IllegalStateException("upgrade from " + oldVersion + " to " + newVersion + " failed");
        }
    }

    void onOpen(SQLiteDatabase db) {
        database = db;
    }

    /** The open database, opened (and created or upgraded) on first use. */
    protected final synchronized SQLiteDatabase getDatabase() {
        if (database != null && database.isOpen()) return database;
        if (helper == null) helper = a(b(), new OpenHelperDelegate(this), getVersion());
        database = helper.getWritableDatabase();
        return database;
    }

    public final synchronized void close() {
        if (helper != null) helper.close();
        helper = null;
        database = null;
    }

    /** Deletes the database file; the next use creates it anew. */
    public final synchronized void recreate() {
        String path = getDatabasePath();
        close();
        SQLiteDatabase.deleteDatabase(new File(path));
    }

    public final String getDatabasePath() {
        return getDatabase().getPath();
    }

    // ----- transactions

    /** beginTransaction */
    public final void i() {
        getDatabase().beginTransaction();
    }

    /** setTransactionSuccessful */
    public final void j() {
        getDatabase().setTransactionSuccessful();
    }

    /** endTransaction */
    public final void k() {
        getDatabase().endTransaction();
    }

    public final void beginTransaction() {
        i();
    }

    public final void setTransactionSuccessful() {
        j();
    }

    public final void endTransaction() {
        k();
    }

    // ----- raw SQL

    /** execSql: throws on an SQL error */
    public final void a(String sql) {
        getDatabase().execSQL(sql);
        dataChanged();
    }

    public final void execSql(String sql) {
        a(sql);
    }

    public final void execute(String sql) {
        a(sql);
    }

    /** rawQuery, with its arguments bound by their type */
    public final SquidCursor<?> a(String sql, Object[] args) {
        return new SquidCursor<Object>(runQuery(sql, args), null);
    }

    public final SquidCursor<?> rawQuery(String sql, Object[] args) {
        return a(sql, args);
    }

    /** prepareStatement */
    public final ISQLitePreparedStatement b(String sql) {
        return new ISQLitePreparedStatement(this, sql);
    }

    private Cursor runQuery(String sql, final Object[] args) {
        return getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) return;
        for (int k = 0; k < args.length; k++) {
            Object value = args[k];
            int index = k + 1;
            if (value == null) program.bindNull(index);
            else if (value instanceof Double || value instanceof Float) program.bindDouble(index, ((Number) value).doubleValue());
            else if (value instanceof Number) program.bindLong(index, ((Number) value).longValue());
            else if (value instanceof Boolean) program.bindLong(index, ((Boolean) value) ? 1 : 0);
            else if (value instanceof byte[]) program.bindBlob(index, (byte[]) value);
            else program.bindString(index, value.toString());
        }
    }

    private SQLiteStatement statement(SqlBuilder builder) {
        SQLiteStatement statement = getDatabase().compileStatement(builder.sql.toString());
        bind(statement, builder.argArray());
        return statement;
    }

    // ----- statements

    /** insert: the new row id, -1 on failure */
    public final long a(Insert insert) {
        SQLiteStatement statement = statement(insert.compile());
        try {
            long id = statement.executeInsert();
            dataChanged();
            return id;
        } finally {
            statement.close();
        }
    }

    public final long insert(Insert insert) {
        return a(insert);
    }

    /** update: the number of rows changed */
    public final int a(Update update) {
        if (update.isEmpty()) return 0;
        SQLiteStatement statement = statement(update.compile());
        try {
            int count = statement.executeUpdateDelete();
            dataChanged();
            return count;
        } finally {
            statement.close();
        }
    }

    public final int update(Update update) {
        return a(update);
    }

    /** delete: the number of rows deleted */
    public final int a(Delete delete) {
        SQLiteStatement statement = statement(delete.compile());
        try {
            int count = statement.executeUpdateDelete();
            dataChanged();
            return count;
        } finally {
            statement.close();
        }
    }

    public final int delete(Delete delete) {
        return a(delete);
    }

    /** query: rows of the model's table (when the query names none) */
    public final <T extends TableModel> SquidCursor<T> a(Class<T> modelClass, Query query) {
        Query full = query.fromIfMissing(tableOf(modelClass));
        SqlBuilder builder = full.compile();
        List<com.yahoo.squidb.sql.Field<?>> fields = full.getFields();
        return new SquidCursor<T>(runQuery(builder.sql.toString(), builder.argArray()), fields);
    }

    public final <T extends TableModel> SquidCursor<T> query(Class<T> modelClass, Query query) {
        return a(modelClass, query);
    }

    /** delete(modelClass, rowId) */
    public final boolean a(Class<? extends TableModel> modelClass, long rowId) {
        Table table = tableOf(modelClass);
        return a(Delete.from(table).where(table.getRowIdProperty().eq(rowId))) > 0;
    }

    /** persist: inserts a new row, or updates the changed values of a saved one */
    public final boolean a(TableModel model) {
        Table table = tableOf(model.getClass());
        String rowIdColumn = model.b().e();
        try {
            if (!model.isSaved()) {
                MapValuesStorage values = new MapValuesStorage();
                values.putAll(model.a());
                values.putAll(model.getSetValues());
                long id = values.keySet().isEmpty() ? a(Insert.into(table)) : a(Insert.into(table).fromValues(values));
                if (id == -1) return false;
                model.markSaved(id);
                return true;
            }
            ValuesStorage changed = model.getSetValues();
            MapValuesStorage values = new MapValuesStorage();
            for (String key : changed.keySet()) if (!key.equals(rowIdColumn)) values.put(key, changed.get(key));
            long id = model.x();
            if (values.keySet().isEmpty()) return true;
            if (a(Update.table(table).fromTemplate(values).where(model.b().eq(id))) == 0) return false;
            model.markSaved(id);
            return true;
        } catch (SQLException e) {
            Logger.e("persist failed for " + model, e);
            return false;
        }
    }

    public final boolean persist(TableModel model) {
        return a(model);
    }

    /** tryCreateIndex */
    public final boolean a(Index index) {
        try {
            getDatabase().execSQL(index.createIndexSql());
            return true;
        } catch (SQLException e) {
            Logger.e("index failed", e);
            return false;
        }
    }

    // ----- change notification

    public final void registerDataChangedNotifier(SimpleDataChangedNotifier notifier) {
        notifiers.add(notifier);
    }

    public final void unregisterDataChangedNotifier(SimpleDataChangedNotifier notifier) {
        notifiers.remove(notifier);
    }

    private void dataChanged() {
        if (notifiers.isEmpty()) return;
        synchronized (this) {
            if (notifyPosted) return;
            notifyPosted = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (SquidDatabase.this) {
                    notifyPosted = false;
                }
                for (SimpleDataChangedNotifier notifier : notifiers) notifier.notifyChanged();
            }
        });
    }

    /** The table of a model class: its static field of type Table. */
    public static Table tableOf(Class<?> modelClass) {
        synchronized (tables) {
            Table table = tables.get(modelClass);
            if (table != null) return table;
            for (Field field : modelClass.getFields()) {
                if (field.getType() == Table.class && Modifier.isStatic(field.getModifiers())) {
                    try {
                        table = (Table) field.get(null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                }
            }
            if (table == null) throw new IllegalArgumentException("no table in " + modelClass);
            tables.put(modelClass, table);
            return table;
        }
    }

    /** What the open helper calls when it creates, upgrades or opens the database file. */
    public static final class OpenHelperDelegate {
        private final SquidDatabase database;

        OpenHelperDelegate(SquidDatabase database) {
            this.database = database;
        }

        public void onConfigure(SQLiteDatabase db) {
            database.onConfigure(db);
        }

        public void onCreate(SQLiteDatabase db) {
            database.onCreate(db);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            database.onUpgrade(db, oldVersion, newVersion);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            throw new IllegalStateException("database version " + oldVersion + " is newer than " + newVersion);
        }

        public void onOpen(SQLiteDatabase db) {
            database.onOpen(db);
        }
    }
}
