package com.galvivo.model;

import java.util.HashMap;
import java.util.Locale;

/**
 * Ids by name, where names that differ only in case are the same key.
 */
public final class CaseInsensitiveMap extends HashMap<String, Long> {

    private static String fold(Object key) {
        return key == null ? null : key.toString().toLowerCase(Locale.ROOT);
    }

    public void putIgnoreCase(String key, long value) {
        put(fold(key), value);
    }

    public Long getIgnoreCase(String key) {
        return get(fold(key));
    }

    @Override
    public Long remove(Object key) {
        return super.remove(fold(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(fold(key));
    }
}
