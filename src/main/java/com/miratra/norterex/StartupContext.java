package com.miratra.norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One daemon thread for the start-up jobs, run in order. */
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
