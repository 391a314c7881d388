/*
 * Lets a Kotlin three-argument function serve as a TriFunction by forwarding all three arguments
 * and returning its result unchanged.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.TriFunction;

final class FunctionAdapter implements TriFunction {
    private final kotlin.jvm.functions.Function3 function;

    @Override
    public final Object apply(Object t, Object p1, Object p2) {
        return this.function.invoke(t, p1, p2);
    }

    FunctionAdapter(kotlin.jvm.functions.Function3 function) {
        this.function = function;
    }
}
