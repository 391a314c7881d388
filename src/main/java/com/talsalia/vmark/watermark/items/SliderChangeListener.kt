/*
 * Each slider change first rescales the item, then, when a snap result was remembered, snaps its
 * canvas bounds again and moves it there. Scaling tries the other items' widths first and falls
 * back to doScale.
 */
package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.controls.wedit.OverlayPainter
import java.awt.geom.Rectangle2D
import java.util.Vector
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener
import kotlin.math.abs
import kotlin.math.pow

/**
 * Scales the item to the size the slider position stands for, snapping to the widths of other items,
 * and keeps it on the guides it was snapped to when the drag began.
 */
internal class SliderChangeListener(private val slider: ScaleSlider) : ChangeListener {
    override fun stateChanged(e: ChangeEvent) {
        scale()
        val guides = ScaleSlider.getSnapResult(slider) ?: return
        val box = ScaleSlider.getWe(slider).imageEditor.imageSize
        val item = ScaleSlider.getItem(slider)
        val pt = guides.snapAgain(item.getPositionBounds(box))
        // A grouped item is moved through its group, since its position is kept in group
        // coordinates.
        if (item.group == null) item.setLocation(box, pt) else item.group.moveItemTo(box, item, pt)
    }

    private fun scale() {
        // The slider value is raised to 1/log and offset by the minimum size: value 400 with a log
        // of 2 gives 20 plus that minimum.
        val size = slider.value.toDouble().pow(1 / ScaleSlider.getLog(slider)) + ScaleSlider.getMinItemSize(slider)
        val scale = ScaleSlider.getBaseScale(slider) * size / ScaleSlider.getBaseItemSize(slider)
        val item = ScaleSlider.getItem(slider)
        val bounds = item.getPositionBounds(ScaleSlider.getWe(slider).imageEditor.imageSize)
        // The factor predicts the new width, and bounds.width · factor is compared with each other
        // item's width.
        val factor = scale / item.scale
        for (ib in ScaleSlider.getAllItems(slider)) {
            if (ib.item === item || ib.item === item.ignoredItem) continue
            // The first item within the snap distance wins: the item is scaled to that exact
            // width, the snap lines become overlays, and doScale is skipped.
            if (abs(ib.bounds.width - bounds.width * factor) <= ScaleSlider.getSnapDistanceX(slider)) {
                val snapLines = Vector<OverlayPainter>()
                ScaleAndSnap(slider, Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height), snapLines)
                    .invoke(ib.bounds.width / bounds.width, ib.bounds)
                ScaleSlider.getWe(slider).overlays = snapLines
                return
            }
        }
        ScaleSlider.doScale(slider, scale)
    }
}
