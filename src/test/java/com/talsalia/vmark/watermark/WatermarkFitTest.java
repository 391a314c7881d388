/*
 * Saves a template of five shapes and loads it into a batch whose first video matches the 200x100
 * canvas used below. Items given a 1000x1000 reference through applyCanvas are scaled by the
 * square root of the area ratio. The other items are shrunk or moved so that they fit inside the
 * frame.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talsalia.vmark.ThumbnailJobTest;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A template loaded for a batch is fitted to the frame of the first video of the batch. */
class WatermarkFitTest {

    /**
     * Makes a square shape with the given side, anchor and offset.
     */
    private static ShapeWatermarkItem shape(double side, Anchor anchor, double x, double y) {
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        item.setScaledSize(new DoubleSize(side, side));
        item.setAnchor(anchor);
        item.setX(x);
        item.setY(y);
        return item;
    }

    @Test
    void loadedTemplateIsFittedToTheFirstVideo(@TempDir Path dir) throws Exception {
        ShapeWatermarkItem hidden = shape(20, Anchor.CENTER, 0, 0);
        // With opacity 0, this item is the one missing from the four loaded back, since the
        // remaining items line up by index.
        hidden.setOpacity(0);
        Dimension reference = new Dimension(1000, 1000);
        ShapeWatermarkItem tiny = shape(20, Anchor.CENTER, 0, 0);
        // Records 1000x1000 as the frame this item was sized for.
        tiny.applyCanvas(reference);
        ShapeWatermarkItem relative = shape(400, Anchor.CENTER, 0, 0);
        relative.applyCanvas(reference);
        ShapeWatermarkItem huge = shape(300, Anchor.NORTHWEST, 0, 0);
        ShapeWatermarkItem away = shape(20, Anchor.NORTHWEST, 500, -100);
        WatermarkManager template = new WatermarkManager();
        template.setItems(hidden, tiny, relative, huge, away);
        Path file = dir.resolve("template");
        WatermarkLoader.saveItems(template, file);

        WatermarkManager batch = new WatermarkManager();
        batch.filePaths.add(ThumbnailJobTest.makeVideo(dir, "200x100"));
        WatermarkLoader.loadItems(batch, file);

        List<WatermarkItem> items = batch.getItems();
        Dimension canvas = new Dimension(200, 100);
        assertEquals(4, items.size());
        // Fitting the tiny shape would give 20 * sqrt(0.02), about 2.8; MIN_SIZE is the width it
        // ends up with.
        assertEquals(WatermarkItem.MIN_SIZE, items.get(0).getScaledSize().width, 1e-6);
        Rectangle2D.Double scaled = items.get(1).getPositionBounds(canvas);
        // The area ratio is 200*100 / (1000*1000) = 0.02, so the side of 400 becomes 400 *
        // sqrt(0.02), about 56.6, still centered at (100, 50).
        assertEquals(400 * Math.sqrt(0.02), scaled.width, 1e-6);
        assertEquals(100, scaled.getCenterX(), 1e-6);
        assertEquals(50, scaled.getCenterY(), 1e-6);
        // The 300 shape had no reference frame, so it is shrunk to the frame height of 100.
        assertEquals(100, items.get(2).getScaledSize().width, 1e-6);
        // The shape placed at x 500, y -100 is pulled back inside the frame, with its right edge
        // at 200 and its top at 0.
        assertEquals(new Rectangle2D.Double(180, 0, 20, 20), items.get(3).getPositionBounds(canvas));
    }
}
