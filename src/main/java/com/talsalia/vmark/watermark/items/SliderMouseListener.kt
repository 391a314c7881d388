package com.talsalia.vmark.watermark.items

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

/** Remembers the snap targets while the size slider is dragged. */
internal class SliderMouseListener(private val slider: ScaleSlider) : MouseAdapter() {
    override fun mousePressed(e: MouseEvent) {
        slider.rememberSnap()
    }

    override fun mouseReleased(e: MouseEvent) {
        slider.forgetSnap()
    }
}
