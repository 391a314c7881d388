/*
 * Paints a vertical JSlider track as a rounded bar shaded from the color picker's current color
 * down to black. The color is read from owner.model on every paint, so the track follows the
 * picker only when the slider repaints.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.SliderUi
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Color
import java.awt.GradientPaint
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JSlider

internal class GradientSliderTrackUI(private val owner: ColorPickerPanel, slider: JSlider) : SliderUi(slider) {
    protected override fun installDefaults(slider: JSlider) {
        super.installDefaults(slider)
        // With opaque off, the slider does not fill its background behind the rounded track.
        slider.setOpaque(false)
    }

    override fun paintTrack(graphics: Graphics) {
        val g2d = graphics as Graphics2D
        val trackRect = trackRect
        g2d.setStroke(GraphicsUtils.thinStroke)
        // only vertical tracks are painted
        if (this.slider.orientation == JSlider.HORIZONTAL) {
            throw NotImplementedError()
        }
        val width = trackRect.width
        // The gradient runs top to bottom at a fixed x, so the model color sits at the top and
        // black at the bottom.
        g2d.setPaint(GradientPaint(trackRect.x.toFloat(), trackRect.y.toFloat(), owner.model.color, trackRect.x.toFloat(), (trackRect.y + trackRect.height).toFloat(), Color.BLACK))
        // The fill reaches trackBuffer pixels past each end, and an arc equal to the width rounds
        // both ends into half circles, e.g. width 8 gives arc 8.
        g2d.fillRoundRect(trackRect.x, trackRect.y - trackBuffer, trackRect.width, trackRect.height + 2 * trackBuffer - 1, width, width)
    }
}
