/*
 * Saves real JPEG and PNG photos into a temporary folder, lists them in a ScrollableListView
 * backed by a PhotoThumbnailLoader, and checks the images each tile receives. watch records every
 * distinct image a tile announces to its listeners in the shared map shown, and awaitImage polls a
 * tile until it has an image and the given number of recorded results. Other tests in this package
 * reuse both helpers.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dravevex.FreeImageLibrary;
import com.talsalia.vmark.imaging.ImageLoader;

class PhotoThumbnailLoaderTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void loadLibrary() {
        FreeImageLibrary.load();
    }

    /**
     * Up to 250 rounds 20 ms apart, each letting queued event-thread work land first; returns null
     * if no image came. The tile must have been passed to watch, or shown.get gives null.
     */
    static BufferedImage awaitImage(ImageTile<?> tile, int size, int results) throws Exception {
        BufferedImage image = null;
        for (int i = 0; i < 250 && (image == null || shown.get(tile).size() < results); i++) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> { });
            image = tile.loadImage(size);
        }
        return image;
    }

    /**
     * Static and never cleared, so entries from earlier tests stay for the whole run.
     */
    static final Map<ImageTile<?>, List<BufferedImage>> shown = new HashMap<>();

    static <T> ImageTile<T> watch(ImageTile<T> tile) {
        List<BufferedImage> images = new ArrayList<>();
        shown.put(tile, images);
        tile.addListener((t, name) -> {
            // A tile may announce the same image more than once; contains keeps each image counted
            // once.
            if (t.image != null && !images.contains(t.image)) images.add(t.image);
        });
        return tile;
    }

    String photo(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        String file = dir.resolve(name).toString();
        ImageLoader.INSTANCE.saveImage(image, file, 95);
        return file;
    }

    @Test
    void photoTilesGetThumbnailsWithOrWithoutAnEmbeddedOne() throws Exception {
        ScrollableListView<String> list = new ScrollableListView<>(new PhotoThumbnailLoader());
        ((PhotoThumbnailLoader) list.dataSource).setFilter(list);
        list.insertItem(0, photo("a.jpg", Color.RED));
        list.insertItem(1, photo("b.png", Color.BLUE));
        list.setSize(300, 300);
        list.doLayout();
        int size = list.getCellWidth();

        ImageTile<String> jpeg = watch(list.model.getItem(0));
        ImageTile<String> png = watch(list.model.getItem(1));
        // asked on the event thread, as painting asks, so no result lands before the first answer
        SwingUtilities.invokeAndWait(() -> {
            assertNull(jpeg.loadImage(size));
            assertNull(png.loadImage(size));
        });
        // the embedded thumbnail of the JPEG comes first, then the full decode replaces it;
        // the PNG has no embedded thumbnail
        BufferedImage a = awaitImage(jpeg, size, 2);
        BufferedImage b = awaitImage(png, size, 1);
        // Exactly two images for the JPEG and one for the PNG; any extra would show up as a
        // further replacement.
        assertEquals(2, shown.get(jpeg).size());
        assertEquals(1, shown.get(png).size());
        assertEquals(size, a.getWidth());
        assertEquals(size, b.getWidth());
        Color red = new Color(a.getRGB(size / 2, size / 2));
        // A range rather than an exact value, since JPEG compression shifts the red; the PNG pixel
        // is compared exactly.
        assertTrue(red.getRed() > 200 && red.getBlue() < 50);
        assertEquals(Color.BLUE.getRGB(), b.getRGB(size / 2, size / 2) | 0xFF000000);
    }
}
