package com.talsalia.vmark

import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener

/**
 * Writes the "auto scale" toggle into the output settings
 */
internal class AutoScaleListener(private val controller: VideoOutputSettingsController) : ChangeListener {
    override fun stateChanged(event: ChangeEvent) {
        controller.task.outputSettings.setAutoScale(controller.autoScaleToggle.isOptionSelected())
    }
}
