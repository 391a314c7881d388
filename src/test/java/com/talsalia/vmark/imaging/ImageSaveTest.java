/*
 * Checks ImageLoader.saveImage across formats, plus the metadata and thumbnail loading that read
 * saved files back. It covers JPEG quality handling, GIF output, refusal of an unknown extension,
 * the image date falling back to the file time, and imageThumbnail filling and cropping its box.
 * savedSize writes a 64x64 red-to-blue gradient, asserts that the save reports success and returns
 * the file's byte size.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevex.FreeImageLibrary;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSaveTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void loadLibrary() {
        FreeImageLibrary.load();
    }

    private static BufferedImage gradient() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A diagonal gradient gives many distinct colours, so the JPEG size depends on the quality
        // setting.
        g.setPaint(new GradientPaint(0, 0, Color.RED, 64, 64, Color.BLUE));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return image;
    }

    private long savedSize(String name, int quality) throws IOException {
        Path file = dir.resolve(name);
        assertTrue(ImageLoader.INSTANCE.saveImage(gradient(), file.toString(), quality));
        return Files.size(file);
    }

    @Test
    void jpegQualityIsUsedAndOutOfRangeQualityMeans95() throws Exception {
        long low = savedSize("low.jpg", 10);
        long best = savedSize("best.jpg", 100);
        // Quality 10 yields a smaller file than quality 100.
        assertTrue(low < best);
        // Qualities 0 and 101 lie outside the accepted range; equal file sizes show each was saved
        // as quality 95.
        assertEquals(savedSize("q95.jpg", 95), savedSize("zero.jpg", 0));
        assertEquals(savedSize("q95b.jpg", 95), savedSize("over.jpg", 101));
    }

    @Test
    void gifIsSavedWithAPaletteOfTheImageColours() throws Exception {
        Path file = dir.resolve("red.gif");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 8, 8);
        g.dispose();

        assertTrue(ImageLoader.INSTANCE.saveImage(image, file.toString(), 0));

        // The first three bytes of a GIF file are its ASCII signature.
        byte[] head = Arrays.copyOf(Files.readAllBytes(file), 3);
        assertEquals("GIF", new String(head, StandardCharsets.US_ASCII));
        // Solid red survives conversion to a palette exactly.
        assertEquals(0xFFFF0000, ImageLoader.INSTANCE.loadFreeImage(file.toString(), true).getRGB(4, 4));
    }

    @Test
    void unknownExtensionIsRefused() {
        // An extension matching no format throws IOException instead of returning false.
        assertThrows(IOException.class,
                () -> ImageLoader.INSTANCE.saveImage(gradient(), dir.resolve("a.unknownext").toString(), 0));
    }

    @Test
    void imageDateIsTheFileTimeWhenTheImageHasNone() throws Exception {
        Path file = dir.resolve("plain.png");
        ImageLoader.INSTANCE.saveImage(gradient(), file.toString(), 0);
        // A fixed modification time is set, and the PNG written above carries no date of its own,
        // so loadImageMeta falls back to this time.
        FileTime time = FileTime.fromMillis(1_000_000_000_000L);
        Files.setLastModifiedTime(file, time);

        assertEquals(time.toMillis(), ImageLoader.loadImageMeta(file.toString()).getDate().getTime());
    }

    @Test
    void thumbnailFillsTheBoxCentredAndKeepsTheOriginalSize() throws Exception {
        Path wide = dir.resolve("wide.png");
        BufferedImage halves = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = halves.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 20);
        g.setColor(Color.BLUE);
        g.fillRect(20, 0, 20, 20);
        g.dispose();
        ImageLoader.INSTANCE.saveImage(halves, wide.toString(), 0);

        // Filling a 10x10 box from 40x20 scales by max(10/40, 10/20) = 0.5 to 20x10 and keeps the
        // centre 10 columns, original x 10 to 30. Column 1 is therefore red and column 8 blue.
        ScaledImage thumb = ImageLoader.imageThumbnail(wide.toString(), 10, 10);
        // The thumbnail keeps the source image's original size alongside the scaled image.
        assertEquals(40, thumb.getOriginalWidth());
        assertEquals(20, thumb.getOriginalHeight());
        assertEquals(10, thumb.getImage().getWidth());
        assertEquals(10, thumb.getImage().getHeight());
        assertEquals(0xFFFF0000, thumb.getImage().getRGB(1, 5));
        assertEquals(0xFF0000FF, thumb.getImage().getRGB(8, 5));

        Path tall = dir.resolve("tall.png");
        // A new TYPE_INT_RGB image is all black, so pixels taken from it read opaque 0xFF000000.
        ImageLoader.INSTANCE.saveImage(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), tall.toString(), 0);
        BufferedImage tallThumb = ImageLoader.imageThumbnail(tall.toString(), 10, 10).getImage();
        assertEquals(0xFF000000, tallThumb.getRGB(5, 0));
        assertEquals(0xFF000000, tallThumb.getRGB(5, 9));
    }
}
