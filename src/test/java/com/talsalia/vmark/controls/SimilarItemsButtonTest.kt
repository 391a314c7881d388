/*
 * Gives a SimilarItemsButton a getter and a setter for opacity and fires its action: the value
 * read from self, 100, is written into the other item, replacing its 200.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.watermark.items.ImageWatermarkItem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.event.ActionEvent
import java.util.Vector

class SimilarItemsButtonTest {
    @Test
    fun applyToAllCopiesTheValueToEverySimilarItem() {
        val self = ImageWatermarkItem()
        val other = ImageWatermarkItem()
        self.opacity = 100
        other.opacity = 200
        val button = SimilarItemsButton(Vector(listOf(self, other)), self,
            { item: ImageWatermarkItem -> item.opacity }, { item: ImageWatermarkItem, value: Int -> item.opacity = value })

        button.action.actionPerformed(ActionEvent(button, ActionEvent.ACTION_PERFORMED, null))

        assertEquals(100, other.opacity)
    }
}
