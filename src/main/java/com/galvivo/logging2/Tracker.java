/*
 * Analytics sink taking plain, timed and labeled events by category and action, plus a flush.
 */
package com.galvivo.logging2;

public interface Tracker {
    void logEvent(String category, String action);

    void logTimedEvent(String category, String action, long timeDeltaMs);

    void logLabeledEvent(String category, String action, String label);

    void flush();
}
