/*
 * Shows colours as 16-pixel buttons in an 11-column grid whose rows grow as needed; for example,
 * 23 colours make three rows. setColors replaces every swatch.
 */
package com.talsalia.vmark

import java.awt.Color
import java.awt.Dimension
import java.awt.GridLayout
import javax.swing.JButton
import javax.swing.JPanel

/**
 * A grid of colour swatches; a click on one fires a property change carrying its colour
 */
internal class SwatchPanel : JPanel(GridLayout(0, 11, RenderSettings.scale(4), RenderSettings.scale(4))) {
    init {
        isOpaque = false
    }

    fun setColors(vararg colors: Color) {
        removeAll()
        for (color in colors) {
            val swatch = JButton()
            swatch.background = color
            swatch.isOpaque = true
            swatch.isBorderPainted = false
            swatch.isFocusable = false
            swatch.preferredSize = Dimension(RenderSettings.scale(16), RenderSettings.scale(16))
            // The old value is null, so the event fires even when the same colour is clicked
            // twice.
            swatch.addActionListener { firePropertyChange("color", null, color) }
            add(swatch)
        }
        revalidate()
    }
}
