/*
 * Checks that the guides found by a first centre snap can re-place a resized item onto the same
 * centre lines.
 */
package com.talsalia.vmark.controls.wedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class SnapGuidesTest {
    @Test
    void resizedItemIsSnappedAgainOntoTheSameCentreLines() {
        Dimension page = new Dimension(1000, 800);
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        Rectangle2D.Double size = item.getBounds(page);
        SnapGuides guides = new GuideSnapper(null, item, page)
                .snap(new Point2D.Double(500 - size.width / 2 + 2, 400 - size.height / 2 - 3), 5.0);

        // A 200x100 rectangle centred on the page centre (500, 400) has its top-left at (400,
        // 350). snapAgain moves it there from (380, 330), keeping both centre alignments from the
        // first snap.
        Point2D.Double pt = guides.snapAgain(new Rectangle2D.Double(380, 330, 200, 100));

        assertEquals(400, pt.x, 1e-9);
        assertEquals(350, pt.y, 1e-9);
    }
}
