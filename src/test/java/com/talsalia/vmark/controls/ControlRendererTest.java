/*
 * Checks ControlRendererKt.renderControl: a component that has no size yet gives null, and a sized
 * one is painted into an image of exactly its width and height.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.dravevex.FreeImageLibrary;

class ControlRendererTest {

    @Test
    void componentIsPaintedIntoAnImageOfItsSize() {
        FreeImageLibrary.load();
        JPanel panel = new JPanel();
        assertNull(ControlRendererKt.renderControl(panel));

        panel.setBackground(Color.GREEN);
        panel.setSize(40, 30);
        BufferedImage image = ControlRendererKt.renderControl(panel);
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        // OR-ing in 0xFF000000 forces full alpha, so the comparison depends only on the red, green
        // and blue of the sampled centre pixel.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(20, 15) | 0xFF000000);
    }
}
