/*
 * Draws vertical snap brackets in the snap-line color, one beside each listed item under that
 * item's transform and one beside the image's horizontal centre under the view transform. Each
 * item gets its own copy of the graphics context, so item transforms never reach the passed
 * context. That context is left holding the view transform.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.BasicStroke
import java.awt.Graphics2D
import java.awt.geom.Line2D
import java.awt.geom.Rectangle2D

class CenteredBracketPainter(private val items: List<WatermarkItem>) : OverlayPainter {

    override fun paint(g: Graphics2D, we: WatermarkEdit) {
        // Read once before the loop, so a nonzero value skips every item bracket, while the centre
        // bracket is still drawn.
        val flag = WatermarkEdit.redrawCount()
        val layout = we.layout
        val size = we.imageEditor.imageSize
        g.color = SnapLineStyle.snapLineColor
        var i = 0
        while (!(flag != 0 || i >= items.size)) {
            val graphics = g.create() as Graphics2D
            graphics.transform = layout.getItemTransform(items[i])
            // The width in item units is strokeWidth divided by the horizontal scale, but never
            // below strokeWidth: with strokeWidth 1 and scaleX 0.5 it is 2 units, one screen
            // pixel; with scaleX 2 it stays 1 unit, two pixels.
            graphics.stroke = BasicStroke(Math.max(SnapLineStyle.strokeWidth, (SnapLineStyle.strokeWidth / graphics.transform.scaleX).toFloat()))
            val rect = items[i].getBounds(size)
            // Dividing by the scale keeps the arrowheads the same size on screen at any zoom.
            val arrow = SnapLineStyle.arrowSize / graphics.transform.scaleX
            // vertical line right of the item, with inward arrowheads at both ends
            val lineX = rect.maxX + 2 * arrow
            graphics.draw(Line2D.Double(lineX, rect.y, lineX, rect.maxY))
            graphics.draw(Line2D.Double(lineX - arrow / 2.0, rect.y + arrow, lineX, rect.y))
            graphics.draw(Line2D.Double(lineX + arrow / 2.0, rect.y + arrow, lineX, rect.y))
            graphics.draw(Line2D.Double(lineX - arrow / 2.0, rect.maxY - arrow, lineX, rect.maxY))
            graphics.draw(Line2D.Double(lineX + arrow / 2.0, rect.maxY - arrow, lineX, rect.maxY))
            graphics.dispose()
            i++
        }
        g.transform = we.layout.viewTransform
        val arrow = SnapLineStyle.arrowSize / g.transform.scaleX
        // one-pixel-wide column at the horizontal centre of the preview
        val centerLine: Rectangle2D = Rectangle2D.Double(size.width.toDouble() / 2.0, 0.0, 1.0, size.height.toDouble())
        val lineX = centerLine.maxX + 2 * arrow
        g.stroke = BasicStroke(Math.max(SnapLineStyle.strokeWidth, (SnapLineStyle.strokeWidth / g.transform.scaleX).toFloat()))
        g.draw(Line2D.Double(lineX, centerLine.y, lineX, centerLine.maxY))
        g.draw(Line2D.Double(lineX - arrow / 2.0, centerLine.y + arrow, lineX, centerLine.y))
        g.draw(Line2D.Double(lineX + arrow / 2.0, centerLine.y + arrow, lineX, centerLine.y))
        g.draw(Line2D.Double(lineX - arrow / 2.0, centerLine.maxY - arrow, lineX, centerLine.maxY))
        g.draw(Line2D.Double(lineX + arrow / 2.0, centerLine.maxY - arrow, lineX, centerLine.maxY))
    }

}
