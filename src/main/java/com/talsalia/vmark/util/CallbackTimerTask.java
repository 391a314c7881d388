package com.talsalia.vmark.util;

import java.util.TimerTask;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = "", d2 = {"com/talsalia/vmark/util/J",
        "Ljava/util/TimerTask;", "(Lkotlin/jvm/functions/Function0;)V", "run", "", "core"})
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
