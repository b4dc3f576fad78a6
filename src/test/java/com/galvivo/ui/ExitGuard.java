package com.galvivo.ui;

import java.security.Permission;

/**
 * The app restarts itself by ending its process (DatabaseDebugHelper.restartApp calls
 * System.exit). Installed by a test, this counts that exit and refuses it with a
 * SecurityException, so the test run goes on.
 */
public final class ExitGuard extends SecurityManager {
    public static int exits;

    public static void install() {
        exits = 0;
        System.setSecurityManager(new ExitGuard());
    }

    public static void remove() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    @Override
    public void checkExit(int status) {
        exits++;
        throw new SecurityException("the app restarts");
    }
}
