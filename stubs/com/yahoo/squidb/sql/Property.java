// Stand-in for SquiDB's Property<T> (com.yahoo.squidb.sql.Property): a table column
// (or a named function result) with its SQL type and constraints.
package com.yahoo.squidb.sql;

import android.database.Cursor;

public abstract class Property<T> extends Field<T> {
    private final TableModelName table;
    private final String constraints;
    private final Field<?> function;

    protected Property(TableModelName table, String name, String constraints) {
        super(name, name);
        this.table = table;
        this.constraints = constraints;
        this.function = null;
    }

    /** A property standing for the result of a function, under an alias. */
    protected Property(Field<?> function, String alias) {
        super(alias, alias);
        this.table = null;
        this.constraints = null;
        this.function = function;
    }

    @Override
    public void appendExpression(SqlBuilder builder) {
        if (function != null) function.appendExpression(builder);
        else if (table != null) builder.append(table.tableName).append(".").append(name);
        else builder.append(name);
    }

    /** The SQL type of the column. */
    protected abstract String sqlType();

    /** A value of any type turned into the type this property holds. */
    public abstract T coerce(Object value);

    /** This property's value read from the cursor column. */
    public abstract T read(Cursor cursor, int column);

    /** The column definition in CREATE TABLE. */
    public String columnDefinition() {
        return name + " " + sqlType() + (constraints == null || constraints.isEmpty() ? "" : " " + constraints);
    }

    public static class DoubleProperty extends Property<Double> {
        public DoubleProperty(TableModelName table, String name, String constraints) {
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

    public static class StringProperty extends Property<String> {
        public StringProperty(TableModelName table, String name, String constraints) {
            super(table, name, constraints);
        }

        private StringProperty(Field<?> function, String alias) {
            super(function, alias);
        }

        /** The function's result under the alias */
        public static StringProperty fromFunction(Field<?> function, String alias) {
            return new StringProperty(function, alias);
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
}
