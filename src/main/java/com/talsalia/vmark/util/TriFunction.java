/*
 * Three-argument function; andThen feeds its result to a further function, applied anew on each
 * call of the composed function.
 */
package com.talsalia.vmark.util;

import java.util.function.Function;

@FunctionalInterface
public interface TriFunction<T, U, B, R> {
    public R apply(T first, U second, B third);

    public default <V> TriFunction<T, U, B, V> andThen(Function<? super R, ? extends V> function) {
        return (t, u, b) -> function.apply(this.apply(t, u, b));
    }
}
