/*
 * Paints a ColorWheel into an image and presses it at points around its centre, checking the hue
 * and saturation written into the HsbColorModel it is bound to.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ColorWheelTest {

    static void press(ColorWheel wheel, int x, int y) {
        wheel.dispatchEvent(new MouseEvent(wheel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void pressingTheWheelPicksHueFromTheAngleAndSaturationFromTheDistance() {
        HsbColorModel model = new HsbColorModel();
        model.setValue(2, 100);
        ColorWheel wheel = new ColorWheel();
        wheel.setModel(model);
        wheel.setSize(102, 102);
        // the wheel is painted before the user can press it; inside its 1 px inset
        // it has its centre at (51, 51) and a radius of 48
        BufferedImage screen = new BufferedImage(102, 102, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = screen.createGraphics();
        wheel.paint(g);
        g.dispose();
        // (51, 21) is 30 px straight above the centre, well inside the radius of 48.
        Color painted = new Color(screen.getRGB(51, 21));
        assertTrue(painted.getGreen() > painted.getRed() && painted.getRed() > painted.getBlue(), "hue 90 is painted up");

        // (51, 11) is 40 px above the centre; 40 / 48 is about 0.83, which gives the saturation of
        // 83.
        press(wheel, 51, 11);
        assertEquals(90, model.getValue(0), "straight up is a hue of 90 degrees");
        assertEquals(83, model.getValue(1));

        // Left of the centre gives 180 and below gives 270: the hue grows anticlockwise as seen on
        // screen, where y points down.
        press(wheel, 11, 51);
        assertEquals(180, model.getValue(0));
        press(wheel, 51, 91);
        assertEquals(270, model.getValue(0));

        // (101, 51) is 50 px from the centre, past the radius of 48, and saturation is held at 100
        // there.
        press(wheel, 101, 51);
        assertEquals(100, model.getValue(1), "outside the rim saturation stays full");
    }
}
