package com.talsalia.vmark.controls

import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.image.BufferedImage

/** Opens the new view out of [rect]: the part shown grows from [rect] to the whole area. */
class RectAnimation(private val rect: Rectangle) : Transition() {
    override fun paint(g: Graphics2D, bounds: Rectangle, src: BufferedImage?, dest: BufferedImage?, state: Float) {
        if (src != null) g.drawImage(src, bounds.x, bounds.y, null)
        if (dest != null) {
            val g2 = g.create() as Graphics2D
            g2.clip(between(rect, bounds, state))
            g2.drawImage(dest, bounds.x, bounds.y, null)
            g2.dispose()
        }
    }

    companion object {
        /** The rectangle at [state] of the way from [from] to [to]. */
        fun between(from: Rectangle, to: Rectangle, state: Float): Rectangle {
            val x = from.x + Math.round((to.x - from.x) * state)
            val y = from.y + Math.round((to.y - from.y) * state)
            val w = from.width + Math.round((to.width - from.width) * state)
            val h = from.height + Math.round((to.height - from.height) * state)
            return Rectangle(x, y, w, h)
        }
    }
}
