/*
 * Paints one snap line over the image, offset to the image rectangle and scaled by the view scale.
 */
package com.talsalia.vmark.controls.wedit

import java.awt.BasicStroke
import java.awt.Graphics2D
import java.awt.geom.Line2D

class LinePainter(private val line: Line2D) : OverlayPainter {

    override fun paint(g: Graphics2D, we: WatermarkEdit) {
        val layout = we.layout
        g.translate(layout.imageRect.x, layout.imageRect.y)
        g.scale(layout.viewScale, layout.viewScale)
        g.color = SnapLineStyle.snapLineColor
        // At scale 0.5 and width 1 the stroke is 2, still one pixel on screen.
        g.stroke = BasicStroke(maxOf(SnapLineStyle.strokeWidth, (SnapLineStyle.strokeWidth / g.transform.scaleX).toFloat()))
        g.draw(line)
    }
}
