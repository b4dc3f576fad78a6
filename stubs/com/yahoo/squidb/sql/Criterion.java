// Stand-in for SquiDB's Criterion (com.yahoo.squidb.sql): a WHERE condition.
package com.yahoo.squidb.sql;

public abstract class Criterion {

    public abstract void appendTo(SqlBuilder builder);

    public static Criterion and(Criterion first, Criterion... more) {
        return join(" AND ", first, more);
    }

    public static Criterion or(Criterion first, Criterion... more) {
        return join(" OR ", first, more);
    }

    /** this OR other */
    public Criterion or(Criterion other) {
        return join(" OR ", this, other);
    }

    private static Criterion join(final String operator, final Criterion first, final Criterion... more) {
        return new Criterion() {
            @Override
            public void appendTo(SqlBuilder builder) {
                builder.append("(");
                first.appendTo(builder);
                for (Criterion c : more) {
                    if (c == null) continue;
                    builder.append(operator);
                    c.appendTo(builder);
                }
                builder.append(")");
            }
        };
    }

    @Override
    public String toString() {
        SqlBuilder builder = new SqlBuilder(true);
        appendTo(builder);
        return builder.sql.toString();
    }
}
