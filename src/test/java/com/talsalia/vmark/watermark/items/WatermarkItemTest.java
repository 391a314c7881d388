/*
 * Checks single-item placement: how a layout made on one canvas carries over to a larger one, and
 * that the editor's draw path produces the same pixels as WatermarkProcessor.drawItem.
 */
package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.SerializableImage;
import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.WatermarkProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WatermarkItemTest {

    /**
     * On 100x100 a 20x20 SOUTHEAST item with margin 5 sits at 75,75. After applyCanvas records
     * that canvas, drawing on 200x200 doubles everything, margin included: 150,150 and 40x40. The
     * item keeps both its share of the canvas and its corner.
     */
    @Test
    void itemLaidOutOnOneCanvasKeepsItsShareAndCornerOnALargerOne() {
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        item.setScaledSize(new DoubleSize(20, 20));
        item.setAnchor(Anchor.SOUTHEAST);
        item.setMargin(5);
        Dimension small = new Dimension(100, 100);
        assertEquals(new Rectangle2D.Double(75, 75, 20, 20), item.getPositionBounds(small));
        item.applyCanvas(small);

        Dimension large = new Dimension(200, 200);
        Rectangle2D drawn = item.getTransform(large, false).createTransformedShape(item.getBounds(large)).getBounds2D();
        assertEquals(150, drawn.getX(), 1e-9);
        assertEquals(150, drawn.getY(), 1e-9);
        assertEquals(40, drawn.getWidth(), 1e-9);
        assertEquals(40, drawn.getHeight(), 1e-9);
    }

    /**
     * A 40x4 red bar turned a quarter turn on a 60x60 canvas. The editor draws it upright through
     * the centre: red at 30,12 above the centre, empty at 12,30 to its left. Every pixel must
     * equal the processor's output.
     */
    @Test
    void editorCanvasDrawsTheItemRotatedAsTheOutputDoes() {
        BufferedImage bar = new BufferedImage(40, 4, BufferedImage.TYPE_INT_ARGB);
        Graphics2D bg = bar.createGraphics();
        bg.setColor(Color.RED);
        bg.fillRect(0, 0, 40, 4);
        bg.dispose();
        ImageWatermarkItem item = new ImageWatermarkItem();
        item.setImageSource(new SerializableImage(bar));
        item.setRotation(Math.PI / 2);
        Dimension canvas = new Dimension(60, 60);

        BufferedImage editor = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = editor.createGraphics();
        item.draw(g, canvas, true, false); // as the editor's item view paints it
        g.dispose();
        BufferedImage output = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
        g = output.createGraphics();
        WatermarkProcessor.Companion.drawItem(g, canvas, item, null, false, false);
        g.dispose();

        assertEquals(Color.RED.getRGB(), editor.getRGB(30, 12), "the bar stands upright");
        assertEquals(0, editor.getRGB(12, 30));
        assertTrue(Arrays.equals(output.getRGB(0, 0, 60, 60, null, 0, 60), editor.getRGB(0, 0, 60, 60, null, 0, 60)));
    }
}
