// Stand-in for the Parse Android SDK (in-memory): the bolts Task that the *InBackground calls return.
package com.parse.boltsinternal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "parse-background");
        thread.setDaemon(true);
        return thread;
    });
    public static final Executor UI_THREAD_EXECUTOR = command -> new Handler(Looper.getMainLooper()).post(command);

    private final Object lock = new Object();
    private boolean completed;
    private TResult result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<>();

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        task.runOn(callable, BACKGROUND_EXECUTOR);
        return task;
    }

    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    public void waitForCompletion() throws InterruptedException {
        synchronized (lock) {
            while (!completed) {
                lock.wait();
            }
        }
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        Callable<TContinuationResult> next = () -> continuation.then(this);
        Task<TContinuationResult> task = new Task<>();
        Runnable start = () -> task.runOn(next, executor);
        synchronized (lock) {
            if (!completed) {
                continuations.add(start);
                return task;
            }
        }
        start.run();
        return task;
    }

    private void runOn(Callable<TResult> callable, Executor executor) {
        executor.execute(() -> {
            try {
                finish(callable.call(), null);
            } catch (Exception e) {
                // A CancellationException from the callable is stored here as an ordinary error,
                // so isFaulted turns true; bolts instead marks such a task cancelled and not
                // faulted, and this stub has no cancelled state at all.
                finish(null, e);
            }
        });
    }

    private void finish(TResult result, Exception error) {
        List<Runnable> waiting;
        synchronized (lock) {
            this.result = result;
            this.error = error;
            completed = true;
            lock.notifyAll();
            waiting = continuations;
            continuations = null;
        }
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }
}
