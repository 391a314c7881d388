/*
 * Checks ImageLoader's save and load round trip, its metadata, embedded JPEG thumbnails and
 * GraphicsUtils.resizeImage. Each test uses an image split into red and blue halves, so the side
 * each colour lands on shows how the image was scaled or cropped.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevex.FreeImageLibrary;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void loadLibrary() {
        FreeImageLibrary.load();
    }

    /** Red left half, blue right half. */
    private static BufferedImage halves(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(Color.BLUE);
        // Width - width / 2 covers the whole right half even when the width is odd.
        g.fillRect(width / 2, 0, width - width / 2, height);
        g.dispose();
        return image;
    }

    @Test
    void savedImageLoadsBackWithItsPixelsAndSize() throws Exception {
        String file = dir.resolve("halves.png").toString();
        // The quality argument is 0 for this PNG save.
        assertTrue(ImageLoader.INSTANCE.saveImage(halves(8, 4), file, 0));

        BufferedImage loaded = ImageLoader.INSTANCE.loadFreeImage(file, true);
        assertEquals(0xFFFF0000, loaded.getRGB(1, 1));
        assertEquals(0xFF0000FF, loaded.getRGB(6, 2));

        ImageInfo info = ImageLoader.loadImageMeta(file);
        // The expected info has the file name without its extension and the saved 8x4 size. The
        // date is taken from the loaded info, because this test does not fix the file time.
        assertEquals(new ImageInfo("halves", 8, 4, 0, 0, info.getDate()), info);
    }

    @Test
    void embeddedThumbnailIsCroppedAroundTheCentre() throws Exception {
        String file = dir.resolve("wide.jpg").toString();
        ImageLoader.INSTANCE.saveImage(halves(400, 200), file, 95);

        // The 400x200 image is cropped around its centre into a 50-pixel-wide thumbnail, so x = 20
        // lies in the red half and x = 30 in the blue half.
        BufferedImage thumb = ImageLoader.embeddedImageThumbnail(file, 50);

        assertEquals(50, thumb.getWidth());
        Color left = new Color(thumb.getRGB(20, 25));
        Color right = new Color(thumb.getRGB(30, 25));
        assertTrue(left.getRed() > left.getBlue() && right.getBlue() > right.getRed());
    }

    @Test
    void embeddedThumbnailWiderThanTheImageIsCroppedAtItsSides() throws Exception {
        // a 4:3 JPEG carrying a 16:9 JFXX thumbnail
        ByteArrayOutputStream image = new ByteArrayOutputStream(), thumb = new ByteArrayOutputStream();
        // The main image is 400x300 (4:3) and the embedded one 160x90 (16:9).
        ImageIO.write(halves(400, 300), "jpg", image);
        ImageIO.write(halves(160, 90), "jpg", thumb);
        byte[] main = image.toByteArray(), small = thumb.toByteArray();
        // In a JPEG APP0 segment, the length counts its own 2 bytes, then the 5 bytes of "JFXX"
        // with its terminating zero, then the 1-byte extension code, then the thumbnail data.
        int length = 2 + 6 + small.length;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The segment is spliced in straight after the 2-byte start-of-image marker of the main
        // file.
        file.write(main, 0, 2);
        // FF E0 is the APP0 marker, followed by the big-endian length, the JFXX identifier and
        // extension code 0x10, which marks a JPEG-coded thumbnail.
        file.write(new byte[] {(byte) 0xFF, (byte) 0xE0, (byte) (length >> 8), (byte) length, 'J', 'F', 'X', 'X', 0, 0x10});
        file.write(small);
        file.write(main, 2, main.length - 2);
        Path path = Files.write(dir.resolve("thumb.jpg"), file.toByteArray());

        BufferedImage thumbnail = ImageLoader.embeddedImageThumbnail(path.toString(), 50);

        // filled to the top edge, red left of the centre and blue right of it
        Color left = new Color(thumbnail.getRGB(20, 1));
        Color right = new Color(thumbnail.getRGB(30, 1));
        // Colour at row 1 means the wider thumbnail fills the box to its top edge with its sides
        // cut off, instead of being letterboxed.
        assertTrue(left.getRed() > 200 && right.getBlue() > 200, left + " " + right);
    }

    @Test
    void resizeImageScalesToTheGivenSize() {
        BufferedImage resized = GraphicsUtils.INSTANCE.resizeImage(halves(40, 20), 10, 5);
        assertEquals(10, resized.getWidth());
        assertEquals(5, resized.getHeight());
        // 40x20 shrinks to 10x5, and (9, 2) falls in the blue half; OR-ing in full alpha compares
        // only the RGB.
        assertEquals(Color.BLUE.getRGB(), resized.getRGB(9, 2) | 0xFF000000);
    }
}
