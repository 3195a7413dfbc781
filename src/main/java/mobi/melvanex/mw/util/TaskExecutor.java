/*
 * Hands runnables to a fixed pool of n threads; extra work waits in the pool's queue until a
 * thread is free.
 */
package mobi.melvanex.mw.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs blocking work on at most n daemon threads named after the executor.
 */
public class TaskExecutor {
    private final ExecutorService executor;

    public TaskExecutor(final String name, int n) {
        executor = Executors.newFixedThreadPool(n, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are numbered from 1 per executor, such as name-1 and name-2. As daemons,
                // they do not keep the JVM alive once the other threads end.
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
