/*
 * Makes pixels whose Lab lightness is close to a key colour's lightness transparent, and fades
 * alpha back in as the difference grows.
 */
package com.talsalia.vmark.imaging;

import java.awt.image.RGBImageFilter;

final class ColorKeyFilter extends RGBImageFilter {
    final LabColor color;

    ColorKeyFilter(LabColor color) {
        this.color = color;
    }

    @Override
    public final int filterRGB(int x, int y, int rgb) {
        LabColor pixelColor = new LabColor(rgb);
        double diff = Math.abs(pixelColor.getLightness() - this.color.getLightness());
        // A difference of 20 gives alpha round(255*20/30)=170. A difference of 15 or less gives 0,
        // and 30 or more keeps the pixel unchanged.
        if (diff < 30)
            return rgb&0x00ffffff | (diff <= 15 ? 0 : (int)Math.round(255*diff/30))<<24&0xff000000;

        return rgb;
    }
}
