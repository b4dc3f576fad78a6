// Stand-in for SquiDB's Order (com.yahoo.squidb.sql.Order, obfuscated subclass b.z).
package com.yahoo.squidb.sql;

import com.yahoo.squidb.b.q;
import com.yahoo.squidb.b.z;

public class Order {
    private final q<?> field;
    private final boolean descending;

    protected Order(q<?> field, boolean descending) {
        this.field = field;
        this.descending = descending;
    }

    /** asc */
    public static z a(q<?> field) {
        return new z(field, false);
    }

    /** desc */
    public static z b(q<?> field) {
        return new z(field, true);
    }

    public void appendTo(SqlBuilder builder) {
        field.appendExpression(builder);
        builder.append(descending ? " DESC" : " ASC");
    }
}
