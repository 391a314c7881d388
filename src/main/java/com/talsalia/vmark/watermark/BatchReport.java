/*
 * Collects one result per processed file and answers whether any or all of them failed, where a
 * failed item is one with an empty output path.
 */
package com.talsalia.vmark.watermark;

import java.util.Vector;

/**
 * The results of a batch, one per file.
 */
public class BatchReport extends Vector<SortableItem> {
    private static final long serialVersionUID = -2906415468213544712L;

    public boolean hasErrors() {
        for (SortableItem item : this) {
            if (item.isFailed())
                return true;
        }
        return false;
    }

    /**
     * An empty report counts as all failed, while `hasErrors` returns false for it.
     */
    public boolean allFailed() {
        for (SortableItem item : this) {
            if (!item.isFailed())
                return false;
        }
        return true;
    }
}
