package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.watermark.Anchor;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class WatermarkItemTest {

    @Test
    void itemLaidOutOnOneCanvasKeepsItsShareAndCornerOnALargerOne() {
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        item.setScaledSize(new DoubleSize(20, 20));
        item.setAnchor(Anchor.SOUTHEAST);
        item.setMargin(5);
        Dimension small = new Dimension(100, 100);
        assertEquals(new Rectangle2D.Double(75, 75, 20, 20), item.getPositionBounds(small));
        item.applyCanvas(small);

        Dimension large = new Dimension(200, 200);
        Rectangle2D drawn = item.getTransform(large, false).createTransformedShape(item.getBounds(large)).getBounds2D();
        assertEquals(150, drawn.getX(), 1e-9);
        assertEquals(150, drawn.getY(), 1e-9);
        assertEquals(40, drawn.getWidth(), 1e-9);
        assertEquals(40, drawn.getHeight(), 1e-9);
    }
}
