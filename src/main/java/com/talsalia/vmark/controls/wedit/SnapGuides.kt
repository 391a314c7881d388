/*
 * Keeps the zones an item snapped to, holds one line painter per zone in zone order, and snaps new
 * bounds against those zones again. snapAgain moves the top-left corner so the bounds' anchor
 * point lands on a zone line, setting each axis at most once.
 */
package com.talsalia.vmark.controls.wedit

import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import java.util.Vector

class SnapGuides(private val zones: List<SnapZone>, val pt: Point2D.Double) {

    val lines: MutableList<OverlayPainter> = Vector()

    init {
        for (zone in zones) {
            lines.add(LinePainter(zone.line))
        }
    }

    fun snapAgain(bounds: Rectangle2D.Double): Point2D.Double {
        var xSnapped = false
        var ySnapped = false
        val snapPt = Point2D.Double(bounds.getX(), bounds.getY())
        // each axis takes the first zone that affects it
        for (zone in zones) {
            // Anchor is a fraction of the size: width 100 with anchor x 0.5 gives an offset of 50.
            val xSizeRatio: Double = bounds.getWidth() * zone.anchor.x
            val ySizeRatio: Double = bounds.getHeight() * zone.anchor.y
            // project the item's anchor point onto the zone line
            val snappedPt: Point2D.Double = GuideSnapper.nearestPointOnLine(zone.line, snapPt.x + xSizeRatio, snapPt.y + ySizeRatio)
            snappedPt.x = snappedPt.x - xSizeRatio
            snappedPt.y = snappedPt.y - ySizeRatio
            // Projection moves both coordinates, but only the axis the zone reports is kept, and
            // later zones project from the updated point.
            if (!xSnapped && zone.isX()) {
                snapPt.x = snappedPt.x
                xSnapped = true
            }
            if (!ySnapped && zone.isY()) {
                snapPt.y = snappedPt.y
                ySnapped = true
            }
        }
        return snapPt
    }
}
