package com.talsalia.vmark

import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Image
import javax.swing.ImageIcon

/**
 * Icon of the empty video list: paints the drop arrow of the list
 */
internal class VideoDropArrowIcon(private val panel: VideoDropPanel, image: Image) : ImageIcon(image) {
    @Synchronized
    override fun paintIcon(component: Component, g: Graphics, x: Int, y: Int) {
        RenderSettings.drawScaledImage(g as Graphics2D, panel.getArrow(), x, y)
    }
}
