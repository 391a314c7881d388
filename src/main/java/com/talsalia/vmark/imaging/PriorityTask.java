package com.talsalia.vmark.imaging;

/**
 * Interface: runnable with priority.
 *
 * Priorities can be negative or positive integer.
 *
 * The higher priority, the higher
 * the runnable's runtime priority.
 *
 */
public interface PriorityTask extends Runnable {
    public int getPriority();
}
