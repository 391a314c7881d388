package com.talsalia.vmark.controls.wedit

import java.awt.geom.Line2D
import java.awt.geom.Point2D

/**
 * A snap line from (x1, y1) to (x2, y2), and the point of the item that snaps to it, given as
 * fractions of the item's size. A horizontal line constrains y, a vertical one x.
 */
data class SnapZone(
    private val x1: Double, private val y1: Double, private val x2: Double, private val y2: Double,
    private val anchorX: Double, private val anchorY: Double,
    private val affectsX: Boolean, private val affectsY: Boolean,
) {
    val line: Line2D
        get() = Line2D.Double(x1, y1, x2, y2)

    val anchor: Point2D
        get() = Point2D.Double(anchorX, anchorY)

    fun isX(): Boolean = affectsX

    fun isY(): Boolean = affectsY
}
