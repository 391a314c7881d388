/*
 * Exercises WatermarkManager and VideoWatermarkTask through their public methods, with each test
 * building its own manager. The record helper attaches a listener that logs each item event's id
 * together with the item count at that moment. That log shows whether a change was announced
 * before it happened, after it, or both. Per-file overrides are stored in itemGroups under the
 * source name. They are checked both through getItemsFor and through the stored operations.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.ThumbnailJobTest;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The videos and the item list of the batch: adding videos and their output names, replacing, adding, removing, filtering, flattening and per-file overrides. */
class WatermarkManagerTest {

    @BeforeAll
    static void defaultFont() {
        // the default font name is a hidden string; text items need one
        TextWatermarkItem.defaultFontName = "DejaVu Sans";
    }

    /**
     * Makes a shape at the given offset and scale, leaving its anchor and size at the defaults.
     */
    private static ShapeWatermarkItem shape(double x, double y, double scale) {
        ShapeWatermarkItem s = new ShapeWatermarkItem();
        s.setX(x);
        s.setY(y);
        s.setScale(scale);
        return s;
    }

    /** Records each item event as "id:size of the list at that moment". */
    private static List<String> record(WatermarkManager manager) {
        List<String> events = new ArrayList<>();
        manager.addListener(new WatermarkListener() {
            public void onItemEvent(ContentEvent e) { events.add(e.id + ":" + e.items.size()); }
            // State events are ignored; only item events are logged.
            public void onStateEvent(StateEvent e) { }
        });
        return events;
    }

    @Test
    void addFilesTakesTheVideosWhoseOutputNamesKeepTheirExtension(@TempDir Path dir) throws Exception {
        String first = ThumbnailJobTest.makeVideo(dir, "96x128");
        String second = ThumbnailJobTest.makeVideo(dir, "160x120");
        Path out = Files.createDirectory(dir.resolve("out"));
        VideoWatermarkTask task = new VideoWatermarkTask();
        task.outputSettings.setOutputFolder(out.toString());

        // The sources are passed out of order, with a text file between them.
        task.addFiles(Arrays.asList(second, Files.createFile(dir.resolve("notes.txt")).toString(), first));

        // The text file is left out, and first comes before second although it was passed after
        // it. Plain string order would put 160x120 before 96x128, so the result agrees with
        // numeric order.
        assertEquals(Arrays.asList(first, second), task.filePaths);
        List<ItemRecord> entries = task.buildOutputEntries();
        // Output files are placed in the output folder and keep the source's .mp4 extension.
        assertEquals(out.resolve("96x128.mp4").toString(), entries.get(0).outputPath);
        assertEquals(out.resolve("160x120.mp4").toString(), entries.get(1).outputPath);
    }

    @Test
    void replaceItemGivesTheCopyThePlacementOfTheBase() {
        ShapeWatermarkItem base = shape(5, 6, 2);
        base.setAnchor(Anchor.SOUTHEAST);
        base.setRotation(0.3);
        base.setOpacity(100);
        base.setMargin(4);
        base.setShear(0.1);
        ShapeWatermarkItem other = shape(0, 0, 1);
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(base, other);
        List<String> events = record(manager);
        ShapeWatermarkItem copy = new ShapeWatermarkItem();
        // The copy sets only its own color, so every placement value checked below comes from
        // base.
        copy.setColor(Color.RED);

        manager.replaceItem(base, copy, new Dimension(200, 100));

        assertSame(copy, manager.getItems().get(0));
        assertSame(other, manager.getItems().get(1));
        // There is only one event: id 10, with the size of 2 after the swap.
        assertEquals(Arrays.asList("10:2"), events);
        assertEquals(Anchor.SOUTHEAST, copy.getAnchor());
        assertEquals(new Point2D.Double(5, 6), copy.getPosition());
        assertEquals(2.0, copy.getScale());
        assertEquals(0.3, copy.getRotation());
        assertEquals(100, copy.getOpacity());
        assertEquals(4.0, copy.getMargin());
        assertEquals(0.1, copy.getShear());
    }

    @Test
    void replaceItemInsideAGroupReplacesTheGroupAndRejectsUnknownItems() {
        ShapeWatermarkItem first = shape(0, 0, 0.1);
        ShapeWatermarkItem second = shape(20, 0, 0.1);
        GroupedWatermarkItem group = new GroupedWatermarkItem(first, second);
        group.setX(7);
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(shape(0, 0, 1), group);
        ShapeWatermarkItem copy = new ShapeWatermarkItem();
        copy.setColor(Color.RED);

        // second sits inside the group, so the group itself is rebuilt.
        manager.replaceItem(second, copy, new Dimension(200, 100));

        GroupedWatermarkItem replaced = (GroupedWatermarkItem) manager.getItems().get(1);
        // A new group object takes the old group's place and keeps its x of 7.
        assertNotSame(group, replaced);
        assertEquals(7.0, replaced.getX());
        assertEquals(first, replaced.items[0]);
        assertEquals(copy, replaced.items[1]);
        // The copy takes second's x of 20 and points back to the new group.
        assertEquals(20.0, replaced.items[1].getX());
        assertSame(replaced, replaced.items[1].getGroup());
        // The old group is left as it was.
        assertSame(second, group.items[1]);

        // An item that is not in the list is rejected.
        assertThrows(IllegalArgumentException.class, () -> manager.replaceItem(shape(1, 1, 1), new ShapeWatermarkItem(), new Dimension(200, 100)));
        // first is rejected too, because the new group holds an equal copy of first rather than
        // first itself, so first no longer belongs to the manager.
        assertThrows(IllegalArgumentException.class, () -> manager.replaceItem(first, new ShapeWatermarkItem(), new Dimension(200, 100)));
    }

    @Test
    void addAndRemoveItemsNotifyBeforeAndAfterTheChange() {
        ShapeWatermarkItem a = shape(0, 0, 1);
        ShapeWatermarkItem b = shape(10, 0, 1);
        WatermarkManager manager = new WatermarkManager();
        List<String> events = record(manager);

        // Adding logs id 9 with the old size of 0, then id 10 with the new size of 2.
        manager.addItems(a, b);
        assertEquals(Arrays.asList(a, b), manager.getItems());
        assertEquals(Arrays.asList("9:0", "10:2"), events);
        // Adding an item that is already present throws.
        assertThrows(RuntimeException.class, () -> manager.addItems(a));

        events.clear();
        ShapeWatermarkItem moved = a.clone();
        moved.setX(30);
        // b.jpg's override holds a moved copy of a, so removing a must also clear that entry.
        manager.putItemGroup("b.jpg", Arrays.asList(moved, b));
        manager.removeItems(a);
        assertEquals(Arrays.asList(b), manager.getItems());
        // Removing logs id 9 with a size of 2 before the change and id 10 with a size of 1 after
        // it.
        assertEquals(Arrays.asList("9:2", "10:1"), events);
        // The override list for b.jpg remains in the map, but it is empty.
        assertTrue(manager.itemGroups.get("b.jpg").isEmpty());
    }

    @Test
    void filterItemsLooksIntoGroups() {
        ShapeWatermarkItem shape = shape(0, 0, 1);
        TextWatermarkItem text = new TextWatermarkItem();
        ShapeWatermarkItem inGroup = shape(0, 0, 1);
        GroupedWatermarkItem group = new GroupedWatermarkItem(new TextWatermarkItem(), inGroup);
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(shape, text, group);

        // Shapes are found both at top level and inside the group, in list order.
        assertEquals(Arrays.asList(shape, inGroup), manager.filterItems(ShapeWatermarkItem.class));
        // Filtering by the group type returns the group itself, not its children.
        assertEquals(Arrays.asList(group), manager.filterItems(GroupedWatermarkItem.class));
    }

    @Test
    void flattenItemsSplitsAWideGroupByAnchor() {
        Dimension canvas = new Dimension(200, 200);
        ShapeWatermarkItem single = shape(0, 0, 1);
        // The group's two shapes sit 190 apart on a 200x200 canvas.
        GroupedWatermarkItem wide = new GroupedWatermarkItem(shape(0, 0, 0.1), shape(190, 190, 0.1));
        wide.setAnchor(Anchor.NORTHWEST);
        // These two shapes sit only 5 apart.
        GroupedWatermarkItem close = new GroupedWatermarkItem(shape(0, 0, 0.1), shape(5, 5, 0.1));
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(single, wide, close);

        List<WatermarkItem> flat = manager.flattenItems(canvas);

        // The four items are single, the two pieces of wide, and close.
        assertEquals(4, flat.size());
        assertSame(single, flat.get(0));
        // The first piece keeps the group's NORTHWEST anchor.
        assertEquals(Anchor.NORTHWEST, flat.get(1).getAnchor());
        // The second piece is anchored SOUTHEAST and still covers x 190 with a width of 10, the
        // same spot it had in the group.
        assertEquals(Anchor.SOUTHEAST, flat.get(2).getAnchor());
        assertEquals(190.0, flat.get(2).getPositionBounds(canvas).x, 1e-9);
        assertEquals(10.0, flat.get(2).getPositionBounds(canvas).width, 1e-9);
        // The close group is kept as the same object.
        assertSame(close, flat.get(3));
        // without files the preview shows the items as they are
        assertSame(manager.getItems(), manager.getPreviewItems());
    }

    @Test
    void perFileOverridesKeepOnlyChangedItems() {
        ShapeWatermarkItem a = shape(0, 0, 1);
        GroupedWatermarkItem g = new GroupedWatermarkItem(shape(0, 0, 0.1));
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(a, g);
        ShapeWatermarkItem movedA = a.clone();
        movedA.setX(30);
        GroupedWatermarkItem movedG = g.clone();
        movedG.setY(12);

        // movedA differs from a, while g is unchanged.
        manager.putItemGroup("b.jpg", Arrays.asList(movedA, g));
        assertTrue(manager.hasItemGroup("b.jpg"));
        assertFalse(manager.hasItemGroup("c.jpg"));
        List<WatermarkItem> forB = manager.getItemsFor("b.jpg");
        assertEquals(movedA, forB.get(0));
        // The override's item comes back equal to movedA but as a separate object.
        assertNotSame(movedA, forB.get(0));
        // Unchanged items are returned as the shared objects.
        assertSame(g, forB.get(1));
        // Without an override, the shared list itself is returned.
        assertSame(manager.getItems(), manager.getItemsFor("c.jpg"));

        manager.putItemGroup("b.jpg", Arrays.asList(a, movedG));
        // Only the changed group is stored, as a GroupedReplaceOp in the first position of b.jpg's
        // list.
        assertTrue(manager.itemGroups.get("b.jpg").get(0) instanceof GroupedReplaceOp);
        assertEquals(12.0, manager.getItemsFor("b.jpg").get(1).getY());

        // Copies that equal the shared items change nothing, so the override is dropped.
        manager.putItemGroup("b.jpg", Arrays.asList(a.clone(), g.clone()));
        assertFalse(manager.hasItemGroup("b.jpg"));

        manager.putItemGroup("d.jpg", Arrays.asList(movedA, g));
        manager.clearItemGroups();
        assertFalse(manager.hasItemGroup("d.jpg"));
        manager.putItemGroup("d.jpg", Arrays.asList(movedA, g));
        // Replacing the items drops every override as well.
        manager.setItems(shape(1, 1, 1));
        assertFalse(manager.hasItemGroup("d.jpg"));
    }
}
