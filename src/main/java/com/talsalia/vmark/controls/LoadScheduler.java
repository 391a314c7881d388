/*
 * Base for schedulers that run image loads on a PriorityTaskExecutor with a fixed number of
 * threads. Subclasses build and submit tasks in createRequest, and this class can cancel a
 * request's tasks or tell whether it has left the queue.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.PriorityTask;
import com.talsalia.vmark.imaging.PriorityTaskExecutor;

public abstract class LoadScheduler<T> extends PriorityTaskExecutor {

    public LoadScheduler(int threadsCount) {
        super(threadsCount);
    }

    /**
     * Removes each of the request's tasks from the executor.
     */
    public void cancel(LoadRequest request) {
        PriorityTask[] tasks = request.tasks;
        boolean skipCount = ScrollableListView.isSuspended();
        PriorityTask[] array = tasks;
        for (int length = array.length, i = 0; i < length; ++i) {
            PriorityTask task = array[i];
            this.executor.remove(task);
            if (skipCount) {
                break;
            }
        }
    }

    /**
     * Only the first task is checked. A request counts as dispatched once that task is no longer
     * queued, which also covers a task removed by cancel. A null request reports false.
     */
    public boolean isDispatched(LoadRequest request) {
        if (request != null) {
            return !this.executor.getQueue().contains(request.tasks[0]);
        }
        else {
            return false;
        }
    }

    public abstract LoadRequest createRequest(T item, int size, ImageCallback<T> callback);

}
