// Stand-in for SquiDB's Update (com.yahoo.squidb.sql.Update).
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

    public static Update table(Table table) {
        Update update = new Update();
        update.table = table;
        return update;
    }

    public Update set(Property<?> column, Object value) {
        values.put(column.e(), value);
        return this;
    }

    /** Every value of the storage */
    public Update fromTemplate(ValuesStorage template) {
        for (String key : template.keySet()) values.put(key, template.get(key));
        return this;
    }

    public Update where(Criterion criterion) {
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
