/*
 * Groups the tasks behind one load so a scheduler can cancel them or check whether they have
 * started.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.PriorityTask;

public class LoadRequest {
    public LoadRequest(PriorityTask task) {
        this.tasks = new PriorityTask[]{task};
    }
    public LoadRequest(PriorityTask[] tasks) {
        // The array is kept as passed, so later changes made by the caller are visible here.
        this.tasks = tasks;
    }
    public final PriorityTask[] tasks;
}
