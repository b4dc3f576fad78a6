// Stand-in for SquiDB's ISQLitePreparedStatement (com.yahoo.squidb.data, obfuscated a.h) over an
// android.database.sqlite.SQLiteStatement.
package com.yahoo.squidb.a;

import android.database.sqlite.SQLiteStatement;

public class h {
    private final SQLiteStatement statement;

    public h(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** bindLong */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** bindDouble */
    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    /** bindString (null binds NULL) */
    public void a(int index, String value) {
        if (value == null) statement.bindNull(index);
        else statement.bindString(index, value);
    }

    /** clearBindings */
    public void b() {
        statement.clearBindings();
    }

    /** execute */
    public void c() {
        statement.execute();
    }

    /** executeInsert: the new row id, -1 on failure */
    public long d() {
        return statement.executeInsert();
    }
}
