// Stand-in for SquiDB's ValuesStorage (com.yahoo.squidb.data.ValuesStorage): column
// values of a model, keyed by column name.
package com.yahoo.squidb.data;

import java.util.Set;

public abstract class ValuesStorage {
    public abstract void put(String key, Object value);

    public abstract Object get(String key);

    public abstract boolean containsKey(String key);

    public abstract void remove(String key);

    public abstract Set<String> keySet();

    public abstract void clear();

    public int size() {
        return keySet().size();
    }

    public void putAll(ValuesStorage other) {
        if (other == null) return;
        for (String key : other.keySet()) put(key, other.get(key));
    }

    /** put */
    public void a(String key, Object value) {
        put(key, value);
    }
}
