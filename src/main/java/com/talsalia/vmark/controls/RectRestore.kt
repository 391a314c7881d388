package com.talsalia.vmark.controls

import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.image.BufferedImage

/** Closes the old view back into [rect]: the part shown shrinks from the whole area to [rect]. */
class RectRestore(private val rect: Rectangle) : Transition() {
    override fun paint(g: Graphics2D, bounds: Rectangle, src: BufferedImage?, dest: BufferedImage?, state: Float) {
        if (dest != null) g.drawImage(dest, bounds.x, bounds.y, null)
        if (src != null) {
            val g2 = g.create() as Graphics2D
            g2.clip(RectAnimation.between(bounds, rect, state))
            g2.drawImage(src, bounds.x, bounds.y, null)
            g2.dispose()
        }
    }
}
