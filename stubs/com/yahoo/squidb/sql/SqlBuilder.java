// Stand-in for SquiDB (com.yahoo.squidb, not served here): collects the SQL text of a statement and
// its values, either as bound arguments (?) or written inline (for toString()).
package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.List;

public final class SqlBuilder {
    public final StringBuilder sql = new StringBuilder();
    public final List<Object> args = new ArrayList<>();
    public final boolean inline;

    public SqlBuilder(boolean inline) {
        this.inline = inline;
    }

    public SqlBuilder append(String text) {
        sql.append(text);
        return this;
    }

    /** A value: a field is written as its expression, anything else as an argument or a literal. */
    public SqlBuilder appendValue(Object value) {
        if (value instanceof Field) {
            ((Field<?>) value).appendExpression(this);
        } else if (value instanceof Criterion) {
            ((Criterion) value).appendTo(this);
        } else if (value instanceof Query) {
            sql.append('(');
            ((Query) value).appendTo(this);
            sql.append(')');
        } else if (inline || value == null) {
            sql.append(literal(value));
        } else {
            sql.append('?');
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return this;
    }

    public static String literal(Object value) {
        if (value == null) return "NULL";
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Number) return value.toString();
        return "'" + value.toString().replace("'", "''") + "'";
    }

    public Object[] argArray() {
        return args.toArray();
    }

    public String[] stringArgs() {
        String[] out = new String[args.size()];
        for (int k = 0; k < out.length; k++) out[k] = args.get(k) == null ? null : String.valueOf(args.get(k));
        return out;
    }
}
