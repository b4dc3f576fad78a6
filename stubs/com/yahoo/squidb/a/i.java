// Stand-in for SquiDB's MapValuesStorage (com.yahoo.squidb.data.MapValuesStorage, obfuscated a.i).
package com.yahoo.squidb.a;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class i extends w {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public i() {
    }

    @Override
    public void put(String key, Object value) {
        values.put(key, value);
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
        values.remove(key);
    }

    @Override
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public void clear() {
        values.clear();
    }
}
