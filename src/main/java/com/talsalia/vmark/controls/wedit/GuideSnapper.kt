/*
 * Collects straight guide lines for a watermark item being placed on an image, and moves a
 * proposed position so that points on the item land on nearby guides. The constructor gathers the
 * page's edges and centre lines, plus the edges and centre lines of every other item, with group
 * members taken one by one. snap shifts the item's cached size to the target point and tests each
 * guide in list order. It fixes x and y independently on the first guides within range. The
 * companion helpers do the perpendicular projection onto a guide.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.Dimension
import java.awt.geom.Line2D
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import java.util.Vector

class GuideSnapper(
    items: List<WatermarkItem>?,
    item: WatermarkItem,
    imageSize: Dimension
) {
    /**
     * List order matters: page guides are added first, so they win over item guides when both are
     * within range for the same axis.
     */
    private val snapZones = Vector<SnapZone>()
    /**
     * Bounds of the dragged item at construction; snap reads only its width and height.
     */
    private val cachedItemBounds: Rectangle2D.Double

    companion object {

        /**
         * Clamping is off, so the result may lie beyond the segment's ends.
         */
        fun nearestPointOnLine(line: Line2D, px: Double, py: Double): Point2D.Double {
            val x1 = line.x1
            val y1 = line.y1
            val x2 = line.x2
            val y2 = line.y2
            return nearestPointOnLine(x1, y1, x2, y2, px, py, false)
        }

        /**
         * Projects P onto the line: factor = (A·B)/|B|², then start + factor·B. E.g. line
         * (0,0)-(10,0) with P (3,5) gives factor 0.3 and point (3,0). With clampToSegment, P
         * (15,5) gives (10,0) instead of (15,0). A zero-length line makes factor NaN, and the
         * result is NaN.
         */
        fun nearestPointOnLine(x1: Double, y1: Double, x2: Double, y2: Double, px: Double, py: Double, clampToSegment: Boolean): Point2D.Double {
            //a
            val a1 = px - x1
            val a2 = py - y1
            //b
            val b1 = x2 - x1
            val b2 = y2 - y1
            val magBSq = (b1 * b1) + (b2 * b2)
            var factor = (a1 * b1) + (a2 * b2)
            factor /= magBSq
            if (clampToSegment != false) {
                if (factor < 0) {
                    factor = 0.0
                }
                if (factor > 1) {
                    factor = 1.0
                }
            }
            //x1+factor*b1, y1+factor*b2
            return Point2D.Double(x1 + (factor * b1), y1 + (factor * b2))
        }
    }

    init {
        val pageWidth = imageSize.width
        val pageHeight = imageSize.height
        cachedItemBounds = item.getBounds(imageSize)

        // Edges and centre of page
        add(SnapZone(0.0, 0.0, pageWidth.toDouble(), 0.0, 0.5, 0.0, false, true))
        add(SnapZone(0.0, pageHeight.toDouble(), pageWidth.toDouble(), pageHeight.toDouble(), 0.5, 1.0, false, true))
        add(SnapZone(0.0, 0.0, 0.0, pageHeight.toDouble(), 0.0, 0.5, true, false))
        add(SnapZone(pageWidth.toDouble(), 0.0, pageWidth.toDouble(), pageHeight.toDouble(), 1.0, 0.5, true, false))
        // Integer division, so an odd height such as 101 puts the centre guide at 50.
        add(SnapZone(0.0, (pageHeight / 2).toDouble(), pageWidth.toDouble(), (pageHeight / 2).toDouble(), 0.5, 0.5, false, true))
        add(SnapZone((pageWidth / 2).toDouble(), 0.0, (pageWidth / 2).toDouble(), pageHeight.toDouble(), 0.5, 0.5, true, false))

        if (items != null) {
            for (existingItem in items) {
                if (existingItem === item) {
                    continue
                }

                // A group contributes the guides of its members, not its own
                if (existingItem is GroupedWatermarkItem) {
                    for (agItem in existingItem.items) {
                        if (agItem === item) {
                            continue
                        }
                        addGuides(agItem, imageSize)
                    }
                    continue
                }

                addGuides(existingItem, imageSize)
            }
        }
    }

    /**
     * Adds six full-page guides per item: horizontal lines at its top, centre and bottom, and
     * vertical lines at its left, centre and right.
     */
    private fun addGuides(item: WatermarkItem, dim: Dimension) {
        val pageWidth = dim.width.toDouble()
        val pageHeight = dim.height.toDouble()
        val bounds = item.getBounds(dim)

        val minY = bounds.y
        val middleY = bounds.centerY
        val maxY = bounds.maxY
        val minX = bounds.x
        val middleX = bounds.centerX
        val maxX = bounds.maxX

        // Middle of item
        add(SnapZone(0.0, middleY, pageWidth, middleY, 0.5, 0.5, false, true))
        add(SnapZone(middleX, 0.0, middleX, pageHeight, 0.5, 0.5, true, false))
        add(SnapZone(0.0, minY, pageWidth, minY, 0.5, 0.0, false, true))
        add(SnapZone(0.0, maxY, pageWidth, maxY, 0.5, 1.0, false, true))

        add(SnapZone(minX, 0.0, minX, pageHeight, 0.0, 0.5, true, false))
        add(SnapZone(maxX, 0.0, maxX, pageHeight, 1.0, 0.5, true, false))
    }

    /**
     * Returns null when no guide is in range; otherwise it returns the guides that were hit and
     * the adjusted top-left location.
     */
    fun snap(targetPt: Point2D, snapDistance: Double): SnapGuides? {
        cachedItemBounds.x = targetPt.x
        cachedItemBounds.y = targetPt.y
        val activeGuides = Vector<SnapZone>()
        // targetPt must be a Point2D.Double, since the clone is cast to that type; cloning leaves
        // the caller's point unchanged.
        val loc = (targetPt.clone() as Point2D.Double)
        var horizontallySnapped = 0
        var verticallySnapped = 0
        for (zone in snapZones) {
            if ((horizontallySnapped != 0) && verticallySnapped != 0) {
                break
            }

            // Skip single-axis guides for an axis that has already snapped
            if ((horizontallySnapped != 0 && zone.isX() && !zone.isY()) || (verticallySnapped != 0 && zone.isY() && !zone.isX())) {
                continue
            }
            // The tested point is the location plus the item size scaled by the zone's anchor. For
            // a 40x20 item at (95,48) and a y=50 guide with anchor (0.5,0.5), the point is
            // (115,58), at distance 8.
            val snapXPos = (cachedItemBounds.width * zone.anchor.x)
            val snapYPos = (cachedItemBounds.height * zone.anchor.y)
            val linePoint = Point2D.Double((loc.x + snapXPos), (loc.y + snapYPos))
            // ptLineDist measures to the infinite line, so a guide catches points beyond its ends.
            val dist = zone.line.ptLineDist(linePoint.x, linePoint.y)
            if (dist <= snapDistance) {
                val newLinePoint = nearestPointOnLine(zone.line, linePoint.x, linePoint.y)
                // Removing the anchor offset turns the projected point back into a top-left
                // location; in the example above, (115,50) becomes (95,40).
                newLinePoint.x -= snapXPos
                newLinePoint.y -= snapYPos
                if (horizontallySnapped == 0 && zone.isX()) {
                    loc.x = newLinePoint.x
                    horizontallySnapped = 1
                }
                if (verticallySnapped == 0 && zone.isY()) {
                    loc.y = newLinePoint.y
                    verticallySnapped = 1
                }
                // A zone within range is recorded even when the axis it moves was already set by
                // an earlier zone.
                activeGuides.add(zone)
            }
        }
        return if (activeGuides.size > 0) SnapGuides(activeGuides, loc) else null
    }

    /**
     * A zone is not added again when contains finds an equal one already listed.
     */
    private fun add(snapZone: SnapZone) {
        if (snapZones.contains(snapZone) == false)
            snapZones.add(snapZone)
    }
}
