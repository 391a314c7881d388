/*
 * Button action that starts the watermarking through the output settings controller each time it
 * fires.
 */
package com.talsalia.vmark

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class StartWatermarkingAction internal constructor(
    private val controller: VideoOutputSettingsController,
    title: String
) :
    AbstractAction(title) {

    override fun actionPerformed(event: ActionEvent) {
        controller.startWatermarking()
    }
}
