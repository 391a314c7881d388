/*
 * A Runnable-like callback whose run may throw any Throwable, checked or unchecked.
 */
package com.talsalia.vmark.util;

@FunctionalInterface
interface ThrowingRunnable {
    public void run() throws Throwable;
}
