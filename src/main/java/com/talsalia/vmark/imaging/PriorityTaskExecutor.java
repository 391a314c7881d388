package com.talsalia.vmark.imaging;

import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityTaskExecutor {
    private static final String errorMessage;

    /**
     * Executor backend
     */
    protected final ThreadPoolExecutor executor;

    /**
     * Creates priority task executor
     *
     * @param maxThreads  Maximum concurrent threads.
     *                    If 1 then only one thread will work on background
     *                    tasks.
     */
    protected PriorityTaskExecutor(int maxThreads) {
        if (maxThreads <= 0)
            throw new RuntimeException(errorMessage);

        final Comparator<Runnable> comparator = (r, r2) -> ((PriorityTask)r2).getPriority() - ((PriorityTask)r).getPriority();
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(100, comparator);

        this.executor = new ThreadPoolExecutor(maxThreads, maxThreads,
                10, TimeUnit.SECONDS, queue, new NamedThreadFactory());
    }

    @Override
    protected void finalize() throws Throwable {
        this.executor.shutdownNow();
        super.finalize();
    }

    /**
     * @return {@code true}   executor has worker threads
     *          {@code false}  executor has no worker threads
     */
    public boolean hasWorkers() {
        try {
            return this.executor.getPoolSize() > 0;
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * Clears task queue
     */
    public void clearQueue() {
        this.executor.getQueue().drainTo(new Vector<>());
    }

    /**
     * Submits task to executor queue
     *
     * @param task    Task to execute
     */
    protected void submit(PriorityTask task) {
        this.executor.execute(task);
    }

    public static void setBuffer(int[] buf) {
        buffer = buf;
    }

    public static int[] getBuffer() {
        return buffer;
    }

    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    /**
     * Restores a string constant stored in scrambled form
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 7) {
                case 0: key = 143; break;
                case 1: key = 227; break;
                case 2: key = 84; break;
                case 3: key = 95; break;
                case 4: key = 113; break;
                case 5: key = 88; break;
                default: key = 217; break;
            }
            chars[i] = (char) (chars[i] ^ (102 ^ key));
            i++;
        }

        return new String(chars).intern();
    }

    private static int[] buffer;

    static {
        setBuffer(new int[1]);
        errorMessage = decode("");
    }
}
