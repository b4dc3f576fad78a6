// Stand-in for SquiDB's Field<T> (com.yahoo.squidb.sql.Field): an SQL expression with a
// name, that builds criteria (eq, neq, gt, lt, lte).
package com.yahoo.squidb.sql;

public class Field<T> {
    protected final String expression;
    protected final String name;

    public Field(String expression) {
        this(expression, expression);
    }

    protected Field(String expression, String name) {
        this.expression = expression;
        this.name = name;
    }

    /** getName: the column name or alias */
    public String e() {
        return name;
    }

    public void appendExpression(SqlBuilder builder) {
        builder.append(expression);
    }

    /** As it stands in a select list: the expression, named by its alias where that differs. */
    public void appendSelect(SqlBuilder builder) {
        appendExpression(builder);
        builder.append(" AS ").append(name);
    }

    public Criterion eq(Object value) {
        return value == null ? unary(" IS NULL") : compare(" = ", value);
    }

    public Criterion neq(Object value) {
        return value == null ? unary(" IS NOT NULL") : compare(" <> ", value);
    }

    /** The code's ranges take both bounds (DBTimeslots.getHistoryTimeslots(d1, d2) reads days d1 to d2) */
    public Criterion gte(Object value) {
        return compare(" >= ", value);
    }

    public Criterion lt(Object value) {
        return compare(" < ", value);
    }

    public Criterion lte(Object value) {
        return compare(" <= ", value);
    }

    private Criterion compare(final String operator, final Object value) {
        return new Criterion() {
            @Override
            public void appendTo(SqlBuilder builder) {
                appendExpression(builder);
                builder.append(operator);
                builder.appendValue(value);
            }
        };
    }

    private Criterion unary(final String suffix) {
        return new Criterion() {
            @Override
            public void appendTo(SqlBuilder builder) {
                appendExpression(builder);
                builder.append(suffix);
            }
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
