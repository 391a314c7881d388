/*
 * Checks getViewTransform: with the image rect at (10, 20) and zoom 0.5, the point (100, 40) maps
 * to (10 + 50, 20 + 20) = (60, 40).
 */
package com.talsalia.vmark.controls.wedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class WatermarkEditLayoutTest {
    @Test
    void viewTransformZoomsImagePointsIntoTheImageRect() {
        Point2D p = WatermarkEditLayout.Companion.getViewTransform(new Rectangle(10, 20, 300, 200), 0.5)
                .transform(new Point2D.Double(100, 40), null);

        assertEquals(new Point2D.Double(60, 40), p);
    }
}
