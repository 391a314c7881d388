/*
 * Produces the rectangles of a tiled watermark grid over an image, row by row. Each rectangle has
 * the size of targetBounds. The init block builds a transform from the optional transform, the
 * item placement and the rotations. When WatermarkItem.isFlagSet() is true, it inverse-maps the
 * image corners to find insets that extend the grid past the image edges. It then derives the cell
 * size and the starting corner. next() advances a shared cursor left to right and wraps to a new
 * row. hasNext() stops once a row passes the extended bottom edge.
 */
package com.talsalia.vmark.watermark.items

import java.awt.Dimension
import java.awt.geom.AffineTransform
import java.awt.geom.NoninvertibleTransformException
import java.awt.geom.Rectangle2D
import kotlin.math.max
import kotlin.math.min

class WatermarkTileIterator(
    item: WatermarkItem,
    private val targetBounds: Rectangle2D,
    private val imageSize: Dimension,
    transform: AffineTransform?
) :
    Iterator<Rectangle2D.Double> {

    /**
     * These fields must stay declared above tileInsets. Kotlin runs property initializers in
     * declaration order, so the run block assigns them after their 0.0 defaults. Declared below,
     * they would be reset to 0.0.
     */
    private var cellWidth = 0.0
    private var cellHeight = 0.0
    private var currentY = 0.0
    private var startX = 0.0
    private var startY = 0.0
    private var currentX = 0.0
    private val tileInsets: DoubleArray = run {
        val debugItems = WatermarkItem.isFlagSet()
        // When a transform is passed in, the rotate, translate and scale calls below change that
        // same object, because no copy is made.
        var itemTransform = transform ?: AffineTransform()
        val placement = item.placementFor(imageSize)
        val group = item.group
        if (group != null) {
            var placedBounds = targetBounds.clone() as Rectangle2D.Double
            placement.applyTo(placedBounds)
            itemTransform.rotate(group.rotation, placedBounds.centerX, placedBounds.centerY)

            itemTransform.translate(placement.offsetX, placement.offsetY)
            itemTransform.scale(placement.scale, placement.scale)

            if (!debugItems) {
                itemTransform.rotate(item.rotation, targetBounds.centerX, targetBounds.centerY)
            }
        } else {

            itemTransform.rotate(item.rotation, targetBounds.centerX, targetBounds.centerY)
        }

        // How far the image corners, mapped back through the transform, reach beyond the image edges
        var tileInsets: DoubleArray = doubleArrayOf(0.0, 0.0, 0.0, 0.0)
        try {
            val candidatePointsEx = doubleArrayOf(
                0.0, 0.0,
                imageSize.width.toDouble(), 0.0,
                imageSize.width.toDouble(), imageSize.height.toDouble(),
                0.0, imageSize.height.toDouble()
            )
            val rotatedPoints = DoubleArray(candidatePointsEx.size)
            // Maps the four image corners, stored as x,y pairs, back into item space.
            itemTransform.inverseTransform(candidatePointsEx, 0, rotatedPoints, 0, 4)

            var xMin = Double.MAX_VALUE
            var xMax = -Double.MAX_VALUE
            var yMin = Double.MAX_VALUE
            var yMax = -Double.MAX_VALUE
            // Even indices hold x and odd indices hold y. Top and left insets are zero or
            // negative; right and bottom insets are zero or positive. For example, an x range of
            // -40..840 on an 800-wide image gives left -40 and right 40.
            if (debugItems) {
                for (i in rotatedPoints.indices) {
                    val current = rotatedPoints[i]
                    if (i % 2 == 0) {
                        xMin = min(xMin, current)
                        xMax = max(xMax, current)
                    } else {
                        yMin = min(yMin, current)
                        yMax = max(yMax, current)
                    }
                }

                xMax -= imageSize.width.toDouble()
                yMax -= imageSize.height.toDouble()
                tileInsets[0] = min(0.0, yMin)
                tileInsets[1] = max(0.0, xMax)
                tileInsets[2] = max(0.0, yMax)
                tileInsets[3] = min(0.0, xMin)
            }
        } catch (e: NoninvertibleTransformException) {
            // If the transform cannot be inverted, the insets stay all zero and setup continues.
            e.printStackTrace()
        }

        val spacingRatio: Double
        if (group != null) {
            val groupSize = group.scaledSize
            // Dividing by placement.scale undoes the scale applied to the transform. Spacing is a
            // fraction of the shorter side: spacing 0.1 on 200x100 gives 10, so cells are 210x110.
            spacingRatio = item.spacing() * min(groupSize.width, groupSize.height) / placement.scale
            cellWidth = groupSize.width / placement.scale + spacingRatio
            cellHeight = groupSize.height / placement.scale + spacingRatio
        } else {
            spacingRatio = item.spacing() * min(targetBounds.width, targetBounds.height)
            cellWidth = targetBounds.width + spacingRatio
            cellHeight = targetBounds.height + spacingRatio
        }

        // The modulo aligns the grid with targetBounds. A y of 250 with cell height 110 starts at
        // 30.
        var curY = targetBounds.y % cellHeight
        var curX = targetBounds.x % cellWidth
        // With the flag set, this steps up one cell at a time until the row is at or above the top
        // inset plus spacing. With inset 0 and spacing 10, a start of 30 becomes -80.
        while (curY > tileInsets[0] + spacingRatio) {
            if (!debugItems) {
                curX = curY - cellHeight
                break
            }
            curY -= cellHeight
        }

        while (curX > tileInsets[3] + spacingRatio) {
            curX -= cellWidth
            if (!debugItems) {
                return@run tileInsets
            }
        }
        startX = curX
        currentX = curX
        startY = curY
        currentY = curY
        tileInsets
    }

    override fun hasNext(): Boolean {
        // Rows continue while their top is above the bottom edge extended by the bottom inset.
        return currentY < imageSize.height + tileInsets[2]
    }

    override fun next(): Rectangle2D.Double {
        val debug = WatermarkItem.isFlagSet()
        // The tile is captured before the cursor moves, so it reflects the current position.
        val result = Rectangle2D.Double(currentX, currentY, targetBounds.width, targetBounds.height)
        // A tile starting at or past this threshold ends the row, so x returns to startX and y
        // moves down one cell. With width 800, no inset and cell width 210, the threshold is 590.
        if (currentX >= imageSize.width + tileInsets[1] - cellWidth) {
            currentX = startX
            currentY += cellHeight
            if (debug) {
                return result
            }
        }
        currentX += cellWidth
        return result
    }
}
