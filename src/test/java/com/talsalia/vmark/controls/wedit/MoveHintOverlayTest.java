/*
 * Draws an arrow with MoveHintOverlay's drawArrow onto a black 60x60 image and checks sampled
 * pixels. The arrow is centred on (30, 30), points up at angle 0 and points right at 90, so the
 * angle is taken in degrees, clockwise.
 */
package com.talsalia.vmark.controls.wedit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MoveHintOverlayTest {
    private static BufferedImage arrow(double angle) {
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // The 20 and 3 are passed as they stand; the samples show a shaft spanning about 20 pixels
        // through the centre.
        MoveHintOverlay.Companion.drawArrow(g, 30, 30, 20, 3, angle);
        g.dispose();
        return image;
    }

    private static boolean lit(BufferedImage image, int x, int y) {
        // Any non-black RGB value counts as drawn, with alpha masked off.
        return (image.getRGB(x, y) & 0xFFFFFF) != 0;
    }

    @Test
    void arrowIsCentredOnThePointAndTurnedByTheAngle() {
        BufferedImage up = arrow(0);
        assertTrue(lit(up, 30, 19) && lit(up, 30, 40));    // shaft from y-10 to y+10
        assertFalse(lit(up, 20, 30) || lit(up, 40, 30));
        assertTrue(lit(up, 26, 26));                        // head at the top
        // (26, 36) mirrors the head sample below the centre, so finding it unlit shows the arrow
        // has one head only.
        assertFalse(lit(up, 26, 36));

        BufferedImage right = arrow(90);
        assertTrue(lit(right, 20, 30) && lit(right, 40, 30));
        assertFalse(lit(right, 30, 19) || lit(right, 30, 40));
        assertTrue(lit(right, 34, 26));                     // head at the right
        // After a quarter turn, the upper-left sample that held the head at angle 0 is empty.
        assertFalse(lit(right, 26, 26));
    }
}
