/*
 * Panel UI that paints the normal panel, then the shared gradient background over it, then a
 * one-pixel line down the left edge in the table focus-cell foreground color.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JComponent
import javax.swing.UIManager
import javax.swing.plaf.basic.BasicPanelUI

internal class BorderColorPanelUI : BasicPanelUI() {
    private val borderColor: Color by lazy { UIManager.getColor("Table.focusCellForeground") }

    @Suppress("RedundantVisibilityModifier")
    public override fun paint(g: Graphics, c: JComponent) {
        super.paint(g, c)
        val g2d = g as Graphics2D
        GraphicsUtils.paintBackgroundGradient(g2d, c)
        g2d.color = borderColor
        // The line runs from y 0 to height-1, which is the last visible pixel row.
        g2d.drawLine(0, 0, 0, c.height - 1)
    }
}
