// Stand-in for SquiDB's Delete (com.yahoo.squidb.sql.Delete).
package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.List;

public class Delete {
    private Table table;
    private final List<Criterion> criteria = new ArrayList<>();

    protected Delete() {
    }

    public static Delete from(Table table) {
        Delete delete = new Delete();
        delete.table = table;
        return delete;
    }

    public Delete where(Criterion criterion) {
        if (criterion != null) criteria.add(criterion);
        return this;
    }

    public SqlBuilder compile() {
        SqlBuilder builder = new SqlBuilder(false);
        builder.append("DELETE FROM ").append(table.a());
        for (int k = 0; k < criteria.size(); k++) {
            builder.append(k == 0 ? " WHERE " : " AND ");
            criteria.get(k).appendTo(builder);
        }
        return builder;
    }
}
