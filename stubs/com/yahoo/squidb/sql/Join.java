// Stand-in for SquiDB's Join (com.yahoo.squidb.sql.Join).
package com.yahoo.squidb.sql;

public class Join {
    private final Table table;
    private final Criterion on;

    private Join(Table table, Criterion on) {
        this.table = table;
        this.on = on;
    }

    /** left join table on criterion */
    public static Join left(Table table, Criterion on) {
        return new Join(table, on);
    }

    public void appendTo(SqlBuilder builder) {
        builder.append(" LEFT JOIN ").append(table.a()).append(" ON ");
        on.appendTo(builder);
    }
}
