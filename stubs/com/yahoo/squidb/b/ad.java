// Stand-in for SquiDB's IntegerProperty (com.yahoo.squidb.sql.Property.IntegerProperty, obfuscated b.ad).
package com.yahoo.squidb.b;

import android.database.Cursor;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.TableModelName;

public class ad extends Property<Integer> {
    public ad(TableModelName table, String name, String constraints) {
        super(table, name, constraints);
    }

    @Override
    protected String sqlType() {
        return "INTEGER";
    }

    @Override
    public Integer coerce(Object value) {
        if (value == null || value instanceof Integer) return (Integer) value;
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        return Integer.valueOf(value.toString());
    }

    @Override
    public Integer read(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getInt(column);
    }
}
