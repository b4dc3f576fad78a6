// Stand-in for SquiDB's ISQLitePreparedStatement (com.yahoo.squidb.data) over an
// android.database.sqlite.SQLiteStatement, compiled again on the database's new connection after
// the database was closed or recreated.
package com.yahoo.squidb.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class ISQLitePreparedStatement {
    private final SquidDatabase database;
    private final String sql;
    private SQLiteDatabase compiledOn;
    private SQLiteStatement statement;

    ISQLitePreparedStatement(SquidDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
        statement();
    }

    private SQLiteStatement statement() {
        SQLiteDatabase current = database.getDatabase();
        if (current != compiledOn) {
            statement = current.compileStatement(sql);
            compiledOn = current;
        }
        return statement;
    }

    /** bindLong */
    public void a(int index, long value) {
        statement().bindLong(index, value);
    }

    /** bindDouble */
    public void a(int index, double value) {
        statement().bindDouble(index, value);
    }

    /** bindString (null binds NULL) */
    public void a(int index, String value) {
        if (value == null) statement().bindNull(index);
        else statement().bindString(index, value);
    }

    /** clearBindings */
    public void b() {
        statement().clearBindings();
    }

    /** execute */
    public void c() {
        statement().execute();
    }

    /** executeInsert: the new row id, -1 on failure */
    public long d() {
        return statement().executeInsert();
    }
}
