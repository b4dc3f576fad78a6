package com.galvivo;

import com.galvivo.logging.LogCategories;

import java.util.ArrayList;

/**
 * The app's analytics events: category, action and an optional label or value. Events wait in a
 * queue and go to the event log on flush, which also runs once the queue is long enough.
 * environment and daysSinceInstall are the custom dimensions set at start.
 */
public final class AnalyticsEvents {
    public static String environment = "";
    public static String daysSinceInstall = "";
    static final int MAX_PENDING = 50;

    private final ArrayList<String> pending = new ArrayList<>();

    public AnalyticsEvents() {
    }

    public final void a(String category, String action) {
        record(category, action, null);
    }

    public final void a(String category, String action, String label) {
        record(category, action, label);
    }

    public final void a(String category, String action, long value) {
        record(category, action, Long.toString(value));
    }

    public final void logEvent(String category, String action) {
        record(category, action, null);
    }

    public final void logEvent(String category, String action, String label) {
        record(category, action, label);
    }

    public final void logEvent(String category, String action, long value) {
        record(category, action, Long.toString(value));
    }

    public final void trackEvent(String category, String action) {
        record(category, action, null);
    }

    public final void trackEventWithLabel(String category, String action, String label) {
        record(category, action, label);
    }

    public final void track(String category, String action) {
        record(category, action, null);
    }

    public final void track(String category, String action, long value) {
        record(category, action, Long.toString(value));
    }

    public final void sendEvent(String category, String action) {
        record(category, action, null);
    }

    public final void sendEvent(String category, String action, String label) {
        record(category, action, label);
    }

    /**
     * Writes the waiting events to the event log.
     */
    public final void flush() {
        ArrayList<String> lines;
        synchronized (pending) {
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        LogCategories.eventLog.addAll(lines);
    }

    final int pendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    private void record(String category, String action, String label) {
        String line = environment + " " + category + " " + action + (label != null ? " " + label : "");
        boolean full;
        synchronized (pending) {
            pending.add(line);
            full = pending.size() >= MAX_PENDING;
        }
        if (full) {
            flush();
        }
    }
}
