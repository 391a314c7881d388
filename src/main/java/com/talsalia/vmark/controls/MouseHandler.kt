package com.talsalia.vmark.controls

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

/** Picks hue and saturation from the point of [wheel] that is pressed or dragged over. */
internal class MouseHandler(private val wheel: ColorWheel) : MouseAdapter() {
    override fun mousePressed(e: MouseEvent) {
        pick(e)
    }

    override fun mouseDragged(e: MouseEvent) {
        pick(e)
    }

    private fun pick(e: MouseEvent) {
        val hsb = wheel.getColorAt(e.x, e.y)
        wheel.model.setValue(0, Math.round(hsb[0] * 360))
        wheel.model.setValue(1, Math.round(hsb[1] * 100))
    }
}
