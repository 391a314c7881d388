package com.talsalia.vmark.controls

import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener

/** Keeps the slider of [panel] at the spinner's value. */
internal class SpinnerChangeListener(private val panel: SliderSpinnerPanel) : ChangeListener {
    override fun stateChanged(e: ChangeEvent) {
        panel.slider.value = panel.input.value as Int
    }
}
