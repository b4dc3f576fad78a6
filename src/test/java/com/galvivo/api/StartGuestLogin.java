package com.galvivo.api;

import com.birbit.android.jobqueue.JobManager;

import java.lang.reflect.Field;

/**
 * For a test that points the app at the server stand-in after the app's start: the guest sign-in
 * that the start queued goes to the address of the start. The start's job queue is
 * stopped and its workers end (a running attempt first), so that it never reaches the test's server.
 */
public final class StartGuestLogin {
    private StartGuestLogin() {
    }

    public static void stop() throws Exception {
        Field queue = GalviVoApiClient.class.getDeclaredField("jobManager");
        queue.setAccessible(true);
        JobManager jobs = (JobManager) queue.get(GalviVoApiClient.getInstance());
        jobs.stop();
        // the queue answers its count only off the main thread
        Thread workers = new Thread(() -> {
            while (jobs.getActiveConsumerCount() > 0) {
                Thread.yield();
            }
        });
        workers.start();
        workers.join();
    }
}
