/*
 * Checks that LabColor lightness runs from 0 for black to 100 for white, with grey 0x777777 near
 * 50. Equality ignores the alpha byte but tells apart colours that differ by one in a channel.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class LabColorTest {
    @Test
    void lightnessRunsFromBlackToWhiteAndEqualityIgnoresAlpha() {
        assertEquals(100.0, new LabColor(0xFFFFFF).getLightness(), 0.01);
        assertEquals(0.0, new LabColor(0x000000).getLightness(), 0.01);
        assertEquals(50.0, new LabColor(0x777777).getLightness(), 0.1);
        assertEquals(new LabColor(0x336699), new LabColor(0xFF336699));
        assertNotEquals(new LabColor(0xFF0000), new LabColor(0x00FF00));
        assertNotEquals(new LabColor(0x0000FF), new LabColor(0x0000FE));
    }
}
