package com.galvivo.logging2;

/**
 * Reports caught exceptions; withTag returns a logger that attaches the given tag.
 */
public interface ErrorLogger {
    void logError(Exception exception);
    ErrorLogger withTag(String tag);
}
