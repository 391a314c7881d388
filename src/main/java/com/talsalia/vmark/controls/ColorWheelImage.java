/*
 * Renders an HSB color wheel into an animated in-memory image, with hue following the angle around
 * the center and saturation the distance from it, under one shared brightness. Per-pixel hue,
 * saturation and alpha are computed once into lookup tables; each regeneration combines them with
 * the current brightness into the pixel array and notifies image consumers. setBrightness only
 * marks the image dirty, so regenerateColorWheel must follow it.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.ArraysKt;
import org.jetbrains.annotations.NotNull;

public final class ColorWheelImage extends MemoryImageSource {
    /**
     * Packed ARGB pixels in row-major order, handed to the image source in the constructor and
     * rewritten in place.
     */
    private final int[] pixels;

    private final int width;

    private final int height;
    private float brightness;
    private boolean isDirty;

    /**
     * Per-pixel tables indexed x + y * width, filled by generateLookupTables.
     */
    private float[] hues;

    private float[] saturations;

    private int[] alphas;

    /**
     * Keeps a two-pixel margin inside the smaller dimension, e.g. 100x80 gives 38.
     */
    private final int getRadius() {
        return Math.min(this.width, this.height) / 2 - 2;
    }

    private final void generateLookupTables() {
        this.saturations = new float[this.width * this.height];
        this.hues = new float[this.width * this.height];
        this.alphas = new int[this.width * this.height];
        float radius = getRadius();
        // width of the anti-aliased rim, relative to the radius
        float offset = (radius + 2.0F) / radius - 1.0F;
        int mw = this.width / 2;
        String[] flags = ControlDefaults.getSharedStrings();
        int mh = this.height / 2;
        int lx = 0;
        int columnCount = this.width;
        columns:
        while (true) {
            int cmp = lx;
            while (cmp < columnCount) {
                int dx = lx - mw;
                int dxSquared = dx * dx;
                int ly = 0;
                int rowCount = this.height;
                while (true) {
                    if (ly < rowCount) {
                        // dy is flipped so upward is positive and hue grows counterclockwise.
                        int dy = mh - ly;
                        int index = lx + ly * this.width;
                        this.saturations[index] = (float) Math.sqrt(dxSquared + dy * dy) / radius;
                        float saturation = this.saturations[index];
                        cmp = saturation < 1.0F ? -1 : saturation == 1.0F ? 0 : 1;
                        if (flags == null) {
                            break;
                        }
                        edge:
                        {
                            if (cmp <= 0) {
                                this.alphas[index] = -16777216;
                                if (flags != null) {
                                    break edge;
                                }
                            }
                            // Outside the circle, alpha fades linearly across the rim and
                            // saturation is capped at 1; for 100x100 the radius is 48 and the rim
                            // 2/48, so saturation 1.02 gives alpha 132, and about 1.042 and beyond
                            // give 0.
                            this.alphas[index] = (int) ((offset - Math.min(offset, this.saturations[index] - 1.0F)) * 255 / offset) << 24;
                            this.saturations[index] = 1.0F;
                        }

                        if (this.alphas[index] != 0) {
                            // The angle over 2π lies in -0.5..0.5; Color.HSBtoRGB uses only the
                            // fractional part, so negative values wrap.
                            this.hues[index] = (float) (Math.atan2(dy, dx) / Math.PI / 2.0);
                        }

                        ly++;
                        if (flags != null) {
                            continue;
                        }
                    }
                    lx++;
                    if (flags == null) {
                        return;
                    }
                    continue columns;
                }
            }
            return;
        }
    }

    /**
     * Once dirty, the flag stays set until the wheel is regenerated.
     */
    public final void setBrightness(float newValue) {
        this.isDirty = this.isDirty || this.brightness != newValue;
        this.brightness = newValue;
    }

    public final void regenerateColorWheel() {
        if (this.isDirty) {
            this.generateColorWheel();
        }

    }

    private final void generateColorWheel() {
        Iterable indices = ArraysKt.getIndices(this.pixels);
        String[] flags = ControlDefaults.getSharedStrings();
        Collection opaqueIndices = new ArrayList<>();
        Iterator iterator = indices.iterator();

        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                int it = ((Number) element).intValue();
                if (flags == null) {
                    break;
                }
                if (this.alphas[it] != 0) {
                    opaqueIndices.add(element);
                }
                if (flags != null) {
                    continue;
                }
            }
            indices = opaqueIndices;
            break;
        }

        for (Number element : (Iterable<Number>) indices) {
            int it = element.intValue();
            // Only pixels with nonzero alpha are rewritten: the stored alpha goes over the 24 RGB
            // bits computed at the current brightness.
            this.pixels[it] = this.alphas[it] | 0xffffff & Color.HSBtoRGB(this.hues[it], this.saturations[it], this.brightness);
            if (flags == null) {
                return;
            }
            if (flags == null) {
                break;
            }
        }

        this.newPixels();
        this.isDirty = false;
    }

    /**
     * Hue 0.25 at saturation 1 on 100x100 gives radius 48 and the point (50, 2); y is subtracted
     * because screen y grows downward.
     */
    @NotNull
    public final Point getColorLocation(float hue, float saturation, int width, int height) {
        float radius = Math.min(width, height) / 2 - 2;
        int centerX = width / 2;
        int centerY = height / 2;
        return new Point(centerX + (int) ((double) radius * saturation * Math.cos(hue * Math.PI * 2.0)), centerY - (int) ((double) radius * saturation * Math.sin(hue * Math.PI * 2.0)));
    }

    /**
     * Inverse of getColorLocation, so (50, 2) on 100x100 yields hue 0.25; saturation is clamped to
     * 1 and uses this image's radius, not the passed size.
     */
    @NotNull
    public final float[] getColorAt(int x, int y, int width, int height) {
        int dx = x - width / 2;
        int dy = y - height / 2;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float theta = (float) Math.atan2(dy, -dx);
        return new float[]{(float) (0.5 + theta / Math.PI / 2), Math.min(1.0F, dist / this.getRadius()), this.brightness};
    }

    /**
     * The tables must exist before the first generateColorWheel, and setAnimated(true) lets its
     * later newPixels() calls reach consumers; that call also clears isDirty.
     */
    public ColorWheelImage(int width, int height) {
        super(width, height, null, 0, width);
        this.width = width;
        this.height = height;
        this.brightness = 1;
        this.isDirty = true;
        this.hues = new float[0];
        this.saturations = new float[0];
        this.alphas = new int[0];
        this.pixels = new int[this.width * this.height];
        this.generateLookupTables();
        this.newPixels(this.pixels, ColorModel.getRGBdefault(), 0, this.width);
        this.setAnimated(true);
        this.generateColorWheel();
    }

}
