// Stand-in for SquiDB's StringProperty (com.yahoo.squidb.sql.Property.StringProperty, obfuscated b.ah).
package com.yahoo.squidb.b;

import android.database.Cursor;

public class ah extends ab<String> {
    public ah(ao table, String name, String constraints) {
        super(table, name, constraints);
    }

    private ah(q<?> function, String alias) {
        super(function, alias);
    }

    /** fromFunction: the function's result under the alias */
    public static ah a(q<?> function, String alias) {
        return new ah(function, alias);
    }

    @Override
    protected String sqlType() {
        return "TEXT";
    }

    @Override
    public String coerce(Object value) {
        return value == null ? null : value.toString();
    }

    @Override
    public String read(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getString(column);
    }
}
