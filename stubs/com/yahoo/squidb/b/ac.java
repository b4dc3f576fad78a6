// Stand-in for SquiDB's DoubleProperty (com.yahoo.squidb.sql.Property.DoubleProperty, obfuscated b.ac).
package com.yahoo.squidb.b;

import android.database.Cursor;

public class ac extends ab<Double> {
    public ac(ao table, String name, String constraints) {
        super(table, name, constraints);
    }

    @Override
    protected String sqlType() {
        return "REAL";
    }

    @Override
    public Double coerce(Object value) {
        if (value == null || value instanceof Double) return (Double) value;
        if (value instanceof Number) return ((Number) value).doubleValue();
        return Double.valueOf(value.toString());
    }

    @Override
    public Double read(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getDouble(column);
    }
}
