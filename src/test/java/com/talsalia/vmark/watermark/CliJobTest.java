/*
 * Builds a manager with a red 40x40 shape and a group that holds a small shape anchored top-left.
 * It adds a per-file override for b.jpg that moves only the group. The manager's state and a
 * two-entry record list are written to bytes and read back into new objects. The items read for
 * each record are then compared with the originals and drawn onto an image.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The worker's input (state file and record list) as the CLI reads it, rendered as the CLI renders it. */
class CliJobTest {

    @Test
    void stateAndRecordsReadBackAndRender() throws Throwable {
        ShapeWatermarkItem shape = new ShapeWatermarkItem();
        shape.setColor(Color.RED);
        // This shape is drawn over the middle of the image, so the red check at (50, 50) depends
        // on it, while (90, 90) lies outside it.
        shape.setScaledSize(new com.talsalia.vmark.imaging.DoubleSize(40, 40));
        ShapeWatermarkItem small = new ShapeWatermarkItem();
        // No color is set on this shape; the white expected at (5, 5) comes from it, placed in the
        // top-left corner of the black new image.
        small.setScaledSize(new com.talsalia.vmark.imaging.DoubleSize(10, 10));
        GroupedWatermarkItem group = new GroupedWatermarkItem(small);
        group.setAnchor(Anchor.NORTHWEST);
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(shape, group);
        // a per-file override of the group only: the node list starts with the group, not item 0
        GroupedWatermarkItem moved = group.clone();
        moved.setX(30);
        manager.itemGroups.put("b.jpg", new WatermarkItemList());
        // The map key is the same source path that getItemsFor is later called with.
        manager.itemGroups.get("b.jpg").add(new GroupedReplaceOp(group, moved));

        ByteArrayOutputStream state = new ByteArrayOutputStream();
        manager.writeState(state);
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        ItemRecord.writeList(list, Arrays.asList(new ItemRecord("a.jpg", "out/a.jpg", 0, 2), new ItemRecord("b.jpg", "out/b.jpg", 1, 2)));

        WatermarkManager read = new WatermarkManager();
        read.readState(new ByteArrayInputStream(state.toByteArray()));
        List<ItemRecord> records = ItemRecord.readList(new ByteArrayInputStream(list.toByteArray()));

        assertEquals(2, records.size());
        assertEquals("out/b.jpg", records.get(1).outputPath);
        assertEquals(1, records.get(1).index);
        // b.jpg's list holds the unchanged shape first and the moved group, at x 30, second.
        List<WatermarkItem> forB = read.getItemsFor(records.get(1).sourcePath);
        assertEquals(30.0, forB.get(1).getX());
        assertEquals(shape, forB.get(0));

        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        // a.jpg has no override, so it is drawn with the shared items.
        WatermarkProcessor.Companion.applyWatermark(image, new ImageInfo("a.jpg", 100, 100, 0, 2, new java.util.Date()), read.getItemsFor("a.jpg"), false, false);
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 50));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(5, 5));
        assertNotEquals(Color.RED.getRGB(), image.getRGB(90, 90));
        // List equality compares element by element, so the read items match the originals
        // whichever list class holds them.
        assertTrue(new Vector<>(read.getItems()).equals(manager.getItems()));
    }
}
