/*
 * Inserting "b" at index 1 shifts "c" from 1 to 2, so indexOf follows the list order, not the
 * order of insertion.
 */
package com.talsalia.vmark.controls

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ItemCollectionTest {
    @Test
    fun insertingInTheMiddleKeepsTheIndexOfLaterItems() {
        val list = ItemCollection<String>(IconLoader())
        list.insertItem(0, "a")
        list.insertItem(1, "c")
        list.insertItem(1, "b")
        assertEquals(2, list.indexOf("c"))
        assertEquals(1, list.indexOf("b"))
    }
}
