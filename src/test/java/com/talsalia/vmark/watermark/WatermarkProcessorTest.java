/*
 * Writes watermarked images through WatermarkProcessor and reads them back to check pixels. The
 * batch helper saves a white 100x100 a.png into the temp folder and returns a manager with one red
 * 40x40 shape. The first test runs a batch of two records, one of which is not an image. The
 * second test runs processFile with resizing turned on.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevex.FreeImageLibrary;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.watermark.items.BackgroundFilter;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The image batch: each source file written with the watermark, each result reported. */
class WatermarkProcessorTest {
    /**
     * JUnit gives each test a fresh temporary folder, and batch writes into it.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void loadLibrary() {
        // FreeImageLibrary is loaded once before any test, ahead of the ImageLoader calls.
        FreeImageLibrary.load();
    }

    /** A white 100x100 image with a red circle of 40 in the middle as the watermark. */
    private WatermarkManager batch() throws Exception {
        BufferedImage white = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = white.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 100);
        g.dispose();
        ImageLoader.INSTANCE.saveImage(white, dir.resolve("a.png").toString(), 0);
        ShapeWatermarkItem shape = new ShapeWatermarkItem();
        shape.setColor(Color.RED);
        shape.setScaledSize(new DoubleSize(40, 40));
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(shape);
        return manager;
    }

    @Test
    void batchWritesWatermarkedFilesAndReportsFailures() throws Exception {
        WatermarkManager manager = batch();
        // These eight bytes are not an image, so processing this record fails.
        Files.write(dir.resolve("bad.png"), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        // out/sub does not exist yet; the written result shows that the processor creates it.
        String out = dir.resolve("out/sub/a.png").toString();
        List<ItemRecord> records = Arrays.asList(new ItemRecord(dir.resolve("a.png").toString(), out, 0, 2),
                new ItemRecord(dir.resolve("bad.png").toString(), dir.resolve("out/sub/bad.png").toString(), 1, 2));
        List<SortableItem> reported = new ArrayList<>();

        BatchReport progress = new WatermarkProcessor(manager, records, false).processAll(90, reported::add);

        // Every result handed to the callback also appears in the returned report, in the same
        // order.
        assertEquals(progress, reported);
        assertEquals(2, progress.size());
        assertEquals(out, progress.get(0).outputPath());
        // The bad file is reported as failed, and no output is left behind for it.
        assertTrue(progress.get(1).isFailed());
        assertFalse(Files.exists(dir.resolve("out/sub/bad.png")));
        BufferedImage written = ImageLoader.INSTANCE.loadFreeImage(out, true);
        // The red shape covers the middle, while the corner stays white.
        assertEquals(Color.RED.getRGB(), written.getRGB(50, 50));
        assertEquals(Color.WHITE.getRGB(), written.getRGB(5, 5));
    }

    @Test
    void enabledResizerScalesTheOutputBeforeOrAfterTheWatermark() throws Exception {
        WatermarkManager manager = batch();
        // a filter makes the drawing go to a pixel copy that is converted back before saving
        manager.getItems().get(0).setFilter(new BackgroundFilter(0.1, 0.5, Color.BLUE));
        // The resize setting of 50 gives a 50x50 output, as the size checks show.
        manager.outputSettings.setResize(new ResizeSettings(50, 0, 0, false));
        // Both autoScale values must produce the same size and pixels.
        for (boolean autoScale : new boolean[] { false, true }) {
            manager.outputSettings.setAutoScale(autoScale);
            String out = dir.resolve("out" + autoScale + ".png").toString();
            new WatermarkProcessor(manager, Arrays.asList(), false)
                    .processFile(dir.resolve("a.png").toString(), out, 0, 1, manager.getItems(), 90, autoScale);

            BufferedImage written = ImageLoader.INSTANCE.loadFreeImage(out, true);
            assertEquals(50, written.getWidth());
            assertEquals(50, written.getHeight());
            // (25, 25) is the middle of the 50x50 output, and (2, 2) is near its corner.
            assertEquals(Color.RED.getRGB(), written.getRGB(25, 25));
            assertEquals(Color.WHITE.getRGB(), written.getRGB(2, 2));
        }
    }
}
