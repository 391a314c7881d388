/*
 * Draws a Font Awesome glyph as a filled outline in the chosen colour, with the item's opacity as
 * alpha. Sizes come from the glyph outline at font size defaultSize, rebuilt on every call and
 * multiplied by scale, so the glyph's own proportions fix the height. The icon and colour setters
 * notify listeners only when the value actually changes.
 */
package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.imaging.DoubleSize
import com.talsalia.vmark.imaging.GraphicsUtils
import com.talsalia.vmark.util.AwesomeIcon
import com.talsalia.vmark.util.fontAwesome
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.Shape
import java.awt.font.FontRenderContext
import java.awt.font.TextLayout
import java.awt.geom.AffineTransform
import java.awt.geom.Rectangle2D

/** A Font Awesome glyph used as a logo. */
class AwesomeIconWatermarkItem : WatermarkItem, ColorableItem {
    constructor()

    constructor(item: AwesomeIconWatermarkItem) : super(item) {
        icon = item.icon
        color = item.color
        copyStateFrom(item)
    }

    var icon: AwesomeIcon = AwesomeIcon.Star
        set(value) {
            if (field == value) return
            field = value
            notifyPropertyChanged(PROPERTY_ICON)
        }

    override var color: Color = Color.WHITE
        set(value) {
            if (field == value) return
            field = value
            notifyPropertyChanged(PROPERTY_COLOR)
        }

    override fun clone(): AwesomeIconWatermarkItem = AwesomeIconWatermarkItem(this)

    /**
     * equals has already checked the class, and this adds icon and colour to the base placement
     * comparison.
     */
    override fun matchesItem(item: WatermarkItem): Boolean =
        super.matchesItem(item) && item is AwesomeIconWatermarkItem && item.icon == icon && item.color == color

    /** The glyph at the item's size at scale 1. */
    private fun outline(): Shape =
        TextLayout(icon.char, fontAwesome.deriveFont(defaultSize.toFloat()), FontRenderContext(fontAwesome.transform, true, false)).getOutline(null)

    override fun getScaledSize(): DoubleSize {
        val b = outline().bounds2D
        return DoubleSize(b.width * scale, b.height * scale)
    }

    override fun setScaledSize(size: DoubleSize) {
        // Only the width counts: asking for width 200 when the outline is 80 wide sets scale 2.5,
        // whatever height was asked.
        scale = size.width / outline().bounds2D.width
    }

    override fun drawContent(g: Graphics2D, size: Dimension, preview: Boolean) {
        // Glyph outlines sit around the baseline, so their bounds need not start at 0,0;
        // shapeOrigin offsets by those bounds so the box lands on the item's bounds.
        val shape = AffineTransform.getScaleInstance(scale, scale).createTransformedShape(outline())
        val b = shape.bounds2D
        val p = shapeOrigin(size, Rectangle2D.Double(b.x, b.y, b.width, b.height))
        // The colour's own alpha is replaced by the opacity.
        g.color = Color(color.red, color.green, color.blue, opacity)
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        GraphicsUtils.fillShapeAt(g, shape, p.x, p.y)
    }

    companion object {
        private const val serialVersionUID = -6385225134780521436L
        private const val PROPERTY_ICON = "icon"
        private const val PROPERTY_COLOR = "color"
    }
}
