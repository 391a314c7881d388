/*
 * Swing action that clears the controller's task and is enabled only while the task holds at least
 * one file path. It listens to the task and rechecks that count on each content event, and it
 * ignores state events.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ContentEvent
import com.talsalia.vmark.watermark.StateEvent
import com.talsalia.vmark.watermark.WatermarkListener
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class ClearVideosAction(private val controller: SelectVideosController) : AbstractAction(
    Messages.getString(StringKey.VIDEOS_CONTROLLER_CLEAR)
), WatermarkListener {

    init {
        controller.task.addListener(this)
        this.updateEnabled()
    }

    override fun actionPerformed(event: ActionEvent) {
        controller.task.clear()
    }

    override fun onItemEvent(event: ContentEvent) {
        this.updateEnabled()
    }

    override fun onStateEvent(event: StateEvent) {
    }

    private fun updateEnabled() {
        // This runs at construction and after every content event, so the button is disabled
        // whenever the task has zero paths.
        isEnabled = controller.task.filePaths.size > 0
    }
}
