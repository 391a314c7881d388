/*
 * Checks that a default image item dragged near the centre of a 1000x800 page snaps onto both
 * centre lines.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.watermark.items.ImageWatermarkItem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Dimension
import java.awt.geom.Point2D

class GuideSnapperTest {
    @Test
    fun itemDraggedNearThePageCentreSnapsOntoBothCentreLines() {
        val item = ImageWatermarkItem()
        val size = item.getBounds(Dimension(1000, 800))
        val snapper = GuideSnapper(null, item, Dimension(1000, 800))

        // The top-left is 3 right and 2 up from the centred position (500 - w/2, 400 - h/2). Both
        // offsets are within the 5.0 tolerance, so snap returns the centred point with two guide
        // lines.
        val guides = snapper.snap(Point2D.Double(500 - size.width / 2 + 3, 400 - size.height / 2 - 2), 5.0)!!

        assertEquals(500 - size.width / 2, guides.pt.x, 1e-9)
        assertEquals(400 - size.height / 2, guides.pt.y, 1e-9)
        assertEquals(2, guides.lines.size)
    }
}
