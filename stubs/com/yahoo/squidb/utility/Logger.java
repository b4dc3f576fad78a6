// Stand-in for SquiDB's Logger (com.yahoo.squidb.utility.Logger): where the library's
// own messages go.
package com.yahoo.squidb.utility;

public abstract class Logger {
    private static Logger logger;

    protected abstract void log(String message, Throwable error);

    /** setLogger */
    public static void a(Logger newLogger) {
        logger = newLogger;
    }

    /** error */
    public static void e(String message, Throwable error) {
        Logger current = logger;
        if (current != null) current.log(message, error);
    }
}
