package com.talsalia.vmark.imaging

import java.awt.geom.Rectangle2D

object RectangleUtils {
    /** The rectangle as a [Rectangle2D.Double]. */
    fun toBounds(r: Rectangle2D): Rectangle2D.Double = Rectangle2D.Double(r.x, r.y, r.width, r.height)
}
