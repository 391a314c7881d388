/*
 * Holds an ordered list of watermark nodes and writes or reads them as a short version tag, a
 * short count, then each node in turn. Both methods take the same item list, which the nodes use
 * when they are saved and restored. Version 0 data loads as plain ReplaceOp nodes; version 1 also
 * turns nodes for grouped items into GroupedReplaceOp.
 */
package com.talsalia.vmark.watermark

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Vector

class WatermarkItemList : Vector<WatermarkNode>() {
    fun itemOrClone(item: WatermarkItem): WatermarkItem {
        // Scans from the end, so the most recently added node for this exact instance supplies the
        // clone; with no match the item itself is returned.
        for (index in size - 1 downTo 0) {
            val node = this[index]
            if (node.item === item) {
                return node.createClone()
            }
        }
        return item
    }

    fun saveToStream(oos: ObjectOutputStream, items: List<WatermarkItem>) {
        // Always writes version 1, so a later load takes the version-1 branch.
        oos.writeShort(1)
        oos.writeShort(size)
        forEach { node ->
            node.saveToStream(oos, items)
        }
    }

    fun loadFromStream(ois: ObjectInputStream, items: List<WatermarkItem>) {
        clear()
        // A version other than 0 or 1 leaves the list empty after clear(), with no error.
        when (ois.readShort().toInt()) {
            0 -> {
                val itemCount = ois.readShort().toInt()
                repeat(itemCount) {
                    add(ReplaceOp(ois, items))
                }
                return
            }

            1 -> {
                val nodeCount = ois.readShort().toInt()
                repeat(nodeCount) {
                    // the node names its base item; groups get a GroupedReplaceOp
                    val node = ReplaceOp(ois, items)
                    val item = node.item
                    add(
                        if (item is GroupedWatermarkItem) {
                            // The group node keeps the original grouped item alongside a cloned
                            // copy of it.
                            GroupedReplaceOp(item, node.createClone() as GroupedWatermarkItem)
                        } else {
                            node
                        }
                    )
                }
            }
        }
    }
}
