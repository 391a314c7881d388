/*
 * Receives list, cell size, single item (by index) and selection changes.
 */
package com.talsalia.vmark.controls;

public interface ItemCollectionListener {
    void itemsChanged();
    void cellSizeChanged();
    void itemChanged(int index);
    void selectionChanged();
}
