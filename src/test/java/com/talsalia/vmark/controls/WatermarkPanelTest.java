/*
 * Checks that a watermark panel renders a template's tile from the photo it was given, at the
 * panel's cell width, with the photo dimmed beneath the watermark. A solid red 300x200 photo is
 * set and one parsed template is added. The tile's first load on the event thread returns nothing,
 * and the finished preview is then awaited through the helpers of PhotoThumbnailLoaderTest.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dravevex.FreeImageLibrary;
import com.talsalia.vmark.watermark.WatermarkParser;
import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;

class WatermarkPanelTest {

    @BeforeAll
    static void loadLibrary() {
        // Runs once before any test in the class, since tiles load through this library.
        FreeImageLibrary.load();
    }

    @Test
    void templateTileShowsThePreviewOnTheDimmedPhoto() throws Exception {
        BufferedImage photo = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 300, 200);
        g.dispose();
        WatermarkPanel list = new WatermarkPanel();
        list.setImage(photo);
        list.addWatermark(new WatermarkParser("[i:]"));
        list.setSize(300, 300);
        // The panel is laid out at its new 300x300 size before the cell width is read, so the
        // width reflects that size.
        list.doLayout();
        int size = list.getCellWidth();

        ImageTile<WatermarkPreviewRenderer> tile = PhotoThumbnailLoaderTest.watch(list.model.getItem(0));
        // The first request on the event thread returns null because the preview is rendered in
        // the background; awaitImage then waits for the finished image.
        SwingUtilities.invokeAndWait(() -> assertNull(tile.loadImage(size)));
        BufferedImage preview = PhotoThumbnailLoaderTest.awaitImage(tile, size, 1);
        assertEquals(size, preview.getWidth());
        assertEquals(size, preview.getHeight());
        Color corner = new Color(preview.getRGB(1, 1));
        // Full red 255 dimmed by half gives about 127 with green still near 0; the tolerance of 4
        // allows for rounding.
        assertTrue(Math.abs(corner.getRed() - 127) < 4 && corner.getGreen() < 4, "the photo is dimmed by half: " + corner);
    }
}
