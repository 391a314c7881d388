/*
 * Checks that the Star glyph's character resolves back to the Star icon. It then renders the glyph
 * at size 32 in red and requires more than 100 pixels of exactly opaque red, so a blank or wrongly
 * colored image fails.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class AwesomeIconsTest {
    @Test
    void rendersAGlyphOfTheFont() {
        assertEquals(AwesomeIcon.Star, AwesomeIconsKt.tryGetAwesomeIcon(AwesomeIcon.Star.getChar()));
        BufferedImage image = AwesomeIconsKt.renderAwesomeIcon(AwesomeIcon.Star.getChar(), 32, Color.RED);
        int red = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == 0xFFFF0000) red++;
        assertTrue(red > 100, "red pixels: " + red);
    }
}
