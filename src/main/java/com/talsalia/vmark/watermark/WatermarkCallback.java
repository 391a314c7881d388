/*
 * Functional interface that hands a sortable item to the code registered for onApply.
 */
package com.talsalia.vmark.watermark;

@FunctionalInterface
public interface WatermarkCallback {
    void onApply(SortableItem sortableItem);
}
