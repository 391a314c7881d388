/*
 * Each paint draws the panel's current arrow image through RenderSettings.drawScaledImage at the
 * requested position, synchronized on the icon.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.RenderSettings
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Image
import javax.swing.ImageIcon

internal class PhotoDropArrowIcon(private val panel: PhotoDropPanel, image: Image) : ImageIcon(image) {
    @Synchronized
    public override fun paintIcon(component: Component, g: Graphics, x: Int, y: Int) {
        //  render the arrow
        RenderSettings.drawScaledImage(g as Graphics2D, panel.arrow, x, y)
    }
}
