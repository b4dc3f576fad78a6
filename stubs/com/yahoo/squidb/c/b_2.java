// Stand-in for SquiDB's Logger (com.yahoo.squidb.utility.Logger, obfuscated c.b): where the library's
// own messages go.
package com.yahoo.squidb.c;

public abstract class b_2 {
    private static b_2 logger;

    protected abstract void log(String message, Throwable error);

    /** setLogger */
    public static void a(b_2 newLogger) {
        logger = newLogger;
    }

    /** error */
    public static void e(String message, Throwable error) {
        b_2 current = logger;
        if (current != null) current.log(message, error);
    }
}
