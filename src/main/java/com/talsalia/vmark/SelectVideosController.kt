/*
 * Screen where the videos of a watermark task are gathered, under a localised title. Its view is a
 * VideoDropPanel created once from the task, and every call to createView returns that same panel.
 * Its primary action is NextStepAction, and it also offers actions to open and clear videos.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.VideoWatermarkTask
import javax.swing.Action
import javax.swing.JComponent

class SelectVideosController(val task: VideoWatermarkTask) : AbstractWatermarkController(task) {
    val list: VideoDropPanel

    internal var editController: EditTemplateController? = null

    init {
        list = VideoDropPanel(task)
    }

    override fun getTitle(): String {
        return Messages.get(StringKey.VIDEOS_CONTROLLER_TITLE)
    }

    override fun createPrimaryAction(): Action {
        return NextStepAction(this)
    }

    override fun createActions(): Array<Action> {
        return arrayOf(
                OpenVideosAction(this),
                ClearVideosAction(this)
        )
    }

    override fun createView(): JComponent {
        return list
    }
}
