package com.talsalia.vmark.controls

import java.awt.Graphics
import javax.swing.JComponent

/**
 * Cette classe effectue les mêmes opérations que [PlainCellUI], mais avec un autre renduer
 */
class DarkTileGridUI internal constructor() : TileGridUI() {

    override fun paintBackground(g: Graphics, c: JComponent) {}
    override fun createCellPainter(): RingPainter {
        return DarkRingPainter()
    }
}
