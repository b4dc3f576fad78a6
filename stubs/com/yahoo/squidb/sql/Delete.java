// Stand-in for SquiDB's Delete (com.yahoo.squidb.sql.Delete, obfuscated subclass b.p).
package com.yahoo.squidb.sql;

import com.yahoo.squidb.b.an;
import com.yahoo.squidb.b.p;

import java.util.ArrayList;
import java.util.List;

public class Delete {
    private an table;
    private final List<Criterion> criteria = new ArrayList<>();

    protected Delete() {
    }

    /** from */
    public static p a(an table) {
        p delete = new p();
        ((Delete) delete).table = table;
        return delete;
    }

    /** where */
    public p a(Criterion criterion) {
        if (criterion != null) criteria.add(criterion);
        return (p) this;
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
