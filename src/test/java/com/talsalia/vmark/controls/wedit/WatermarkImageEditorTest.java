/*
 * Exercises WatermarkImageEditor over a WatermarkManager's items. setImage loads a file and fits
 * the template items to it. Selection resolves to the manager's own items, manager changes reach
 * the editor and its listeners, and previews are cached per size and re-rendered after a delay.
 * Each test writes an orange PNG into a temporary folder through png() and loads it into a fresh
 * editor.
 */
package com.talsalia.vmark.controls.wedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevex.FreeImageLibrary;
import com.talsalia.vmark.watermark.WatermarkManager;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatermarkImageEditorTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void loadLibrary() {
        FreeImageLibrary.load();
    }

    /** An orange PNG of the given size. */
    private String png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        // Every call writes the same photo.png, so a later call in one test overwrites the earlier
        // file.
        Path file = dir.resolve("photo.png");
        ImageIO.write(image, "png", file.toFile());
        return file.toString();
    }

    @Test
    void settingTheImageLoadsItAndTemplateItemsKeepTheirShareOfIt() throws Exception {
        ShapeWatermarkItem shape = new ShapeWatermarkItem();
        shape.setX(40);
        // The item is laid out relative to a 400x200 canvas, twice the size of the image loaded
        // below.
        shape.applyCanvas(new Dimension(400, 200)); // laid out on a 400x200 template canvas
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(new ShapeWatermarkItem(), shape);
        WatermarkImageEditor editor = new WatermarkImageEditor(manager);
        AtomicInteger events = new AtomicInteger();
        // The listener counts every event, whatever its name or value.
        editor.addListener((value, name) -> events.incrementAndGet());

        // setImage takes a path; a failed load is covered by the second editor below.
        editor.setImage(png(200, 100));

        assertEquals(new Dimension(200, 100), editor.getImageSize());
        assertFalse(editor.isImageEmpty());
        assertTrue(events.get() > 0);
        // The editor keeps the manager's own item instances in manager order, so index 1 is the
        // same shape object.
        assertSame(shape, editor.getItems().get(1));
        // A 50x50 box at (95, 25) on the 200x100 image shows the size and offset were scaled with
        // the half-size image instead of being kept in canvas pixels.
        assertEquals(new Rectangle2D.Double(95, 25, 50, 50), shape.getBounds(editor.getImageSize()));

        WatermarkImageEditor other = new WatermarkImageEditor(manager);
        // A missing file makes setImage throw IIOException, and the fresh editor keeps an empty
        // image name and reports itself empty.
        assertThrows(IIOException.class, () -> other.setImage(dir.resolve("missing.png").toString()));
        assertEquals("", other.getImage());
        assertTrue(other.isImageEmpty());
    }

    @Test
    void selectionTakesOwnedItemsEqualCopiesAndIndexesButNoForeignItem() throws Exception {
        ShapeWatermarkItem shape = new ShapeWatermarkItem();
        ShapeWatermarkItem member = new ShapeWatermarkItem();
        member.setX(7);
        WatermarkManager manager = new WatermarkManager();
        // member sits inside a group, so selection has to look into grouped items.
        manager.setItems(shape, new GroupedWatermarkItem(new ShapeWatermarkItem(), member));
        WatermarkImageEditor editor = new WatermarkImageEditor(manager);
        editor.setImage(png(200, 100));

        // A clone equal to member resolves to the original member inside the group, not to the
        // clone passed in.
        editor.setSelectedItem(member.clone());
        assertSame(member, editor.getSelectedItem());
        editor.setSelectedItemIndex(0);
        assertSame(shape, editor.getSelectedItem());
        // Out-of-range index 5 clears the selection instead of throwing.
        editor.setSelectedItemIndex(5);
        assertNull(editor.getSelectedItem());
        ShapeWatermarkItem foreign = new ShapeWatermarkItem();
        // x is changed so the item equals no owned item; a default item could match the default
        // shape at index 0.
        foreign.setX(99);
        // An item with no owned counterpart is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> editor.setSelectedItem(foreign));
    }

    @Test
    void itemChangesOfTheTemplateReachTheEditor() throws Exception {
        ShapeWatermarkItem shape = new ShapeWatermarkItem();
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(shape);
        WatermarkImageEditor editor = new WatermarkImageEditor(manager);
        editor.setImage(png(200, 100));
        editor.setSelectedItem(shape);

        ShapeWatermarkItem added = new ShapeWatermarkItem();
        // Adding to the manager reaches the editor: the selection is cleared and the new item
        // appears at index 1.
        manager.addItems(added);
        assertNull(editor.getSelectedItem());
        assertSame(added, editor.getItems().get(1));

        AtomicInteger events = new AtomicInteger();
        // The listener is registered only after addItems, so only the later change is counted, and
        // one setX yields exactly one event.
        editor.addListener((value, name) -> events.incrementAndGet());
        added.setX(3);
        assertEquals(1, events.get());
    }

    @Test
    void previewIsScaledAndANewSizeIsRenderedOnlyAfterASecond() throws Exception {
        WatermarkImageEditor editor = new WatermarkImageEditor(new WatermarkManager());
        editor.setImage(png(200, 100));

        // A 50x25 request on the 200x100 image gives a 50x25 preview of the orange photo.
        BufferedImage small = editor.getImagePreview(new Dimension(50, 25), false);
        assertEquals(50, small.getWidth());
        assertEquals(25, small.getHeight());
        assertEquals(Color.ORANGE.getRGB(), small.getRGB(20, 10));
        // The same size again returns the cached instance, whichever flag is passed.
        assertSame(small, editor.getImagePreview(new Dimension(50, 25), true));

        CountDownLatch rendered = new CountDownLatch(1);
        editor.addListener((value, name) -> {
            // Only events delivered on the event dispatch thread count, which is where the delayed
            // render announces itself.
            if (SwingUtilities.isEventDispatchThread()) rendered.countDown();
        });
        long start = System.nanoTime();
        // Two requests for a new size with the flag true both return the old 50x25 preview at once
        // instead of rendering.
        assertSame(small, editor.getImagePreview(new Dimension(100, 50), true));
        assertSame(small, editor.getImagePreview(new Dimension(100, 50), true));
        assertTrue(rendered.await(5, TimeUnit.SECONDS));
        // The new render is announced no sooner than about a second after the request; 950 ms
        // leaves room for timer slack.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(950));
        // Once announced, the same request returns the 100-pixel-wide render.
        assertEquals(100, editor.getImagePreview(new Dimension(100, 50), true).getWidth());
    }
}
