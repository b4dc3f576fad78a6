// Stand-in for SquiDB's Function<T> (com.yahoo.squidb.sql.Function): an SQL function
// or arithmetic expression over fields and values.
package com.yahoo.squidb.sql;

public abstract class Function<T> extends Field<T> {

    protected Function() {
        super(null, null);
    }

    @Override
    public abstract void appendExpression(SqlBuilder builder);

    @Override
    public String e() {
        SqlBuilder builder = new SqlBuilder(true);
        appendExpression(builder);
        return builder.sql.toString();
    }

    @Override
    public void appendSelect(SqlBuilder builder) {
        appendExpression(builder);
    }

    @Override
    public String toString() {
        return e();
    }

    /** groupConcat(field, separator) */
    public static Function<String> groupConcat(final Field<?> field, final String separator) {
        return new Function<String>() {
            @Override
            public void appendExpression(SqlBuilder builder) {
                builder.append("GROUP_CONCAT(");
                field.appendExpression(builder);
                builder.append(", ").appendValue(separator).append(")");
            }
        };
    }

    /** a named SQL function with its arguments */
    public static <T> Function<T> a(final String function, final Object... arguments) {
        return new Function<T>() {
            @Override
            public void appendExpression(SqlBuilder builder) {
                builder.append(function).append("(");
                for (int k = 0; k < arguments.length; k++) {
                    if (k > 0) builder.append(", ");
                    builder.appendValue(arguments[k]);
                }
                builder.append(")");
            }
        };
    }

    public static <T extends Number> Function<T> subtract(Object left, Object right) {
        return arithmetic(" - ", left, right);
    }

    public static <T extends Number> Function<T> multiply(Object left, Object right) {
        return arithmetic(" * ", left, right);
    }

    /** a criterion as a value: 1 where it holds, 0 where not */
    public static Function<Integer> a(final Criterion criterion) {
        return new Function<Integer>() {
            @Override
            public void appendExpression(SqlBuilder builder) {
                builder.append("(");
                criterion.appendTo(builder);
                builder.append(")");
            }
        };
    }

    private static <T extends Number> Function<T> arithmetic(final String operator, final Object left, final Object right) {
        return new Function<T>() {
            @Override
            public void appendExpression(SqlBuilder builder) {
                builder.append("(").appendValue(left).append(operator).appendValue(right).append(")");
            }
        };
    }
}
