/*
 * Checks that an executor with one worker runs waiting tasks in priority order, highest first.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class PriorityTaskExecutorTest {
    /**
     * Wraps a fixed priority and a body as a PriorityTask.
     */
    static PriorityTask task(int priority, Runnable body) {
        return new PriorityTask() {
            public int getPriority() {
                return priority;
            }

            public void run() {
                body.run();
            }
        };
    }

    @Test
    void queuedTasksRunHighestPriorityFirst() throws Exception {
        PriorityTaskExecutor executor = new PriorityTaskExecutor(1) {};
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        List<Integer> order = new CopyOnWriteArrayList<>();
        // The first task holds the single worker until release, so the next two wait in the queue
        // and are ordered by priority instead of submission order.
        executor.submit(task(0, () -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            done.countDown();
        }));
        executor.submit(task(1, () -> { order.add(1); done.countDown(); }));
        executor.submit(task(5, () -> { order.add(5); done.countDown(); }));
        release.countDown();

        // Waits at most five seconds; if the tasks have not finished by then, the order check
        // below fails.
        done.await(5, TimeUnit.SECONDS);
        assertEquals(List.of(5, 1), order);
        // Stops the worker thread so it does not outlive the test.
        executor.executor.shutdown();
    }
}
