// Stand-in for SquiDB's Join (com.yahoo.squidb.sql.Join, obfuscated b.u).
package com.yahoo.squidb.b;

import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.SqlBuilder;

public class u {
    private final an table;
    private final Criterion on;

    private u(an table, Criterion on) {
        this.table = table;
        this.on = on;
    }

    /** left join table on criterion */
    public static u a(an table, Criterion on) {
        return new u(table, on);
    }

    public void appendTo(SqlBuilder builder) {
        builder.append(" LEFT JOIN ").append(table.a()).append(" ON ");
        on.appendTo(builder);
    }
}
