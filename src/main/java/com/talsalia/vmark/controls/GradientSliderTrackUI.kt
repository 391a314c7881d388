package com.talsalia.vmark.controls

import com.talsalia.vmark.ComboBoxUi
import com.talsalia.vmark.DebugConfig
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Color
import java.awt.GradientPaint
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JSlider
import sun.reflect.generics.reflectiveObjects.NotImplementedException

internal class GradientSliderTrackUI(private val owner: ColorChooser, slider: JSlider) : ComboBoxUi(slider) {
    protected override fun installDefaults(slider: JSlider) {
        super.installDefaults(slider)
        if (DebugConfig.enabled) slider.setOpaque(false)
    }

    override fun paintTrack(graphics: Graphics) {
        val d = graphics as Graphics2D
        val trackRect = trackRect
        d.setStroke(GraphicsUtils.Companion.thinStroke)
        val slider: JSlider = this.slider
        // only vertical tracks are painted
        if (slider.orientation == JSlider.HORIZONTAL) {
            throw NotImplementedException()
        }
        val width = trackRect.width
        d.setPaint(GradientPaint(trackRect.x.toFloat(), trackRect.y.toFloat(), ColorChooser.Companion.getModel(owner).currentColor(), trackRect.x.toFloat(), (trackRect.y + trackRect.height).toFloat(), Color.BLACK))
        d.fillRoundRect(trackRect.x, trackRect.y - trackBuffer, trackRect.width, trackRect.height + 2 * trackBuffer - 1, width, width)
    }
}
