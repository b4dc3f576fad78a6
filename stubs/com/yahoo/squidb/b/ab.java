// Stand-in for SquiDB's Property<T> (com.yahoo.squidb.sql.Property, obfuscated b.ab): a table column
// (or a named function result) with its SQL type and constraints.
package com.yahoo.squidb.b;

import android.database.Cursor;

import com.yahoo.squidb.sql.SqlBuilder;

public abstract class ab<T> extends q<T> {
    private final ao table;
    private final String constraints;
    private final q<?> function;

    protected ab(ao table, String name, String constraints) {
        super(name, name);
        this.table = table;
        this.constraints = constraints;
        this.function = null;
    }

    /** A property standing for the result of a function, under an alias. */
    protected ab(q<?> function, String alias) {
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
}
