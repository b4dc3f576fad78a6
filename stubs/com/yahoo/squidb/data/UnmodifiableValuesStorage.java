// Stand-in for SquiDB's UnmodifiableValuesStorage (com.yahoo.squidb.data.UnmodifiableValuesStorage): a read-only view of another storage.
package com.yahoo.squidb.data;

import java.util.Collections;
import java.util.Set;

public class UnmodifiableValuesStorage extends ValuesStorage {
    private final ValuesStorage values;

    public UnmodifiableValuesStorage(ValuesStorage values) {
        this.values = values;
    }

    @Override
    public void put(String key, Object value) {
        throw new UnsupportedOperationException("read-only values");
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    @Override
    public void remove(String key) {
        throw new UnsupportedOperationException("read-only values");
    }

    @Override
    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("read-only values");
    }
}
