package com.talsalia.vmark.controls.wedit

import java.awt.Graphics2D

/** A guide or size bracket drawn over the items of the editor. */
interface OverlayPainter {
    fun paint(g: Graphics2D, we: WatermarkEdit)
}
