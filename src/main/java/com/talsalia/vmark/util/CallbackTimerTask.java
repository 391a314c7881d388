/*
 * Wraps a no-argument callback as a TimerTask, so each timer firing invokes it and discards its
 * return value.
 */
package com.talsalia.vmark.util;

import java.util.TimerTask;

import kotlin.jvm.functions.Function0;

public final class CallbackTimerTask
        extends TimerTask {
    final Function0 callback;

    @Override
    public void run() {
        this.callback.invoke();
    }

    CallbackTimerTask(Function0 callback) {
        super();
        this.callback = callback;
    }
}
