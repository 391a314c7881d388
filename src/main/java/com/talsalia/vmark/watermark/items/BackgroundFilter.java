/*
 * Paints a filled rectangle, optionally rounded, behind a watermark item, grown on every side by a
 * margin proportional to the item's shorter side. draw measures from the item's bounds on the
 * canvas, while getPaintedSize applies the same margin to the item's scaled size, so the two
 * formulas must stay in step. The fill takes its alpha from the item's opacity. Settings are
 * stored in a versioned external form, and readExternal falls back to the constructor defaults for
 * unknown versions or when the item's reset flag is set.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BackgroundFilter extends WatermarkFilter implements Externalizable {
    private Color color;
    private double padding;
    private double borderRadius;

    static final long serialVersionUID = 8018697435989434652L;

    /**
     * Defaults are padding 0.3 and border radius 0.1, both as fractions of the shorter side, and a
     * color built with its alpha bits kept; readExternal restores these same values.
     */
    public BackgroundFilter() {
        this(0.3, 0.1, new Color(-1996488705, true));
    }

    public BackgroundFilter(double padding, double borderRadius, Color color) {
        this.padding = padding;
        this.borderRadius = borderRadius;
        this.color = color;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void prepare() { }

    @Override
    public void release() { }

    /**
     * For bounds of 200 by 50 and padding 0.3 the margin is 15, giving a 230 by 80 fill that
     * starts 15 to the left of and above the item; a radius of 0.1 gives a corner arc of 5.
     */
    @Override
    public void draw(Graphics2D g2d, WatermarkItem item, Dimension canvasSize, boolean preview) {
        boolean skipFallback = WatermarkItem.skipsFallback();
        Rectangle2D.Double watermarkRect = item.getBounds(canvasSize);
        double border = Math.min(watermarkRect.width, watermarkRect.height) * padding;
        int width = (int)Math.round(watermarkRect.width + border * 2.0);
        int height = (int)Math.round(watermarkRect.height + border * 2.0);
        int left = (int)Math.round(watermarkRect.x - border);
        int top = (int)Math.round(watermarkRect.y - border);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The item's opacity is divided by 255 before it is passed to ColorUtils.withAlpha.
        g2d.setColor(ColorUtils.withAlpha(color, item.getOpacity() / 255.0f));
        if (borderRadius > 0.0) {
            int arc = (int)Math.round(Math.min(watermarkRect.width, watermarkRect.height) * borderRadius);
            g2d.fillRoundRect(left, top, width, height, arc, arc);
            // the plain rectangle is also drawn unless the item's flag is set
            if (skipFallback) { return; }
        }
        g2d.fillRect(left, top, width, height);
    }

    /**
     * Uses the same margin as draw but starts from the scaled size and does not round, so a size
     * of 200 by 50 with padding 0.3 reports 230 by 80.
     */
    @Override
    public DoubleSize getPaintedSize(WatermarkItem item) {
        DoubleSize sourceSize = item.getScaledSize();
        double border = Math.min(sourceSize.width, sourceSize.height) * padding;
        double width = sourceSize.width + border * 2.0;
        double height = sourceSize.height + border * 2.0;
        return new DoubleSize(width, height);
    }

    @Override
    public boolean equals(Object object)
    {
        // Padding and radius within 0.001 count as equal, while colors must match exactly, alpha
        // included.
        if (object instanceof BackgroundFilter) {
            BackgroundFilter filter = (BackgroundFilter)object;
            return color.equals(filter.color) && Math.abs(padding - filter.padding) < 0.001 &&
                    Math.abs(borderRadius - filter.borderRadius) < 0.001;
        }
        return super.equals(object);
    }

    @Override
    public WatermarkFilter clone() {
        return new BackgroundFilter(padding, borderRadius, color);
    }

    @Override
    public void writeExternal(ObjectOutput oos) throws IOException {
        oos.writeInt(1);
        oos.writeInt(color.getRGB());
        oos.writeDouble(padding);
        oos.writeDouble(borderRadius);
    }

    /**
     * Version 1 values are always read from the stream, even when the reset flag then discards
     * them, so the stream ends up past this filter; any other version reads nothing more and gets
     * the defaults.
     */
    @Override
    public void readExternal(ObjectInput ois) throws IOException {
        boolean resetAfterRead = WatermarkItem.resetsOnRead();
        int version = ois.readInt();
        switch (version) {
            case 1:
                color = new Color(ois.readInt(), true);
                padding = ois.readDouble();
                borderRadius = ois.readDouble();
                // the read values are kept unless the item's flag asks for the defaults
                if (resetAfterRead) {
                    break;
                }
                return;
            default:
                break;
        }
        color = new Color(-1996488705, true);
        padding = 0.3;
        borderRadius = 0.1;
    }
}
