/*
 * Draws width rulers with arrowheads at both ends: one just below each item's bounds in that
 * item's transform, then one across the canvas width just below its vertical middle in the view
 * transform. Arrow size and stroke are divided by the current scale, so they stay about the same
 * size on screen. The canvas ruler changes the passed graphics' transform and stroke.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.BasicStroke
import java.awt.Graphics2D
import java.awt.geom.Line2D
import java.awt.geom.Rectangle2D

class RulerPainter(private val items: List<WatermarkItem>) : OverlayPainter {

    override fun paint(g: Graphics2D, we: WatermarkEdit) {
        val layout = we.layout
        val canvasSize = we.imageEditor.imageSize
        g.color = SnapLineStyle.snapLineColor
        for (item in items) {
            // A copy, so each item's transform never lands on g and is discarded by dispose.
            val ig = g.create() as Graphics2D
            ig.transform = layout.getItemTransform(item)
            // keep the on-screen line width at least strokeWidth
            ig.stroke = BasicStroke(maxOf(SnapLineStyle.strokeWidth, (SnapLineStyle.strokeWidth / ig.transform.scaleX).toFloat()))
            val itemBounds = item.getBounds(canvasSize)
            // Arrow size in item units: arrowSize 8 at scale 2 gives 4.
            val adjArrowSize = SnapLineStyle.arrowSize / ig.transform.scaleX
            val lineY = itemBounds.getMaxY() + adjArrowSize
            ig.draw(Line2D.Double(itemBounds.getX(), lineY, itemBounds.getMaxX(), lineY))
            // Each arrowhead is two strokes that start adjArrowSize inward and half that above or
            // below, and meet at the line end.
            ig.draw(Line2D.Double(itemBounds.getX() + adjArrowSize, lineY - adjArrowSize / 2, itemBounds.getX(), lineY))
            ig.draw(Line2D.Double(itemBounds.getX() + adjArrowSize, lineY + adjArrowSize / 2, itemBounds.getX(), lineY))
            ig.draw(Line2D.Double(itemBounds.getMaxX() - adjArrowSize, lineY - adjArrowSize / 2, itemBounds.getMaxX(), lineY))
            ig.draw(Line2D.Double(itemBounds.getMaxX() - adjArrowSize, lineY + adjArrowSize / 2, itemBounds.getMaxX(), lineY))
            ig.dispose()
        }
        g.transform = we.layout.viewTransform
        val adjArrowSize = SnapLineStyle.arrowSize / g.transform.scaleX
        // A height-1 band at mid-height, so the ruler sits at height/2 + 1 + adjArrowSize.
        val line = Rectangle2D.Double(0.0, canvasSize.height / 2.0, canvasSize.width.toDouble(), 1.0)
        val lineY = line.getMaxY() + adjArrowSize
        g.stroke = BasicStroke(maxOf(SnapLineStyle.strokeWidth, (SnapLineStyle.strokeWidth / g.transform.scaleX).toFloat()))
        g.draw(Line2D.Double(line.getX(), lineY, line.getMaxX(), lineY))
        g.draw(Line2D.Double(line.getX() + adjArrowSize, lineY - adjArrowSize / 2, line.getX(), lineY))
        g.draw(Line2D.Double(line.getX() + adjArrowSize, lineY + adjArrowSize / 2, line.getX(), lineY))
        g.draw(Line2D.Double(line.getMaxX() - adjArrowSize, lineY - adjArrowSize / 2, line.getMaxX(), lineY))
        g.draw(Line2D.Double(line.getMaxX() - adjArrowSize, lineY + adjArrowSize / 2, line.getMaxX(), lineY))
    }
}
