/*
 * Tile grid UI that paints no background and draws cells with a RingPainter.
 */
package com.talsalia.vmark.controls

import java.awt.Graphics
import javax.swing.JComponent

internal class PlainCellUI : TileGridUI() {

    override fun paintBackground(g: Graphics, c: JComponent) {}
    override fun createCellPainter(): RingPainter {
        return RingPainter()
    }
}
