/*
 * Tile grid UI variant that draws cells with a WatermarkLabelRenderer and skips painting any
 * background.
 */
package com.talsalia.vmark.controls;

import java.awt.Graphics;

import javax.swing.JComponent;

public class NoBackgroundTileGridUI extends TileGridUI {
    @Override
    protected RingPainter createCellPainter() {
        return new WatermarkLabelRenderer();
    }

    @Override
    protected void paintBackground(Graphics g, JComponent c) {
    }
}
