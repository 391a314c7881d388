/*
 * Draws a left-arrow glyph from the icon font, scaled to fill the component's width and centred in
 * it. When a target point is set, the glyph is turned about the component centre so it points at
 * that target. The target is given in the coordinates of the parent panel's `watermarkEdit`, so
 * the parent must be a `WatermarkItemOptionsPanel` whenever a target is set.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.util.AwesomeIcon
import com.talsalia.vmark.util.fontAwesome
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Point
import java.awt.RenderingHints
import java.awt.Shape
import java.awt.font.FontRenderContext
import java.awt.font.TextLayout
import java.awt.geom.Rectangle2D
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlin.math.atan2

internal class PointerArrow : JComponent() {
    private var pointsTo: Point? = null
    private val outline: Shape
    private val outlineBounds: Rectangle2D
    private val iconColor: Color by lazy {
        Color.BLACK
    }

    init {
        isOpaque = false
        // The glyph outline is built once here; painting only scales and rotates it.
        val textLayout = TextLayout(AwesomeIcon.ArrowLeft.char, fontAwesome, FontRenderContext(fontAwesome.transform, true, false))
        outline = textLayout.getOutline(null)
        outlineBounds = outline.bounds2D
    }

    fun setPointsTo(point: Point?) {
        pointsTo = point
    }

    override fun paintComponent(graphics: Graphics) {
        val g = graphics as Graphics2D
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)

        g.color = iconColor

        // With a width of 30 and a glyph 15 units wide, the scale is 29/15.
        val scale = (bounds.width - 1.0) / outlineBounds.width
        g.scale(scale, scale)
        if (pointsTo == null) {
            // The offsets are divided by `scale` because they apply after `g.scale`.
            GraphicsUtils.fillShapeAt(g, outline, (bounds.width - scale * outlineBounds.width) / 2 / scale, (bounds.height - scale * outlineBounds.height) / 2 / scale)
            return
        }
        val pointsToOnScreen = pointsTo!!.clone() as Point
        // The cast fails if the parent is any other panel type.
        SwingUtilities.convertPointToScreen(pointsToOnScreen, (parent as WatermarkItemOptionsPanel).watermarkEdit)
        val startPointOnScreen = Point(0, bounds.height / 2)
        SwingUtilities.convertPointToScreen(startPointOnScreen, this)

        // The angle runs from the target to the arrow's left-middle edge, and the glyph points
        // left at angle 0. A target directly to the left gives 0, so no rotation is applied.
        val angle = atan2((startPointOnScreen.y - pointsToOnScreen.y).toDouble(), (startPointOnScreen.x - pointsToOnScreen.x).toDouble())

        // Rotate around the component centre so the arrow faces the target point
        g.rotate(angle, bounds.width / 2.0 / scale, bounds.height / 2.0 / scale)
        GraphicsUtils.fillShapeAt(g, outline, (bounds.width - scale * outlineBounds.width) / 2 / scale, (bounds.height - scale * outlineBounds.height) / 2 / scale)
        // This undoes the rotation but leaves the scale in place.
        g.rotate(-angle, bounds.width / 2.0 / scale, bounds.height / 2.0 / scale)
    }

    override fun getMinimumSize(): Dimension {
        return Dimension(RenderSettings.scale(30), RenderSettings.scale(30))
    }

    override fun getPreferredSize(): Dimension {
        // The preferred size is the same 30-unit square as the minimum size, adjusted by
        // `RenderSettings.scale`.
        return minimumSize
    }
}
