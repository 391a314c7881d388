package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talsalia.vmark.util.AwesomeIcon;
import com.talsalia.vmark.util.AwesomeIconsKt;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class AwesomeIconWatermarkItemTest {
    @Test
    void newIconItemIsDrawnAtTheItemSize() {
        // as the editor makes the item of a chosen icon and fits it into the video frame
        AwesomeIconWatermarkItem item = new AwesomeIconWatermarkItem();
        item.setIcon(AwesomeIconsKt.tryGetAwesomeIcon(AwesomeIcon.Home.getChar()));
        item.fitInto(640, 360);
        Dimension frame = new Dimension(640, 360);

        Rectangle2D.Double bounds = item.getPositionBounds(frame);
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        item.draw(g, frame, false, true);
        g.dispose();
        int left = 640, right = -1;
        for (int y = 0; y < 360; y++)
            for (int x = 0; x < 640; x++)
                if (image.getRGB(x, y) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }

        // the house glyph at the item's size (a 100 px em) is 90 px wide
        assertEquals(90, bounds.width, 1);
        assertEquals(bounds.width, right - left + 1, 2);
    }
}
