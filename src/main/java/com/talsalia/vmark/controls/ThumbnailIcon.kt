package com.talsalia.vmark.controls

import com.talsalia.vmark.RenderSettings
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Image
import javax.swing.ImageIcon

internal class ThumbnailIcon(private val thumbList: ImageThumbList, image: Image) : ImageIcon(image) {
    @Synchronized
    public override fun paintIcon(component: Component, g: Graphics, x: Int, y: Int) {
        //  render the arrow
        RenderSettings.draw(g as Graphics2D, thumbList.getArrow(), 0, 0)
    }
}
