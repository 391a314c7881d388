package com.talsalia.vmark.controls;

/**
 * A filter for list views.
 */
public interface ItemFilter<T> {
    boolean accepts(T item);
    int getCellWidth();
}
