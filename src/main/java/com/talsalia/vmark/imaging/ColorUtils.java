/*
 * Builds colours with a new alpha. The int overload replaces alpha outright, and the float
 * overload scales the existing alpha and clamps it to 0..255.
 */
package com.talsalia.vmark.imaging;

import java.awt.Color;

public class ColorUtils {
    public static Color withAlpha(Color c, int alpha) {
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    public static Color withAlpha(Color c, float alpha) {
        // A factor of exactly 1 returns the same instance without allocating a new one.
        if (alpha == 1)
            return c;

        int a = Math.round(c.getAlpha() * alpha);
        if (a > 255)
            a = 255;

        if (a < 0)
            a = 0;

        return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
    }
}
