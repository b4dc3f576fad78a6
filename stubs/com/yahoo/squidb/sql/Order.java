// Stand-in for SquiDB's Order (com.yahoo.squidb.sql.Order).
package com.yahoo.squidb.sql;

public class Order {
    private final Field<?> field;
    private final boolean descending;

    protected Order(Field<?> field, boolean descending) {
        this.field = field;
        this.descending = descending;
    }

    public static Order asc(Field<?> field) {
        return new Order(field, false);
    }

    public static Order desc(Field<?> field) {
        return new Order(field, true);
    }

    public void appendTo(SqlBuilder builder) {
        field.appendExpression(builder);
        builder.append(descending ? " DESC" : " ASC");
    }
}
