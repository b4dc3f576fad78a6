package com.galvivo.logging2;

/**
 * A logger kept for one screen or task: hands every message on to the tagged logger it wraps.
 */
public final class ErrorLogInstance implements ErrorLogger {
    private final ErrorLogger target;

    public ErrorLogInstance(ErrorLogger target) {
        this.target = target;
    }

    @Override
    public final void logError(Exception exception) {
        target.logError(exception);
    }

    @Override
    public final ErrorLogger withTag(String tag) {
        return target.withTag(tag);
    }

    @Override
    public final void d(String message) {
        target.d(message);
    }

    @Override
    public final void e(String message, Exception exception) {
        target.e(message, exception);
    }
}
