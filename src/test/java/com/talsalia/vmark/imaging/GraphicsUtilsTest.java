/*
 * Checks GraphicsUtils text drawing, image comparison and placeholder creation, plus
 * ColorUtils.withAlpha. Text is rendered onto white images, and ink() gives the bounding box of
 * every non-white pixel. Size and centring are asserted on that box, with small tolerances for
 * glyph rasterisation.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class GraphicsUtilsTest {
    /**
     * If this font family is not installed, Java falls back to a default logical font; the
     * tolerances below cover the difference.
     */
    private static final Font FONT = new Font("DejaVu Sans", Font.PLAIN, 12);

    private static BufferedImage white(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /** Bounds of the non-white pixels. */
    private static Rectangle ink(BufferedImage image) {
        // Stays null for an all-white image; each non-white pixel is merged into the box by union.
        Rectangle bounds = null;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) != 0xFFFFFFFF) {
                    Rectangle pixel = new Rectangle(x, y, 1, 1);
                    bounds = bounds == null ? pixel : bounds.union(pixel);
                }
            }
        }
        return bounds;
    }

    @Test
    void fittedTextFillsEightyPercentOfTheAreaWidthAndIsCentred() {
        BufferedImage image = white(300, 200);
        Graphics2D g = image.createGraphics();
        // The area is 200 wide starting at x = 50, so 80% of its width is 160 and its centre is x
        // = 150.
        GraphicsUtils.drawFittedText(g, FONT, new Rectangle(50, 0, 200, 200), "HH");
        g.dispose();

        Rectangle ink = ink(image);
        assertEquals(160, ink.width, 3);
        assertEquals(150, ink.getCenterX(), 2);
        // The text stays inside the area vertically.
        assertTrue(ink.y > 0 && ink.getMaxY() < 200);

        BufferedImage flat = white(300, 20);
        g = flat.createGraphics();
        // In a flat 300x20 area the height limits the text: its width stays under 240 (80% of
        // 300), its height is at most 16 (80% of 20), and it is still centred at 150.
        GraphicsUtils.drawFittedText(g, FONT, new Rectangle(0, 0, 300, 20), "HH");
        g.dispose();
        Rectangle flatInk = ink(flat);
        assertTrue(flatInk.width < 240 && flatInk.height <= 16, flatInk.toString());
        assertEquals(150, flatInk.getCenterX(), 2);
    }

    @Test
    void centredStringIsCentredOnTheArea() {
        BufferedImage image = white(200, 100);
        Graphics2D g = image.createGraphics();
        g.setFont(FONT);
        g.setColor(Color.BLACK);
        // The font and colour come from the graphics context set above; the right half of the
        // image, x 100 to 200, has its centre at (150, 50).
        GraphicsUtils.drawCenteredString(g, new Rectangle(100, 0, 100, 100), "HHHH");
        g.dispose();

        Rectangle ink = ink(image);
        assertEquals(150, ink.getCenterX(), 2);
        assertEquals(50, ink.getCenterY(), 3);
    }

    @Test
    void imagesEqualComparesSizeAndEveryPixel() {
        BufferedImage image = white(4, 3);
        BufferedImage same = white(4, 3);
        assertTrue(GraphicsUtils.INSTANCE.imagesEqual(image, same));
        assertFalse(GraphicsUtils.INSTANCE.imagesEqual(image, white(3, 4)));
        // A null image compares unequal instead of throwing.
        assertFalse(GraphicsUtils.INSTANCE.imagesEqual(image, null));
        // A single changed corner pixel is enough to make the images differ.
        same.setRGB(3, 2, 0);
        assertFalse(GraphicsUtils.INSTANCE.imagesEqual(image, same));
    }

    @Test
    void placeholderIsWhiteWithARedFrameAndCross() {
        BufferedImage image = GraphicsUtils.INSTANCE.createPlaceholderImage(9, 7);
        int red = Color.RED.getRGB();
        // The four corners and the two edge midpoints lie on the red frame, and (4, 3) is the
        // single centre pixel of a 9x7 image, on the cross.
        for (int[] p : new int[][] {{0, 0}, {8, 0}, {0, 6}, {8, 6}, {4, 0}, {0, 3}, {4, 3}}) {
            assertEquals(red, image.getRGB(p[0], p[1]), p[0] + "," + p[1]);
        }
        // (4, 1) and (1, 3) lie on the centre column and row yet stay white, so the cross does not
        // run along them.
        assertEquals(0xFFFFFFFF, image.getRGB(4, 1));
        assertEquals(0xFFFFFFFF, image.getRGB(1, 3));
    }

    @Test
    void withAlphaScalesTheAlphaWithinItsRange() {
        Color color = new Color(10, 20, 30, 200);
        // 200 * 0.5 gives alpha 100; a factor of 2 is clamped to 255 and a negative factor to 0.
        assertEquals(new Color(10, 20, 30, 100), ColorUtils.withAlpha(color, 0.5f));
        assertEquals(255, ColorUtils.withAlpha(color, 2f).getAlpha());
        assertEquals(0, ColorUtils.withAlpha(color, -0.5f).getAlpha());
    }
}
