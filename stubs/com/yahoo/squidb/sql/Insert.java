// Stand-in for SquiDB's Insert (com.yahoo.squidb.sql.Insert).
package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.ValuesStorage;

import java.util.ArrayList;
import java.util.List;

public class Insert {
    private Table table;
    private final List<String> columns = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    protected Insert() {
    }

    public static Insert into(Table table) {
        Insert insert = new Insert();
        insert.table = table;
        return insert;
    }

    public Insert columns(Property<?>... columns) {
        for (Property<?> column : columns) this.columns.add(column.e());
        return this;
    }

    /** One row, in the order of the columns */
    public Insert values(Object... values) {
        rows.add(values);
        return this;
    }

    /** The storage's keys are the columns, its values the row */
    public Insert fromValues(ValuesStorage values) {
        List<Object> row = new ArrayList<>();
        for (String key : values.keySet()) {
            columns.add(key);
            row.add(values.get(key));
        }
        rows.add(row.toArray());
        return this;
    }

    public SqlBuilder compile() {
        SqlBuilder builder = new SqlBuilder(false);
        builder.append("INSERT INTO ").append(table.a());
        if (columns.isEmpty() && rows.isEmpty()) return builder.append(" DEFAULT VALUES");
        builder.append(" (");
        for (int k = 0; k < columns.size(); k++) {
            if (k > 0) builder.append(", ");
            builder.append(columns.get(k));
        }
        builder.append(") VALUES ");
        for (int r = 0; r < rows.size(); r++) {
            if (r > 0) builder.append(", ");
            builder.append("(");
            Object[] row = rows.get(r);
            for (int k = 0; k < row.length; k++) {
                if (k > 0) builder.append(", ");
                builder.appendValue(row[k]);
            }
            builder.append(")");
        }
        return builder;
    }
}
