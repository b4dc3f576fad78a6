package com.galvivo.logging2;

/**
 * Reports caught exceptions; withTag returns a logger that attaches the given tag.
 */
public interface ErrorLogger {
    void logError(Exception exception);
    ErrorLogger withTag(String tag);

    /**
     * A debug message, kept in the debug log while debugging is on.
     */
    void d(String message);

    /**
     * An error with its message.
     */
    void e(String message, Exception exception);
}
