/*
 * Callback for a changed value, which passes the new item, and for a selection change, which
 * passes no details.
 */
package com.talsalia.vmark.controls;

public interface ValueListener<T> {
    void onValueChanged(T item);
    void onSelectionChanged();
}
