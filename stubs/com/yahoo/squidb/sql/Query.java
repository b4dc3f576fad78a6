// Stand-in for SquiDB's Query (com.yahoo.squidb.sql.Query): a SELECT with its
// fields, table, joins, criteria, grouping, order and limit. A frozen query is copied on each change.
package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Query {
    private List<Field<?>> fields = new ArrayList<>();
    private Table table;
    private List<Join> joins = new ArrayList<>();
    private List<Criterion> criteria = new ArrayList<>();
    private List<Field<?>> groupBy = new ArrayList<>();
    private List<Order> orders = new ArrayList<>();
    private int limit = -1;
    private boolean frozen;

    protected Query() {
    }

    public static Query select() {
        return new Query();
    }

    public static Query select(Field<?>... fields) {
        Query query = new Query();
        query.fields.addAll(Arrays.asList(fields));
        return query;
    }

    private Query editable() {
        if (!frozen) return this;
        Query copy = new Query();
        copy.fields = new ArrayList<>(fields);
        copy.table = table;
        copy.joins = new ArrayList<>(joins);
        copy.criteria = new ArrayList<>(criteria);
        copy.groupBy = new ArrayList<>(groupBy);
        copy.orders = new ArrayList<>(orders);
        copy.limit = limit;
        return copy;
    }

    public Query from(Table table) {
        Query query = editable();
        query.table = table;
        return query;
    }

    /** Added to the criteria already set (AND) */
    public Query where(Criterion criterion) {
        Query query = editable();
        if (criterion != null) query.criteria.add(criterion);
        return query;
    }

    public Query orderBy(Order... orders) {
        Query query = editable();
        query.orders.addAll(Arrays.asList(orders));
        return query;
    }

    public Query limit(int limit) {
        Query query = editable();
        query.limit = limit;
        return query;
    }

    public Query join(Join... joins) {
        Query query = editable();
        query.joins.addAll(Arrays.asList(joins));
        return query;
    }

    public Query selectMore(Field<?>... fields) {
        Query query = editable();
        if (query.fields.isEmpty() && query.table != null) {
            // select * plus more: the table's own columns come first
            query.fields.addAll(query.table.getProperties());
        }
        query.fields.addAll(Arrays.asList(fields));
        return query;
    }

    public Query groupBy(Field<?>... fields) {
        Query query = editable();
        query.groupBy.addAll(Arrays.asList(fields));
        return query;
    }

    /** Later changes are made on a copy */
    public Query freeze() {
        frozen = true;
        return this;
    }

    public Table getTable() {
        return table;
    }

    /** The selected fields: the table's columns when none were named. */
    public List<Field<?>> getFields() {
        if (fields.isEmpty() && table != null) return new ArrayList<Field<?>>(table.getProperties());
        return new ArrayList<>(fields);
    }

    /** The query made to select from the model's table when it names none. */
    public Query fromIfMissing(Table modelTable) {
        return table == null ? from(modelTable) : this;
    }

    public void appendTo(SqlBuilder builder) {
        builder.append("SELECT ");
        if (fields.isEmpty()) {
            builder.append("*");
        } else {
            for (int k = 0; k < fields.size(); k++) {
                if (k > 0) builder.append(", ");
                fields.get(k).appendSelect(builder);
            }
        }
        if (table != null) builder.append(" FROM ").append(table.a());
        for (Join join : joins) join.appendTo(builder);
        if (!criteria.isEmpty()) {
            builder.append(" WHERE ");
            for (int k = 0; k < criteria.size(); k++) {
                if (k > 0) builder.append(" AND ");
                criteria.get(k).appendTo(builder);
            }
        }
        if (!groupBy.isEmpty()) {
            builder.append(" GROUP BY ");
            for (int k = 0; k < groupBy.size(); k++) {
                if (k > 0) builder.append(", ");
                groupBy.get(k).appendExpression(builder);
            }
        }
        if (!orders.isEmpty()) {
            builder.append(" ORDER BY ");
            for (int k = 0; k < orders.size(); k++) {
                if (k > 0) builder.append(", ");
                orders.get(k).appendTo(builder);
            }
        }
        if (limit >= 0) builder.append(" LIMIT ").append(Integer.toString(limit));
    }

    public SqlBuilder compile() {
        SqlBuilder builder = new SqlBuilder(false);
        appendTo(builder);
        return builder;
    }

    /** The SQL with its values written in. */
    @Override
    public String toString() {
        SqlBuilder builder = new SqlBuilder(true);
        appendTo(builder);
        return builder.sql.toString();
    }
}
