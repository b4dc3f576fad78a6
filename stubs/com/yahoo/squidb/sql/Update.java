// Stand-in for SquiDB's Update (com.yahoo.squidb.sql.Update, obfuscated subclass b.ar).
package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.ValuesStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Update {
    private Table table;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<Criterion> criteria = new ArrayList<>();

    protected Update() {
    }

    /** table */
    public static Update a(Table table) {
        Update update = new Update();
        update.table = table;
        return update;
    }

    /** set */
    public Update a(Property<?> column, Object value) {
        values.put(column.e(), value);
        return this;
    }

    /** fromTemplate: every value of the storage */
    public Update a(ValuesStorage template) {
        for (String key : template.keySet()) values.put(key, template.get(key));
        return this;
    }

    /** where */
    public Update a(Criterion criterion) {
        if (criterion != null) criteria.add(criterion);
        return this;
    }

    public SqlBuilder compile() {
        SqlBuilder builder = new SqlBuilder(false);
        builder.append("UPDATE ").append(table.a()).append(" SET ");
        boolean first = true;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!first) builder.append(", ");
            builder.append(entry.getKey()).append(" = ").appendValue(entry.getValue());
            first = false;
        }
        for (int k = 0; k < criteria.size(); k++) {
            builder.append(k == 0 ? " WHERE " : " AND ");
            criteria.get(k).appendTo(builder);
        }
        return builder;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
