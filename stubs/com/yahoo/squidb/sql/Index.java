// Stand-in for SquiDB's Index (com.yahoo.squidb.sql.Index).
package com.yahoo.squidb.sql;

public class Index {
    private final String name;
    private final Table table;
    private final Property<?>[] columns;

    public Index(String name, Table table, Property<?>... columns) {
        this.name = name;
        this.table = table;
        this.columns = columns;
    }

    public String createIndexSql() {
        StringBuilder sql = new StringBuilder("CREATE INDEX IF NOT EXISTS ").append(name).append(" ON ")
                .append(table.a()).append(" (");
        for (int k = 0; k < columns.length; k++) {
            if (k > 0) sql.append(", ");
            sql.append(columns[k].e());
        }
        return sql.append(")").toString();
    }
}
