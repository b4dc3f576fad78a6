package com.galvivo;

import com.crashlytics.android.Crashlytics;
import com.galvivo.logging2.ErrorLogger;

/**
 * Sends errors to Crashlytics only when Crashlytics.d() returns non-null; otherwise errors are
 * dropped.
 */
public final class CrashLogger implements ErrorLogger {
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
        if (Crashlytics.d() != null) {
            Crashlytics.a(e);
        }
    }
}
