/*
 * Runs commands on a lazily created single-thread executor shared by the whole class, or runs them
 * directly when the caller is the thread stored in worker.
 */
package worker;

import tasks.ContextRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import threads.NamedThreadFactory;

/**
 * Keeps tasks in submission order by running them on a single shared
 * worker thread.
 */
public final class SerialWorker extends Thread {
    public static final Logger log = Logger.getLogger(SerialWorker.class.getName());
    public static final NamedThreadFactory _fun_ = new NamedThreadFactory(1);

    public static SerialWorker worker;
    public static ExecutorService executor;
    public static int executeCount = 0;

    public static void execute(Runnable command) {
        // While worker is null, no thread matches it, so every command is queued.
        if (Thread.currentThread() == worker) {
            command.run();
        } else {
            enqueue(command);
        }
    }

    public static void enqueue(Runnable command) {
        Executor executorSnapShot;
        // Checking and creating under the class lock means concurrent first calls make only one
        // executor; the task is then submitted outside the lock through the snapshot.
        synchronized (SerialWorker.class) {
            executeCount++;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(_fun_);
            }
            executorSnapShot = executor;
        }
        executorSnapShot.execute(new ContextRunnable(command, 2));
    }

    public SerialWorker(Runnable runnable) {
        super(runnable);
    }
}
