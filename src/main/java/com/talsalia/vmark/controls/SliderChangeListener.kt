package com.talsalia.vmark.controls

import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener

/** Keeps the spinner of [panel] at the slider's value and reports the change. */
internal class SliderChangeListener(private val panel: SliderSpinnerPanel) : ChangeListener {
    override fun stateChanged(e: ChangeEvent) {
        panel.input.value = panel.slider.value
        panel.changeListener?.invoke()
    }
}
