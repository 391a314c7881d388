/*
 * Lays out a list's items as a grid of square cells that grow to fill the list's space, and maps
 * between cell indices, screen points and the scroll position. layoutContainer reads the list's
 * size and its model's item count and cell size, runs layoutContainerCore once or twice to choose
 * cell size, column count and gaps, then derives row and column pitch, the visible index range and
 * the scroll bar's bounds and range. getCellBounds and getCellFromPt read only the state left by
 * the last layout, so they give empty or -1 results until a layout has run. Setting scrollValue
 * recomputes the visible range and pushes the value to the scroll bar.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.RenderSettings
import java.awt.Component
import java.awt.Container
import java.awt.Dimension
import java.awt.LayoutManager
import java.awt.Point
import java.awt.Rectangle
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

open class ThumbListLayout<T : ScrollableListView<*>>(
    protected val thumbList: T
) : LayoutManager {
    /**
     * Cells are always square: every path that sets cellWidth copies it into cellHeight.
     */
    var cellWidth: Int = 0
    var cellHeight: Int = 0
    protected var totalCellCount: Int = 0
        private set
    private var viewportHeight: Int = 0
    private var scrollMaximum: Int = 0
    var numberOfCellsInARow: Int = 0
    var numberOfRows: Int = 0
    /**
     * Count of whole rows scrolled above the viewport; the first visible cell starts this row.
     */
    var numberOfScrolledRows: Int = 0
        private set
    var totalHeight: Int = 0
    /**
     * Vertical pitch, cellHeight plus verticalGap; it divides scroll offsets and point
     * coordinates, so it must be non-zero before those run.
     */
    var rowHeight: Int = 0
        private set
    private var columnWidth: Int = 0
    var verticalGap: Int = 0
    var horizontalGap: Int = 0
    var indexOfFirstVisibleCell: Int = 0
        private set
    var indexOfLastVisibleCell: Int = 0
        private set
    private var isScrollBarVisible: Boolean = false
    /**
     * Clamped to 0..scrollMaximum, so before any layout (maximum 0) every write becomes 0. Work
     * happens only on a real change, so writing back the same value does nothing.
     */
    open var scrollValue: Int = 0
        set(value) {
            val coerced = maxOf(0, minOf(scrollMaximum, value))
            if (field != coerced) {
                field = coerced
                updateScrollValues()

                thumbList.scrollBar.model.value = coerced
                thumbList.repaint()
            }
        }
    var minGap: Int = defaultGap

    /**
     * Returns the index of the visible cell under the point, or -1 for points outside the list, in
     * a gap, past the last visible cell or outside the cell's inscribed circle.
     */
    fun getCellFromPt(point: Point): Int {
        if (point.x < 0 || point.y < 0 || point.x >= thumbList.width || point.y >= thumbList.height) {
            return -1
        }
        // Zero pitches mean no layout has run yet; returning early avoids dividing by zero.
        if (rowHeight == 0 || columnWidth == 0) {
            return -1
        }
        // Top of the first visible row in list coordinates. Example: top inset 0, rowHeight 240,
        // scrollValue 500, verticalGap 15 gives 2 scrolled rows and baseY -20, so y=300 falls in
        // visible row (320/240)=1.
        val baseY = thumbList.getInsets().top + (numberOfScrolledRows * rowHeight) - scrollValue
        val row = (point.y - baseY) / rowHeight
        val column = point.x / columnWidth
        // Each column and row begins with its gap, so points in the leading horizontalGap or
        // verticalGap strip miss.
        if (column < numberOfCellsInARow &&
            point.x - column * columnWidth >= horizontalGap &&
            point.y - baseY - row * rowHeight >= verticalGap
        ) {
            val cellIndex = indexOfFirstVisibleCell + row * numberOfCellsInARow + column
            if (cellIndex > indexOfLastVisibleCell) {
                return -1
            }
            val bounds = getCellBounds(cellIndex)
            // Only points inside the circle inscribed in the cell count as a hit
            val centerDistance = sqrt(
                (bounds.centerX - point.x).pow(2) + (bounds.centerY - point.y).pow(2)
            )
            if (centerDistance <= (bounds.getWidth() / 2)) {
                return cellIndex
            }
        }
        return -1
    }

    /**
     * Returns an empty Rectangle for cells outside the visible range or when no columns exist,
     * such as an empty model.
     */
    fun getCellBounds(cellIndex: Int): Rectangle {
        if (numberOfCellsInARow == 0 ||
            cellIndex < indexOfFirstVisibleCell ||
            cellIndex > indexOfLastVisibleCell
        ) {
            return Rectangle()
        }
        val baseY = thumbList.getInsets().top + (numberOfScrolledRows * rowHeight) - scrollValue
        val relativeIndex = cellIndex - indexOfFirstVisibleCell
        val row = relativeIndex / numberOfCellsInARow
        val column = relativeIndex % numberOfCellsInARow
        return Rectangle(
            column * columnWidth + horizontalGap,
            baseY + row * rowHeight + verticalGap,
            cellWidth,
            cellHeight
        )
    }

    /**
     * Children are not tracked; layout reads the list's scroll bar directly.
     */
    override fun addLayoutComponent(name: String, comp: Component) {
    }

    override fun removeLayoutComponent(comp: Component) {
    }

    /**
     * The grid adapts to whatever size the list is given, so it asks for none.
     */
    override fun preferredLayoutSize(parent: Container): Dimension {
        return Dimension(0, 0)
    }

    override fun minimumLayoutSize(parent: Container): Dimension {
        return Dimension(0, 0)
    }

    override fun layoutContainer(parent: Container) {
        val insets = thumbList.getInsets()
        val scrollBar = thumbList.scrollBar
        val scrollBarWidth = scrollBar.preferredSize.width
        // Space for cells excludes the scroll bar and never drops below RenderSettings.scale(50).
        val availableWidth = maxOf(
            thumbList.width - insets.left - insets.right - scrollBarWidth,
            RenderSettings.scale(50)
        )
        viewportHeight = thumbList.height - insets.top - insets.bottom

        val model = thumbList.model
        cellWidth = min(model.getCellSize(), availableWidth)
        cellHeight = cellWidth
        totalCellCount = model.size()

        // First pass assumes the scroll bar is shown.
        layoutContainerCore(availableWidth, viewportHeight)
        if (totalHeight <= viewportHeight) {
            // Everything fits: use the scroll bar's space as well and spread the rows vertically
            layoutContainerCore(availableWidth + scrollBarWidth, viewportHeight)
            totalHeight = viewportHeight
            // Leftover height is spread over numberOfRows+1 gaps: viewport 600 with 2 rows of 200
            // gives 200/3, rounded to 67.
            verticalGap = ((totalHeight - numberOfRows * cellHeight).toFloat() / (numberOfRows + 1)).roundToInt()
            isScrollBarVisible = false
        } else {
            isScrollBarVisible = true
        }

        // Zero when everything fits, because totalHeight was set to viewportHeight.
        scrollMaximum = totalHeight - viewportHeight
        if (scrollValue > scrollMaximum) {
            scrollValue = scrollMaximum
        }
        rowHeight = cellHeight + verticalGap
        columnWidth = cellWidth + horizontalGap
        updateScrollValues()
        updateScrollBar()
    }

    /**
     * Picks cell size, columns and horizontal gap for the given space, then sets totalHeight with
     * minGap between rows. The else branch starts from the cellWidth already set, so a second call
     * builds on the first call's result.
     */
    protected open fun layoutContainerCore(availableWidth: Int, availableHeight: Int) {
        // Area each cell could have. Example: 1000 by 600, minGap 15, 10 cells gives 985*585/10 =
        // 57622.5.
        val availableCellArea = if (totalCellCount > 0) {
            (availableWidth - minGap).toDouble() * (availableHeight - minGap) / totalCellCount
        } else {
            0.0
        }

        val model = thumbList.model
        val minimumCellAreaWithGap = (model.getCellSize() + minGap) * (model.getCellSize() + minGap)
        // Enlarge only when each cell's share beats the model's cell size plus a gap (115 squared
        // = 13225 for size 100); in the example sqrt gives 240, so cellWidth is 225.
        if (availableCellArea >= minimumCellAreaWithGap) {
            // Enlarge the cells so that they fill the available area
            cellWidth = min(floor(sqrt(availableCellArea)).toInt() - minGap, availableWidth)
            cellHeight = cellWidth
            // At least one column, never more than there are cells: 985/240 gives 4 columns.
            numberOfCellsInARow = min(
                maxOf(1, (availableWidth - minGap) / (cellWidth + minGap)),
                totalCellCount
            )

            var rows = GridMath.numberOfRows(totalCellCount, numberOfCellsInARow)
            // The grid is too tall; it either shrinks cells to fit the rows or adds columns.
            if (rows * (cellHeight + minGap) > availableHeight - minGap) {
                val widthOption = Math.floorDiv(availableWidth - minGap, numberOfCellsInARow + 1) - minGap
                val heightOption = Math.floorDiv(availableHeight - minGap, rows) - minGap
                // heightOption keeps the column count; widthOption is the size one extra column
                // would allow.
                if (heightOption > widthOption) {
                    cellWidth = min(heightOption, availableWidth)
                    cellHeight = cellWidth
                } else {
                    // Add columns until all rows fit vertically
                    while (rows * (cellHeight + minGap) > availableHeight - minGap) {
                        rows = GridMath.numberOfRows(totalCellCount, ++numberOfCellsInARow)
                        cellWidth = min(
                            min(
                                Math.floorDiv(availableWidth - minGap, numberOfCellsInARow) - minGap,
                                Math.floorDiv(availableHeight - minGap, rows) - minGap
                            ),
                            availableWidth
                        )
                        cellHeight = cellWidth
                    }
                }
            }
            // Leftover width is shared by numberOfCellsInARow+1 gaps: 1000 minus 4*225 gives 100/5
            // = 20.
            horizontalGap = (availableWidth - numberOfCellsInARow * cellWidth) / (numberOfCellsInARow + 1)
        } else {
            // Cells are too big to enlarge. Example: width 500, cellWidth 100, minGap 15, 3 cells
            // gives min(485/115, 3) = 3 columns and a gap of 200/4 = 50.
            numberOfCellsInARow = min(
                maxOf(1, (availableWidth - minGap) / (cellWidth + minGap)),
                totalCellCount
            )
            horizontalGap = (availableWidth - numberOfCellsInARow * cellWidth) / (numberOfCellsInARow + 1)

            // Gaps wider than minGap mean the cells can grow. In the example, (500-60)/3 = 146
            // gives scale 1.46, cellWidth 146 and gap 62/4, or 15.
            if (numberOfCellsInARow > 0 && horizontalGap > minGap) {
                val checkWidth = (availableWidth - minGap * (numberOfCellsInARow + 1)) / numberOfCellsInARow
                val checkHeight = availableHeight - 2 * minGap
                var adjustedScale = checkWidth.toDouble() / cellWidth
                // Growth is capped so one cell still fits the height with a gap above and below.
                if (ceil(cellHeight * adjustedScale).toInt() > checkHeight) {
                    adjustedScale = checkHeight.toDouble() / cellHeight
                }

                cellWidth = min(ceil(cellWidth * adjustedScale).toInt(), availableWidth)
                cellHeight = cellWidth
                horizontalGap = (availableWidth - numberOfCellsInARow * cellWidth) / (numberOfCellsInARow + 1)
            }
        }

        numberOfRows = GridMath.numberOfRows(totalCellCount, numberOfCellsInARow)
        totalHeight = (cellHeight + minGap) * numberOfRows + minGap
        verticalGap = minGap
    }

    private fun updateScrollValues() {
        // Example: scrollValue 500, viewport 600, rowHeight 240 gives 2 scrolled rows. The
        // remainder of 1100/240 is non-zero, so rows 0 to 4 are visible, and with 4 per row the
        // last index is 19, or count-1 if smaller.
        numberOfScrolledRows = (scrollValue - verticalGap) / rowHeight
        var visibleRows = (scrollValue + viewportHeight) / rowHeight
        if ((scrollValue + viewportHeight) % rowHeight > 0) {
            visibleRows++
        }

        indexOfFirstVisibleCell = numberOfScrolledRows * numberOfCellsInARow
        indexOfLastVisibleCell = min(
            totalCellCount - 1,
            visibleRows * numberOfCellsInARow - 1
        )
    }

    /**
     * Places the bar at the right edge between the top and bottom insets. Its model spans
     * 0..totalHeight with the bar's height as extent.
     */
    private fun updateScrollBar() {
        val scrollBar = thumbList.scrollBar
        val scrollBarWidth = scrollBar.preferredSize.width
        val insets = thumbList.getInsets()
        scrollBar.setBounds(
            thumbList.width - scrollBarWidth,
            insets.top,
            scrollBarWidth,
            thumbList.height - insets.top - insets.bottom
        )

        val scrollBarModel = scrollBar.model
        // Extent is at least 1 even before the bar has a height.
        val extent = maxOf(1, scrollBar.height)
        scrollBarModel.setRangeProperties(scrollValue, extent, 0, totalHeight, false)
        scrollBar.isVisible = isScrollBarVisible
    }

    companion object {
        private val defaultGap = RenderSettings.scale(15)
        private val defaultMargin = RenderSettings.scale(15)
    }
}
