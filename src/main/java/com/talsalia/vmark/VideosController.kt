package com.talsalia.vmark

import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.VideoWatermarkTask
import javax.swing.Action
import javax.swing.JComponent

class VideosController(val task: VideoWatermarkTask) : AbstractWatermarkController(task) {
    val list: VideoThumbList

    private var editController: EditController? = null

    init {
        list = VideoThumbList(task)
    }

    @Override
    override fun getTitle(): String {
        return Messages.get(StringKey.VIDEOS_CONTROLLER_TITLE)
    }

    @Override
    override fun createDefaultAction(): Action {
        return NextStepAction(this)
    }

    @Override
    override fun createActions(): Array<Action> {
        return arrayOf(
                OpenVideosAction(this),
                ClearVideosAction(this)
        )
    }

    @Override
    override fun createUI(): JComponent {
        return list
    }
}
