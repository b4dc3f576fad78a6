// Stand-in for Google Analytics' Tracker: it keeps the values set on it; nothing is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    final int configResId;
    final Map<String, String> params = new HashMap<>();
    boolean exceptionReporting;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** enableExceptionReporting */
    public void a(boolean enable) {
        exceptionReporting = enable;
    }

    /** set */
    public void a(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }
}
