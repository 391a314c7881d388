package com.talsalia.vmark.controls

import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener

/** Passes a change of one colour component [index] of [model] on to its sliders and listeners. */
internal class ColorComponentListener(private val model: ColorSliderModel, private val index: Int) : ChangeListener {
    override fun stateChanged(e: ChangeEvent) {
        ColorSliderModel.notifyColorChanged(model, index)
        ColorSliderModel.notifyStateChanged(model)
    }
}
