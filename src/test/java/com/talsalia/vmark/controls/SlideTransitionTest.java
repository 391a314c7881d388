/*
 * Paints SlideTransition a quarter of the way between a 100 by 60 red image and a blue one and
 * samples pixels on each side of the edge between them.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SlideTransitionTest {

    static BufferedImage filled(Color color) {
        BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 100, 60);
        g.dispose();
        return image;
    }

    /** Paints a quarter of the way from a red to a blue screen. */
    static BufferedImage quarterWay(int direction) {
        BufferedImage out = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        new SlideTransition(direction).paint(g, new Rectangle(0, 0, 100, 60), filled(Color.RED), filled(Color.BLUE), 0.25f);
        g.dispose();
        return out;
    }

    @Test
    void oldScreenLeavesAndNewOneEntersFromTheOtherSide() {
        int red = Color.RED.getRGB(), blue = Color.BLUE.getRGB();
        // Direction 2: red moves left by 25 px, so its edge sits at x 75 with blue entering to its
        // right; x 70 and x 80 straddle that edge.
        BufferedImage push = quarterWay(2);
        assertEquals(red, push.getRGB(70, 30));
        assertEquals(blue, push.getRGB(80, 30));

        // Direction 1 is the reverse: blue comes in from the left and covers up to x 25.
        BufferedImage pop = quarterWay(1);
        assertEquals(blue, pop.getRGB(20, 30));
        assertEquals(red, pop.getRGB(30, 30));

        // Direction 4 is vertical: a quarter of 60 is 15, putting the edge at y 45, between the
        // red sample at 40 and the blue one at 50.
        BufferedImage vertical = quarterWay(4);
        assertEquals(red, vertical.getRGB(50, 40));
        assertEquals(blue, vertical.getRGB(50, 50));
    }
}
