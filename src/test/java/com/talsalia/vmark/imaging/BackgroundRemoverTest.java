/*
 * Passes a white 20x20 image with a black 10x10 square in its middle to removeBackground. The
 * white border colour becomes fully transparent, while the black centre stays opaque black.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class BackgroundRemoverTest {
    @Test
    void removeBackgroundMakesTheBorderColourTransparent() {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 20, 20);
        g.setColor(Color.BLACK);
        g.fillRect(5, 5, 10, 10);
        g.dispose();

        BufferedImage result = BackgroundRemover.INSTANCE.removeBackground(image);

        // >>> 24 takes the alpha byte as an unsigned value.
        assertEquals(0, result.getRGB(0, 0) >>> 24);
        assertEquals(0xFF000000, result.getRGB(10, 10));
    }
}
