/*
 * Draws one white oval through WatermarkProcessor.drawItem with each filter and probes pixels of
 * the 200x200 ARGB result. The probe coordinates assume the oval covers 50..150 on both axes,
 * radius 50 around 100,100. drawOval builds the ShapeWatermarkItem from a colour, an opacity and a
 * filter. alpha and rgb split a pixel into its top byte and its low 24 bits.
 */
package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.watermark.WatermarkProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Filters as the processor draws items with them: a white 100x100 oval centred on a 200x200 canvas. */
class FiltersTest {

    private static BufferedImage drawOval(WatermarkFilter filter, int opacity) {
        return drawOval(filter, opacity, Color.WHITE);
    }

    private static BufferedImage drawOval(WatermarkFilter filter, int opacity, Color color) {
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        item.setColor(color);
        item.setOpacity(opacity);
        item.setFilter(filter);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        WatermarkProcessor.Companion.drawItem(g, new Dimension(200, 200), item, null, false, false);
        g.dispose();
        return image;
    }

    /**
     * The unsigned shift makes an opaque pixel 255 rather than a negative number.
     */
    private static int alpha(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) >>> 24;
    }

    private static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * BackgroundFilter(0.2, 0.5, RED) gives a box reaching 20 px past the 100 px oval, which is
     * 0.2 of its size, so it starts at 30. That puts x=35 inside and x=25 outside. Near 31,31 the
     * box corner is rounded away.
     */
    @Test
    void backgroundFilterPaintsARoundedBoxBehindTheItem() {
        BufferedImage image = drawOval(new BackgroundFilter(0.2, 0.5, Color.RED), 255);
        assertEquals(0xFFFFFFFF, image.getRGB(100, 100));   // the item on top
        assertEquals(0xFFFF0000, image.getRGB(35, 100));    // the box: 20 px around the item
        assertEquals(0xFFFF0000, image.getRGB(100, 165));
        assertEquals(0, alpha(image, 25, 100));              // outside the box
        assertEquals(0, alpha(image, 31, 31));               // rounded corner left empty
        // At item opacity 128 the box alpha is about 128, so the item's opacity also applies to
        // the box.
        assertEquals(128, alpha(drawOval(new BackgroundFilter(0.2, 0.5, Color.RED), 128), 35, 100), 1);
    }

    /**
     * Pixel 145,145 lies about 64 px from the centre: outside the oval but inside the shadow. The
     * shadow is opaque black when the last argument is 10 and about half alpha when it is 5. The
     * mirrored pixel 55,55 stays empty.
     */
    @Test
    void dropShadowIsTheBlackAlphaOffsetDownRightScaledByItsOpacity() {
        BufferedImage full = drawOval(new DropShadowFilter(0.02, 0.15, 10), 255);
        assertEquals(0xFFFFFFFF, full.getRGB(100, 100));
        assertEquals(0xFF000000, full.getRGB(145, 145));     // inside the shadow, outside the item
        assertEquals(0, alpha(full, 55, 55));                 // nothing up-left of the item
        BufferedImage half = drawOval(new DropShadowFilter(0.02, 0.15, 5), 255);
        assertEquals(127, alpha(half, 145, 145), 1);
        assertEquals(0, rgb(half, 145, 145));
    }

    /**
     * Nothing is drawn at the centre. Every pixel with any alpha is pure red. The upper-left half
     * (x + y < 200) reaches full alpha, while the lower-right edge stays below 128.
     */
    @Test
    void glassFilterReplacesTheItemWithAnEdgeInItsColourLitFromTheUpperLeft() {
        BufferedImage image = drawOval(new GlassFilter(Color.RED), 255);
        assertEquals(0, alpha(image, 100, 100));              // the content itself is not drawn
        int[] maxAlpha = new int[2];                          // upper-left half, lower-right half
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) {
                int a = alpha(image, x, y);
                if (a > 0)
                    assertEquals(0xFF0000, rgb(image, x, y));
                int half = x + y < 200 ? 0 : 1;
                maxAlpha[half] = Math.max(maxAlpha[half], a);
            }
        assertEquals(255, maxAlpha[0]);
        assertTrue(maxAlpha[1] > 0 && maxAlpha[1] < 128, "lower-right edge " + maxAlpha[1]);

        // an item that draws no pixels has no edge to light
        BufferedImage blank = drawOval(new GlassFilter(Color.RED), 255, new Color(0, true));
        assertEquals(0, alpha(blank, 50, 100));
        assertEquals(0, alpha(blank, 100, 100));
    }

    /**
     * With false, the gradient runs red at the top (y=55) to blue at the bottom (y=145). With
     * true, it runs left to right, and the item opacity of 128 ends up in the pixel alpha.
     */
    @Test
    void gradientFilterRecoloursTheItemAlongItsAxisWithTheItemsOpacity() {
        BufferedImage vertical = drawOval(new GradientFilter(Color.RED, Color.BLUE, false), 255);
        Color top = new Color(vertical.getRGB(100, 55), true), bottom = new Color(vertical.getRGB(100, 145), true);
        assertTrue(top.getRed() > 230 && top.getBlue() < 25 && top.getAlpha() == 255, top.toString());
        assertTrue(bottom.getBlue() > 230 && bottom.getRed() < 25, bottom.toString());
        // 52,52 lies about 68 px from the centre, beyond the radius of 50.
        assertEquals(0, alpha(vertical, 52, 52));             // outside the oval

        BufferedImage horizontal = drawOval(new GradientFilter(Color.RED, Color.BLUE, true), 128);
        Color left = new Color(horizontal.getRGB(55, 100), true), right = new Color(horizontal.getRGB(145, 100), true);
        assertTrue(left.getRed() > 230 && right.getBlue() > 230, left + " " + right);
        assertEquals(128, left.getAlpha(), 1);
    }

    /**
     * WarpFilter(0.1) shifts by up to 10 px, so nothing may appear outside 39..161: the oval's
     * 50..150 plus the shift and one pixel. Total alpha stays within 1 % of the plain oval, yet
     * more than 50 pixels change by over 128, so the shape moved.
     */
    @Test
    void warpFilterShiftsRowsAndColumnsOfTheItemByAtMostItsShift() {
        BufferedImage plain = drawOval(null, 255);
        BufferedImage warped = drawOval(new WarpFilter(0.1), 255);   // shifts up to 10 px
        long plainMass = 0, warpedMass = 0;
        int changed = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) {
                plainMass += alpha(plain, x, y);
                warpedMass += alpha(warped, x, y);
                if (Math.abs(alpha(plain, x, y) - alpha(warped, x, y)) > 128)
                    changed++;
                if (x < 39 || x > 161 || y < 39 || y > 161)
                    assertEquals(0, alpha(warped, x, y), x + "," + y);
            }
        assertEquals(0xFFFFFFFF, warped.getRGB(100, 100));
        assertEquals(plainMass, warpedMass, plainMass / 100.0);      // moved, not lost or doubled
        assertTrue(changed > 50, "changed pixels " + changed);
    }

    /**
     * Built with glass first and shadow second, MultiFilter stores the shadow at index 0. Drawing
     * gives no white content: the centre is black at about half alpha, and 60,70 on the upper-left
     * edge is opaque red glass.
     */
    @Test
    void multiFilterDrawsTheType0FilterUnderTheType1OneInsteadOfTheItem() {
        MultiFilter multi = new MultiFilter(new GlassFilter(Color.RED), new DropShadowFilter(0.02, 0.15, 10));
        assertInstanceOf(DropShadowFilter.class, multi.filters[0]);
        BufferedImage image = drawOval(multi, 255);
        assertEquals(0, rgb(image, 100, 100));                // shadow, no white content
        assertEquals(127, alpha(image, 100, 100), 1);         // halved under a glass filter
        assertEquals(0xFFFF0000, image.getRGB(60, 70));      // the glass edge
    }

    /**
     * renderPreview(filter, 60) gives an image with a white circle at the centre and empty
     * corners. new Color(int) ignores the alpha byte, so the gradient check compares colour
     * channels only: red above the centre, blue below.
     */
    @Test
    void previewIsAWhiteCircleDrawnWithTheFilter() throws Exception {
        BufferedImage preview = WatermarkFilter.renderPreview(new DropShadowFilter(), 60);
        assertEquals(0xFFFFFFFF, preview.getRGB(30, 30));
        assertEquals(0, alpha(preview, 1, 1));
        BufferedImage gradient = WatermarkFilter.renderPreview(new GradientFilter(Color.RED, Color.BLUE, false), 60);
        Color upper = new Color(gradient.getRGB(30, 20)), lower = new Color(gradient.getRGB(30, 40));
        assertTrue(upper.getRed() > upper.getBlue() && lower.getBlue() > lower.getRed(), upper + " " + lower);
        assertEquals(0, alpha(gradient, 1, 1));
    }
}
