/*
 * Searches a list of watermark items, and the direct children of each grouped item, for the same
 * instance or for an equal one. Deeper nesting is not searched.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem

fun isOwnedItem(items: List<WatermarkItem>, item: WatermarkItem): Boolean {
    for (candidate in items) {
        // Identity check, so an equal but distinct copy does not count.
        if (candidate === item) {
            return true
        }
        if (candidate is GroupedWatermarkItem &&
            candidate.items.any { nestedCandidate -> nestedCandidate === item }
        ) {
            return true
        }
    }
    return false
}

fun findEqualItem(items: List<WatermarkItem>, item: WatermarkItem): WatermarkItem? {
    for (candidate in items) {
        if (candidate == item) {
            // Returns the list's own instance rather than the argument.
            return candidate
        }
        if (candidate is GroupedWatermarkItem) {
            val nestedItem = candidate.items.firstOrNull { nestedCandidate -> nestedCandidate == item }
            if (nestedItem != null) {
                return nestedItem
            }
        }
    }
    return null
}
