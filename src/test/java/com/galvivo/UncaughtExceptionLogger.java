package com.galvivo;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: gives each test JVM a default handler for uncaught exceptions before any app
 * starts, so that the app's crash handler hands on to it (it prints the crash) rather than ending
 * the JVM. Robolectric closes an app start's database when its test ends, and a background thread
 * of that start may still be reading it.
 */
public class UncaughtExceptionLogger extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught exception on " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
