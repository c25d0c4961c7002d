package com.miratra.norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread of the start-up jobs: one daemon thread, so re-checks run in the order
 * they were asked for and never keep the program alive.
 */
final class StartupContext {
    private final ExecutorService jobs = Executors.newSingleThreadExecutor(job -> {
        final Thread thread = new Thread(job, "startup-jobs");
        thread.setDaemon(true);
        return thread;
    });

    void runInBackground(final Runnable job) {
        jobs.execute(job);
    }
}
