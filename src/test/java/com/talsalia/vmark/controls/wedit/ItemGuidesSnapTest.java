/*
 * Checks that a dragged item snaps to the edge of another item on the page, and only within the
 * tolerance.
 */
package com.talsalia.vmark.controls.wedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemGuidesSnapTest {
    @Test
    void draggedItemLinesUpWithTheEdgeOfAnotherItemWithinTheTolerance() {
        Dimension page = new Dimension(1000, 800);
        ShapeWatermarkItem other = new ShapeWatermarkItem(); // 100x100 at (200, 600)
        other.setAnchor(Anchor.NORTHWEST);
        other.setX(200);
        other.setY(600);
        ShapeWatermarkItem dragged = new ShapeWatermarkItem(); // 50x50
        dragged.setScale(0.5);
        GuideSnapper snapper = new GuideSnapper(List.of(other, dragged), dragged, page);

        // An x of 203 is 3 from the other item's left edge at 200, within 5, so x snaps to 200.
        // The y of 100 aligns with nothing and stays, which leaves a single guide.
        SnapGuides guides = snapper.snap(new Point2D.Double(203, 100), 5.0);
        assertEquals(new Point2D.Double(200, 100), guides.getPt());
        assertEquals(1, guides.getLines().size());

        // At 207 the gap is 7, beyond the tolerance, and with no line matched snap returns null
        // instead of unchanged guides.
        assertNull(snapper.snap(new Point2D.Double(207, 100), 5.0));
    }
}
