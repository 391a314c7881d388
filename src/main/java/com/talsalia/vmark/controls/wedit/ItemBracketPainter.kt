/*
 * Draws a vertical bracket to the right of each listed item, with arrowheads at both ends. It sets
 * each item's transform and stroke directly on the passed context, which keeps the last item's
 * settings after paint returns.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.BasicStroke
import java.awt.Graphics2D
import java.awt.geom.Line2D

class ItemBracketPainter(private val items: List<WatermarkItem>) : OverlayPainter {

    override fun paint(g: Graphics2D, we: WatermarkEdit) {
        // Read once. If it is nonzero, the loop stops right after the first item, so at most one
        // bracket is drawn.
        val flag = WatermarkEdit.redrawFlag()
        val layout = we.layout
        g.color = SnapLineStyle.snapLineColor
        var i = 0
        while (!(items.size <= i)) {
            // This replaces the current transform, so item coordinates are mapped by the item
            // transform alone.
            g.transform = layout.getItemTransform(items[i])
            g.stroke = BasicStroke(Math.max(SnapLineStyle.strokeWidth, (SnapLineStyle.strokeWidth / g.transform.scaleX).toFloat()))
            val rect = items[i].getBounds(we.imageEditor.imageSize)
            val arrow = SnapLineStyle.arrowSize / g.transform.scaleX
            // vertical line right of the item, with outward arrowheads at both ends
            val lineX = rect.maxX + 2 * arrow
            g.draw(Line2D.Double(lineX, rect.y, lineX, rect.maxY))
            g.draw(Line2D.Double(lineX - arrow / 2.0, rect.y - arrow, lineX, rect.y))
            g.draw(Line2D.Double(lineX + arrow / 2.0, rect.y - arrow, lineX, rect.y))
            g.draw(Line2D.Double(lineX - arrow / 2.0, rect.maxY + arrow, lineX, rect.maxY))
            g.draw(Line2D.Double(lineX + arrow / 2.0, rect.maxY + arrow, lineX, rect.maxY))
            if (flag != 0) break
            i++
        }
    }

}
