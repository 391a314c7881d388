package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.watermark.Anchor;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WatermarkTileIteratorTest {

    private static ShapeWatermarkItem square(double x, double y) {
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        item.setScaledSize(new DoubleSize(20, 20));
        item.setAnchor(Anchor.NORTHWEST);
        item.setX(x);
        item.setY(y);
        return item;
    }

    private static List<Rectangle2D.Double> tiles(WatermarkItem item) {
        Dimension image = new Dimension(100, 100);
        List<Rectangle2D.Double> tiles = new ArrayList<>();
        new WatermarkTileIterator(item, item.getBounds(image), image, null).forEachRemaining(tiles::add);
        return tiles;
    }

    @Test
    void tilesRepeatTheItemOverTheImageAndBeyondItWhenRotated() {
        // cell = side 20 + gap 0.5 * 20; the grid runs through the item and starts above and left of the image
        ShapeWatermarkItem item = square(50, 50);
        List<Rectangle2D.Double> plain = tiles(item);
        assertEquals(16, plain.size());
        assertEquals(new Rectangle2D.Double(-10, -10, 20, 20), plain.get(0));
        assertEquals(new Rectangle2D.Double(80, -10, 20, 20), plain.get(3));
        assertEquals(new Rectangle2D.Double(-10, 20, 20, 20), plain.get(4));
        assertTrue(plain.contains(new Rectangle2D.Double(50, 50, 20, 20)));
        assertEquals(new Rectangle2D.Double(80, 80, 20, 20), plain.get(15));

        // turned by 45 degrees, the grid must also reach the image corners turned back into the item's frame
        item.setRotation(Math.PI / 4);
        List<Rectangle2D.Double> turned = tiles(item);
        assertEquals(30, turned.size());
        assertEquals(new Rectangle2D.Double(-40, -10, 20, 20), turned.get(0));
        assertEquals(new Rectangle2D.Double(110, 110, 20, 20), turned.get(29));

        // a grouped item is tiled in the group's frame (offset by the group's place) and turned with the group
        ShapeWatermarkItem child = square(0, 0);
        GroupedWatermarkItem group = new GroupedWatermarkItem(child);
        group.setAnchor(Anchor.NORTHWEST);
        group.setX(50);
        group.setY(50);
        group.setRotation(Math.PI / 4);
        List<Rectangle2D.Double> grouped = tiles(child);
        assertEquals(42, grouped.size());
        assertEquals(new Rectangle2D.Double(-90, -60, 20, 20), grouped.get(0));
        assertEquals(new Rectangle2D.Double(90, 90, 20, 20), grouped.get(41));
    }
}
