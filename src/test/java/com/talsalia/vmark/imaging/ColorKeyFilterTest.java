/*
 * Checks removeColor with white as the key colour. Pixels very close in lightness become fully
 * transparent, those further off only partly, and distant ones stay opaque. The colour channels
 * are left as they are.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ColorKeyFilterTest {
    @Test
    void pixelsFadeOutTheCloserTheirLightnessIsToTheRemovedColour() {
        BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xE2E2E2); // lightness about 10 below white
        image.setRGB(1, 0, 0xC6C6C6); // about 20 darker
        image.setRGB(2, 0, 0x777777); // about 50 darker

        BufferedImage result = BackgroundRemover.INSTANCE.removeColor(image, new LabColor(0xFFFFFF));

        assertEquals(0, result.getRGB(0, 0) >>> 24);
        int partial = result.getRGB(1, 0) >>> 24;
        // Partial alpha lies strictly between half and full opacity for a pixel about 20 below
        // white.
        assertTrue(partial > 128 && partial < 255, String.valueOf(partial));
        // Only alpha changes; the faded pixel keeps its RGB.
        assertEquals(0xC6C6C6, result.getRGB(1, 0) & 0xFFFFFF);
        assertEquals(0xFF777777, result.getRGB(2, 0));
    }
}
