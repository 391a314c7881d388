/*
 * Checks the aspect-preserving fit helpers in GeometryUtils.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import org.junit.jupiter.api.Test;

class GeometryUtilsTest {
    @Test
    void fitCenteredShrinksAndCentresKeepingTheAspect() {
        // 400x200 into 100x100 scales by a quarter to 100x50, which is centred vertically at y =
        // (100 - 50) / 2 = 25.
        assertEquals(new Rectangle(0, 25, 100, 50),
                GeometryUtils.fitCentered(new Dimension(400, 200), new Rectangle(0, 0, 100, 100)));
    }

    @Test
    void fitWithinIgnoresBoundsThatAreNotPositive() {
        // A zero height bound is ignored, so only the width of 50 limits and 400x200 becomes
        // 50x25; with both bounds zero the size comes back unchanged.
        assertEquals(new Dimension(50, 25), GeometryUtils.fitWithin(new Dimension(400, 200), new Dimension(50, 0)));
        assertEquals(new Dimension(400, 200), GeometryUtils.fitWithin(new Dimension(400, 200), new Dimension(0, 0)));
    }
}
