/*
 * Implements ErrorLogger by writing tag-prefixed messages to the app's debug and error logs and
 * forwarding exceptions to crash reporting. An instance's tag is fixed at construction. Every
 * tag-taking method, whatever its name, returns a new instance through withTag and leaves this one
 * unchanged.
 */
package com.galvivo;

import com.crashlytics.android.Crashlytics;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogInstance;
import com.galvivo.logging2.ErrorLogger;

public final class CrashLogger implements ErrorLogger {
    /**
     * Null when the public constructor is used, in which case messages carry no prefix.
     */
    private String tag;

    public CrashLogger() {
    }

    private CrashLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public final ErrorLogger withTag(String tag) {
        return new CrashLogger(tag);
    }

    @Override
    public final void logError(Exception e) {
        // The exception is forwarded only when Crashlytics.d() returns non-null. Otherwise it is
        // dropped silently.
        if (Crashlytics.d() != null) {
            Crashlytics.a(e);
        }
    }

    @Override
    public final void d(String message) {
        // Debug messages are kept only while debug mode is on. For tag "Sync" and message "done",
        // the entry is "Sync: done".
        if (AppPreferences.debug) {
            LogCategories.debugLog.log((tag != null ? tag + ": " : "") + message);
        }
    }

    @Override
    public final void e(String message, Exception exception) {
        // Errors are always logged with the exception's string form appended, then passed to
        // logError.
        LogCategories.errors.log((tag != null ? tag + ": " : "") + message + " " + exception);
        logError(exception);
    }

    public final ErrorLogger a(String tag) {
        return withTag(tag);
    }

    public final void a(Exception e) {
        logError(e);
    }

    public final ErrorLogger forTag(String tag) {
        return withTag(tag);
    }

    public final ErrorLogger getLogger(String tag) {
        return withTag(tag);
    }

    public final ErrorLogger getErrorLogger(String tag) {
        return withTag(tag);
    }

    public final ErrorLogger log(String tag) {
        return withTag(tag);
    }

    public final ErrorLogger setTag(String tag) {
        return withTag(tag);
    }

    public final ErrorLogInstance getInstance(String tag) {
        return new ErrorLogInstance(withTag(tag));
    }
}
