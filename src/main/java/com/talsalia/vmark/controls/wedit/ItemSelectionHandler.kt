/*
 * Handles pointer interaction and painting for one watermark item in the editor view: hit testing
 * against the item and its tiles, dragging with guide snapping, click selection that moves between
 * a group and its members, and an animated selection outline. It registers itself as a listener on
 * the shared image editor when constructed, and dispose must be called to unregister it. A press
 * starts a drag by recording the item's top-left in image units and the press point in view units.
 * Each move converts the pointer offset back to image units, snaps it, and writes the new location
 * into the item or its group. Selection opacity is recomputed when the view state or the watched
 * editor properties change, and paint reads that opacity to draw the outline.
 */
package com.talsalia.vmark.controls.wedit

import org.jdesktop.core.animation.timing.Animator.Direction
import org.jdesktop.core.animation.timing.Animator
import com.talsalia.vmark.Navigation
import com.talsalia.vmark.NameMatcher
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.ValueChangeListener
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.imaging.ColorUtils
import com.talsalia.vmark.imaging.GeometryUtils
import com.talsalia.vmark.watermark.ImageListener
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkTileIterator
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Cursor
import java.awt.Graphics2D
import java.awt.Point
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.geom.NoninvertibleTransformException
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import java.util.concurrent.TimeUnit
import javax.swing.UIManager

internal open class ItemSelectionHandler(private val edit: WatermarkEdit, val item: WatermarkItem) : ItemView(edit), ValueChangeListener<WatermarkImageEditor> {
    // bound selection
    private var selectionBorderColor = UIManager.getColor(STRINGS[18])
    /**
     * The border width is in screen pixels; paintItemSelection divides it by the current transform
     * scale.
     */
    private var selectionBorderWidth: Double = UIManager.getInt(STRINGS[10]).toDouble()
    private var selectionBgColor = UIManager.getColor(STRINGS[0])
    /**
     * Holds the rectangle, in item coordinates, that the last successful hitTest landed on;
     * onPress consumes it, and selectionBounds outlines it while the item is not selected.
     */
    var hotTile: Rectangle2D.Double? = null
    /**
     * Holds the opacity currently drawn, from 0 to 1, which is animated toward
     * targetSelectionOpacity.
     */
    private var selectionOpacity: Float = 0f
    private var targetSelectionOpacity: Float = 0f
    var selectionAnimator: Animator? = null
    private var isDragging: Boolean = false
    /**
     * Holds the item's top-left in image units at drag start; doDrag adds the scaled pointer
     * offset to this fixed origin rather than to the moving item.
     */
    private var itemPt: Point2D.Double? = null
    private var snap: GuideSnapper? = null
    /**
     * Holds the press point in view coordinates, which is the local point plus the bounds origin
     * at press time.
     */
    private var dragPt: Point? = null
    /**
     * Set only once doDrag has actually moved the item, so onRelease can tell a click from a drag.
     */
    private var dragged: Boolean = false
    /**
     * Alpha from 0 to 255 for the white halo painted behind the item; 0 turns the halo off.
     */
    private var highlightOpacity: Int = 0
    private val moveCursor = Cursor(Cursor.MOVE_CURSOR)

    init {
        // Falls back to built-in colours and a scaled 2-pixel border when the look and feel
        // supplies no border colour; the width and the background are replaced too, even if those
        // keys were set.
        if (selectionBorderColor == null) {
            // default colours
            selectionBorderColor = Color(0xE67035)
            selectionBorderWidth = RenderSettings.scale(2).toDouble()
            selectionBgColor = Color(0x35EAD799, true)
        }
        // This registration is undone only in dispose; until then the editor keeps a reference to
        // this handler.
        edit.imageEditor.addListener(this)
    }

    fun getSelectionOpacity(): Float {
        return selectionOpacity
    }

    protected fun setSelectionOpacity(value: Float) {
        selectionOpacity = value
    }

    protected fun getTargetSelectionOpacity(): Float {
        return targetSelectionOpacity
    }

    fun isDragging(): Boolean {
        return isDragging
    }

    fun setDragging(value: Boolean) {
        // Starting a drag clears the moved flag, so a press without movement still counts as a
        // click on release.
        if (value) {
            dragged = false
        }
        isDragging = value
        // Mirrored to the editor so that updateSelectionOpacity, in every handler, hides
        // selections while a drag runs.
        edit.imageEditor.isDragging = value
    }

    fun setHighlightOpacity(value: Int) {
        highlightOpacity = value
    }

    /**
     * Recomputed from the layout on each access, so it follows zoom and item moves.
     */
    private val itemTransform: AffineTransform
        get() = edit.layout.getItemTransform(item)

    private val viewTransform: AffineTransform
        get() = edit.layout.viewTransform

    fun dispose() {
        edit.imageEditor.removeListener(this)
    }

    override fun getBounds(): Rectangle {
            // With no image there is nothing to place the item on, so an empty rectangle is
            // reported.
            if (edit.imageEditor.isImageEmpty) {
                return Rectangle()
            } else {
                // The item bounds in image units are mapped through the item transform to view
                // pixels and rounded.
                return GeometryUtils.toRoundedRectangle(GeometryUtils.transformBounds(
                        item.getBounds(edit.imageEditor.imageSize), itemTransform))
            }
    }

    override fun hitTest(point: Point): Boolean {
        if (edit.imageEditor.isImageEmpty) return false
        // The view point is mapped back into the item's coordinate space, so it can be compared
        // directly with getBounds and the tile rectangles.
        val transform = itemTransform
        val pt = Point2D.Double(point.x.toDouble(), point.y.toDouble())
        try {
            transform.inverseTransform(pt, pt)
        } catch (ex: NoninvertibleTransformException) {
            ex.printStackTrace()
        }

        val imageSize = edit.imageEditor.imageSize
        val itemBounds = item.getBounds(imageSize)
        // A hit records the matching rectangle in hotTile as a side effect, which onPress and
        // selectionBounds rely on.
        if (itemBounds.contains(pt)) {
            hotTile = itemBounds
            return true
        } else if (item.isGroupOrTiled) {
            val i = WatermarkTileIterator(item, itemBounds, imageSize, viewTransform)
            while (i.hasNext()) {
                val t = i.next()
                if (t.contains(pt)) {
                    hotTile = t
                    return true
                }
            }
        }
        return false
    }

    override fun paint(g2: Graphics2D) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        // render item in image units
        val imageSize = edit.imageEditor.imageSize
        // Everything this handler draws is clipped to the image area, including the halo.
        g2.clip = edit.layout.imageRect
        if (highlightOpacity > 0) {
            g2.color = ColorUtils.withAlpha(Color.white, highlightOpacity)
            val gap = ControlDefaults.MediumGap
            val b = bounds
            // Example: bounds (100,50,40,20) with a gap of 4 give a halo at (96,46) sized 48 by
            // 28.
            g2.fillRoundRect(b.x - gap, b.y - gap, b.width + 2 * gap, b.height + 2 * gap, gap, gap)
        }
        // image-aware items get the image bounds
        (item as? ImageListener)?.onImage(edit.imageEditor.meta)

        if (selectionOpacity > 0) {
            // Painting on a copy of the context keeps the item transform out of later painting;
            // the copy is disposed in finally even if painting throws.
            val tempG2 = g2.create() as Graphics2D
            try {
                tempG2.transform(itemTransform)
                paintItemSelection(tempG2, GeometryUtils.toRoundedRectangle(selectionBounds))
            } finally {
                tempG2.dispose()
            }
        }
        // only draw items that are not part of a group
        if (item.group == null) {
            val tempG2 = g2.create() as Graphics2D
            try {
                tempG2.transform(viewTransform)
                item.draw(tempG2, imageSize, true, false)
            } finally {
                tempG2.dispose()
            }
        }
    }

    override fun select() {
        super.select()
        // The move cursor is shown only when this item is the editor's current selection.
        if (edit.imageEditor.selectedItem === item) {
            edit.cursor = moveCursor
        }
    }

    override fun deselect() {
        super.deselect()
        edit.cursor = null
    }

    override fun onPress(point: Point) {
        val g = item.group
        // For grouped or tiled items, the tile found by the preceding hitTest becomes the new
        // position before dragging starts.
        if (item.isGroupOrTiled && hotTile != null) {
            try {
                val imageSize = edit.imageEditor.imageSize
                val t = hotTile!!
                val pt = GeometryUtils.topLeftOf(t)
                if (g == null) {
                    // tiled items move to the pressed tile
                    if (item.isTiled) {
                        // The tile centre is mapped from item space to view pixels and back into
                        // image units through the inverse view transform, then shifted by half the
                        // tile size to get the top-left corner.
                        pt.setLocation(t.centerX, t.centerY)
                        itemTransform.transform(pt, pt)
                        viewTransform.inverseTransform(pt, pt)
                        pt.x = pt.x - t.width / 2
                        pt.y = pt.y - t.height / 2
                    }
                    item.setLocation(imageSize, pt)
                    item.applyCanvas(imageSize)
                } else {
                    // grouped items move their group to the pressed tile
                    val groupBounds = g.bounds
                    // The tile's offset from the item, plus half the group size divided by the
                    // group scale, gives the point that maps to the group's centre; after
                    // transforming, half the group bounds is subtracted to get the top-left.
                    pt.setLocation(t.x - item.x + groupBounds.width / 2.0 / g.scale, t.y - item.y + groupBounds.height / 2.0 / g.scale)
                    itemTransform.transform(pt, pt)
                    viewTransform.inverseTransform(pt, pt)
                    pt.x = pt.x - groupBounds.width / 2
                    pt.y = pt.y - groupBounds.height / 2
                    g.setLocation(imageSize, pt)
                    g.applyCanvas(imageSize)
                }
                // Cleared so that selectionBounds does not outline a stale tile later.
                hotTile = null
            } catch (ex: NoninvertibleTransformException) {
                // no inverse transform: the item stays where it is
            }
        }
        // start dragging from the pressed point
        edit.cursor = moveCursor
        // startDrag reads the item's position after any tile move above, so the drag starts from
        // the new location.
        startDrag(point)
        super.onPress(point)
    }

    override fun onMove(point: Point) {
        super.onMove(point)
        if (isDragging) {
            val viewBounds = bounds
            // Adding the bounds origin turns the local point into view coordinates, matching
            // dragPt; a press at (4,6) with bounds at (100,50) gives dragPt (104,56), and a later
            // point (10,6) with the same bounds gives an offset of (6,0).
            val x = point.x + viewBounds.x - dragPt!!.x
            val y = point.y + viewBounds.y - dragPt!!.y
            doDrag(x.toDouble(), y.toDouble())
        }
    }

    override fun onRelease(point: Point) {
        super.onRelease(point)
        edit.moveHint.hide()
        if (isDragging) {
            resetDrag()
        }
        // A first click on an unselected item selects it, whether or not it was dragged.
        if (edit.imageEditor.selectedItem !== item) {
            edit.imageEditor.selectedItem = item
        } else if (!dragged) {
            val group = item.group
            if (group != null) {
                edit.imageEditor.selectedItem = group
            } else {
                // a group selects its member item under the pointer
                val viewBounds = bounds
                val hoverHandler = edit.hitTest(Point(point.x + viewBounds.x, point.y + viewBounds.y))
                if (item is GroupedWatermarkItem && hoverHandler is ItemSelectionHandler) {
                    val items = (item as GroupedWatermarkItem).items
                    // The pointer is over a handler whose item is outside this group, so the
                    // selection is left unchanged.
                    if (!items.contains(hoverHandler.item)) {
                        return
                    }
                    edit.imageEditor.selectedItem = hoverHandler.item
                    state = 0
                }
            }
        }
    }

    fun startDrag(point: Point) {
        val imageSize = edit.imageEditor.imageSize
        // The origin is taken from the position bounds in image units, the same space doDrag
        // writes back through setLocation or moveItemTo.
        itemPt = GeometryUtils.topLeftOf(item.getPositionBounds(imageSize))
        // The snapper is built once per drag and dropped in resetDrag; doDrag dereferences it, so
        // doDrag must only run after startDrag.
        snap = GuideSnapper(edit.imageEditor.items, item, imageSize)
        dragPt = point.clone() as Point
        val viewBounds = bounds
        dragPt!!.x += viewBounds.x
        dragPt!!.y += viewBounds.y
        setDragging(true)
    }

    fun resetDrag() {
        snap = null
        // Clearing the overlays removes the snap guide lines drawn during the drag.
        edit.overlays = null
        setDragging(false)
    }

    /**
     * dx and dy are the total pointer offset in view pixels since the press, not the change since
     * the last move.
     */
    fun doDrag(dx: Double, dy: Double) {
        val scale = edit.getLayout().viewScale
        var xView = dx / scale
        var yView = dy / scale
        // The 5-pixel snap tolerance is converted as well; at view scale 2, an offset of 10 pixels
        // moves the item 5 image units and the tolerance becomes 2.5 units.
        val tolerance = 5.0 / scale
        val imageSize = edit.imageEditor.imageSize
        var pt = itemPt!!.clone() as Point2D.Double
        pt.x += xView
        pt.y += yView
        // snap to object boundaries
        var dragItems: List<OverlayPainter>? = null
        if (edit.isSnapEnabled()) {
            // check for snaps
            var snapSearch = snap!!.snap(pt, tolerance)
            // A snap replaces the candidate point and supplies guide lines; when nothing snaps,
            // the overlays are set to null.
            if (snapSearch != null) {
                dragItems = snapSearch.lines
                pt = snapSearch.pt
            }
        }
        edit.overlays = dragItems

        if (item.group == null) {
            item.setLocation(imageSize, pt)
            item.applyCanvas(imageSize)
            edit.moveHint.show()

            dragged = true
        } else {
            val g = item.group!!
            // Members of a group are positioned through their group, and the whole group is then
            // applied to the canvas.
            g.moveItemTo(imageSize, item, pt)
            g.applyCanvas(imageSize)
            edit.moveHint.show()

            dragged = true
        }
    }

    override fun onStateChanged() {
        super.onStateChanged()
        updateSelectionOpacity()
    }

    private val selectionBounds: Rectangle2D.Double
        get() {
            // Once the item is selected, its full bounds are outlined; before that, the hovered
            // tile is.
            val useTiling = item !== edit.imageEditor.selectedItem && hotTile != null
            return if (useTiling) hotTile!! else item.getBounds(edit.imageEditor.imageSize)
        }

    private fun paintItemSelection(g2: Graphics2D, selection: Rectangle) {
        g2.color = ColorUtils.withAlpha(selectionBgColor, selectionOpacity)
        // The extra pixel in width and height matches the fill to the outline, since drawRect
        // covers one pixel more than its width and height.
        g2.fillRect(selection.x, selection.y, selection.width + 1, selection.height + 1)
        // scale outline for zoom scale
        val scale = GeometryUtils.scaleFactor(g2.getTransform())
        // Dividing by the transform's scale keeps the outline at a fixed screen width: a 2-pixel
        // border at scale 4 becomes 0.5 units.
        val borderWidth = selectionBorderWidth / scale
        g2.stroke = BasicStroke(borderWidth.toFloat(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND)
        g2.color = ColorUtils.withAlpha(selectionBorderColor, selectionOpacity)
        // Rounded up so the outline sits outside the filled area; in that example ceil(0.25) gives
        // an offset of 1.
        val halfBorder = Math.ceil(borderWidth / 2).toInt()

        g2.drawRect(selection.x - halfBorder, selection.y - halfBorder, selection.width + 2 * halfBorder, selection.height + 2 * halfBorder)
    }

    private fun updateSelectionOpacity() {
        var opacity = 0f
        // View state 1 gives a partial outline and the selected item a full one; a drag in
        // progress in the editor overrides both.
        if (state == 1) {
            opacity = 0.7f
        }
        if (edit.imageEditor.selectedItem === item) {
            opacity = 1f
        }
        // hide selection while dragging
        if (edit.imageEditor.isDragging) {
            opacity = 0f
        }
        // same target, do nothing
        if (targetSelectionOpacity == opacity) {
            return
        }

        if (Navigation.getAnimationsEnabled()) {
            targetSelectionOpacity = opacity
            val fromOpacity = selectionOpacity
            // Any running fade is stopped, and the new fade starts from the opacity currently
            // shown, so reversing midway does not jump.
            selectionAnimator?.stop()
            // Fading in takes 100 ms and fading out takes 200 ms.
            val duration = if (targetSelectionOpacity > 0) 100 else 200
            selectionAnimator = Animator.Builder()
                    .setDuration(duration.toLong(), TimeUnit.MILLISECONDS)
                    .setStartDirection(Direction.FORWARD)
                    .setStartDelay(1L, TimeUnit.MILLISECONDS)
                    .setInterpolator(AccelerationInterpolator(0.3, 0.3))
                    .addTarget(ValueTween(this, fromOpacity))
                    .build()

            selectionAnimator!!.start()
        } else {
            // Without animations, both values jump straight to the target, which keeps the
            // equality check above accurate.
            selectionOpacity = opacity
            targetSelectionOpacity = selectionOpacity
        }
    }

    override fun onValueChanged(sender: WatermarkImageEditor, property: String) {
        // Only the two editor properties named in the string table trigger a recompute; any other
        // property change is ignored.
        if (NameMatcher.matches(property, STRINGS[6]) || NameMatcher.matches(property, STRINGS[1])) {
            updateSelectionOpacity()
        }
    }

    companion object {
        // string table, decoded once when the class loads
        private val STRINGS: Array<String> = decodeStrings()

        private fun decodeStrings(): Array<String> {
            val table = ArrayList<String>(20)
            decodeChunks("", 30, 187, table)
            decodeChunks("", 34, 224, table)
            while (table.size < 20) table.add("")
            return table.toTypedArray()
        }

        // each chunk after the first is prefixed by its length
        private fun decodeChunks(packed: String, firstLength: Int, key: Int, out: MutableList<String>) {
            // The caller gives the first chunk's length; later lengths are read from the packed
            // text itself, one character before each chunk.
            var length = firstLength
            var pos = 0
            while (packed.isNotEmpty()) {
                val chars = packed.substring(pos, pos + length).toCharArray()
                var i = 0
                do {
                    // Each character is XORed with the key combined with a per-position value that
                    // repeats every seven characters.
                    chars[i] = (chars[i].code xor (key xor charKey(i % 7))).toChar()
                    i++
                } while (i < chars.size)
                out.add(String(chars).intern())
                pos += length
                // Stops once the input is used up, so no length character is read past the end.
                if (pos >= packed.length) break
                length = packed[pos].code
                pos++
            }
        }

        /**
         * Supplies the per-position value used in decoding; indexes 6 and above share the last
         * case.
         */
        private fun charKey(index: Int): Int = when (index) {
            0 -> 232
            1 -> 108
            2 -> 236
            3 -> 83
            4 -> 230
            5 -> 88
            else -> 119
        }
    }
}
