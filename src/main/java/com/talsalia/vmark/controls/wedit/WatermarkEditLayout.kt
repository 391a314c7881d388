/*
 * Lays out a WatermarkEdit by finding the editor area, centering the image inside it and choosing
 * a zoom factor, then storing the results in editorRect, imageRect and viewScale. viewTransform,
 * previewSize and getItemTransform all read that stored state, so they reflect the most recent
 * layoutContainer call. Subclasses change only the editor area, through calcEditorRect.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.DebugConfig
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.imaging.GeometryUtils
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.Component
import java.awt.Container
import java.awt.Dimension
import java.awt.LayoutManager
import java.awt.Rectangle
import java.awt.geom.AffineTransform
import kotlin.math.min

open class WatermarkEditLayout : LayoutManager {
    /**
     * Set by addLayoutComponent and cleared on removal; layoutContainer fills it from the parent
     * if it is still null.
     */
    var we: WatermarkEdit? = null
    var imageRect = Rectangle()
        protected set
    var viewScale = 0.0
        protected set
    var editorRect = Rectangle()

    companion object {
        private val previewMinWidth = RenderSettings.scale(600)

        // Maps image coordinates to the editor: offset to the image rect, then zoom.
        fun getViewTransform(rect: Rectangle, scale: Double): AffineTransform {
            val tr = AffineTransform()
            tr.translate(rect.x.toDouble(), rect.y.toDouble())
            tr.scale(scale, scale)
            return tr
        }
    }

    override fun addLayoutComponent(name: String, comp: Component) {
        we = comp as WatermarkEdit
    }

    override fun removeLayoutComponent(comp: Component) {
        we = null
    }

    override fun preferredLayoutSize(parent: Container): Dimension {
        val up = parent.parent
        return if (up != null) {
            // Prefers the full size of the grandparent container, and falls back to the minimum
            // width with zero height when there is none.
            up.size
        } else {
            Dimension(previewMinWidth, 0)
        }
    }

    override fun minimumLayoutSize(parent: Container): Dimension {
        return Dimension(previewMinWidth, 0)
    }

    override fun layoutContainer(parent: Container) {
        // editor-wide mode flag; decides which of the branches below apply
        val t = WatermarkEdit.layoutFlag()
        val wedit = parent as WatermarkEdit
        if (we == null) {
            we = wedit
        }
        val w = wedit.width;
        val h = wedit.height;
        editorRect = calcEditorRect(w, h)
        // Cloned so that fitCentered cannot change editorRect through a shared reference.
        val editingRect = editorRect.clone() as Rectangle
        if (wedit.imageEditor.isImageEmpty) {
            imageRect = editingRect
        } else {
            imageRect = GeometryUtils.fitCentered(wedit.imageEditor.imageSize, editingRect.clone() as Rectangle)
        }
        val si = wedit.imageEditor.imageSize
        // Shrinks the image to fit when it is larger than the rect: a 2000x1000 image in a 500x400
        // rect gives min(0.25, 0.4) = 0.25.
        if (si.width > imageRect.width || si.height > imageRect.height) {
            viewScale = min(imageRect.width.toDouble() / si.width, imageRect.height.toDouble() / si.height)
        } else {
            viewScale = 1.0
            // A smaller image stays at 1.0 unless the flag is 0, in which case the same ratio
            // formula enlarges it to fill imageRect.
            if (t == 0) {
                viewScale = min(imageRect.width.toDouble() / si.width, imageRect.height.toDouble() / si.height)
            }
        }
        wedit.onLayout()
    }

    protected open fun calcEditorRect(width: Int, height: Int): Rectangle {
        return Rectangle(0, 0, width, height)
    }

    val previewSize: Dimension
        get() {
            // Rectangle.getSize returns a new Dimension, so the scaling below leaves imageRect
            // unchanged.
            val wh = imageRect.size
            if (RenderSettings.enabled && DebugConfig.enabled) {
                // The scale is truncated to Int before multiplying, so a scale of 1.5 leaves the
                // size unchanged.
                wh.width *= RenderSettings.scale.toInt()
                wh.height *= RenderSettings.scale.toInt()
            }
            return wh
        }

    val viewTransform: AffineTransform
        get() {
            return getViewTransform(imageRect, viewScale)
        }

    fun getItemTransform(item: WatermarkItem): AffineTransform {
        val t = WatermarkEdit.transformFlag()
        val edit = we
        if (edit == null) {
            return AffineTransform()
        }
        val si = edit.imageEditor.imageSize
        // viewTransform builds a fresh transform on each call, so the concatenations below do not
        // alter any shared state.
        val tr = viewTransform
        val r = item.getBounds(si)
        val grp = item.group
        if (grp != null) {
            val sub = grp.getPositionBounds(si)
            val vt = item.placementFor(si)
            // Grouped items rotate around the centre of the group's position bounds, then apply
            // their placement offset and uniform scale; with a nonzero flag, the item's own
            // rotation is skipped.
            tr.rotate(grp.rotation, sub.centerX, sub.centerY)
            tr.translate(vt.offsetX, vt.offsetY)
            tr.scale(vt.scale, vt.scale)
            if (t != 0) {
                return tr
            }
        }
        tr.rotate(item.rotation, r.centerX, r.centerY)
        return tr
    }
}
