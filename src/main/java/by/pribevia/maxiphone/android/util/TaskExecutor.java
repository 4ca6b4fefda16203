/*
 * Keeps one shared cached thread pool in a static field. initExecutor creates it when it is absent
 * or shut down, execute hands tasks to it, and shutdownExecutor stops it and clears the field.
 */
package by.pribevia.maxiphone.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class to use common executor instance for different threads
 */
public class TaskExecutor {
    private static ExecutorService executor = null;

    public synchronized static void initExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = null;
            executor = Executors.newCachedThreadPool();
        }
    }

    public static void execute(Runnable task) {
        // initExecutor must run first, because the field is read here without a null check.
        executor.execute(task);
    }

    public synchronized static void shutdownExecutor() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }
}
