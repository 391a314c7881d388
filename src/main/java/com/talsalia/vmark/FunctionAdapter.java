package com.talsalia.vmark;

import com.talsalia.vmark.util.TriFunction;

final class FunctionAdapter implements TriFunction {
    private final kotlin.jvm.i_2 function;

    @Override
    public final Object apply(Object t, Object p1, Object p2) {
        return this.function.a(t, p1, p2);
    }

    FunctionAdapter(kotlin.jvm.i_2 function) {
        this.function = function;
    }
}
