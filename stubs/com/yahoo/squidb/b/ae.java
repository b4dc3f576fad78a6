// Stand-in for SquiDB's LongProperty (com.yahoo.squidb.sql.Property.LongProperty, obfuscated b.ae).
package com.yahoo.squidb.b;

import android.database.Cursor;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.TableModelName;

public class ae extends Property<Long> {
    public ae(TableModelName table, String name, String constraints) {
        super(table, name, constraints);
    }

    @Override
    protected String sqlType() {
        return "INTEGER";
    }

    @Override
    public Long coerce(Object value) {
        if (value == null || value instanceof Long) return (Long) value;
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1L : 0L;
        return Long.valueOf(value.toString());
    }

    @Override
    public Long read(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getLong(column);
    }
}
