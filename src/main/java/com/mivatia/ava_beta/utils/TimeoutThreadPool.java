package com.mivatia.ava_beta.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fixed pool of worker threads in which a task still running timeoutMs after it started is
 * interrupted, so a stuck task cannot hold a thread for ever.
 */
public class TimeoutThreadPool {
    private final ExecutorService workers;
    private final ScheduledExecutorService watchdog = Executors.newSingleThreadScheduledExecutor(TimeoutThreadPool::newDaemon);
    private final long timeoutMs;

    public TimeoutThreadPool(int threads, long timeoutMs) {
        this.workers = Executors.newFixedThreadPool(threads, TimeoutThreadPool::newDaemon);
        this.timeoutMs = timeoutMs;
    }

    /**
     * Daemon threads, so an idle pool does not keep the process alive.
     */
    private static Thread newDaemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "TimeoutThreadPool");
        thread.setDaemon(true);
        return thread;
    }

    public void execute(Runnable task) {
        workers.execute(() -> {
            Thread worker = Thread.currentThread();
            boolean[] finished = {false};
            Future<?> interrupter = watchdog.schedule(() -> {
                synchronized (finished) {
                    if (!finished[0]) {
                        worker.interrupt();
                    }
                }
            }, timeoutMs, TimeUnit.MILLISECONDS);
            try {
                task.run();
            } finally {
                synchronized (finished) {
                    finished[0] = true;
                }
                interrupter.cancel(false);
                // Clears an interrupt that came just as the task finished, so the next task
                // starts clean.
                Thread.interrupted();
            }
        });
    }
}
