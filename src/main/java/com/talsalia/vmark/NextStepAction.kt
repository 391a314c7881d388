/*
 * Swing action that advances from video selection to the template editor, enabled only while the
 * controller's task lists at least one file path. On the first click it loads saved items into the
 * task, first from the backup path and then from the watermark path, and builds one
 * EditTemplateController. That controller is cached on the selection controller and reused on
 * later clicks. Each click points the editor's view at the first selected video and pushes the
 * editor through the delegate.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.ControlAction
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ContentEvent
import com.talsalia.vmark.watermark.StateEvent
import com.talsalia.vmark.watermark.WatermarkListener
import com.talsalia.vmark.watermark.WatermarkLoader
import com.talsalia.vmark.watermark.WatermarkManager
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class NextStepAction(private val controller: SelectVideosController) :
    AbstractAction(Messages.getString(StringKey.NEXT_STEP) + strings[0]),
    WatermarkListener,
    ControlAction {

    init {
        controller.task.addListener(this)
        isEnabled = (controller.task.filePaths.size > 0)
    }

    override fun actionPerformed(event: ActionEvent?) {
        // Without a delegate there is nowhere to push the editor, so the click does nothing, and
        // no items are loaded either.
        if (controller.delegate == null) {
            return
        }

        if (controller.editController == null) {
            val itemList: WatermarkManager = controller.task
            // Both loads fill the same task, backup first. They run only while no edit controller
            // exists, so later clicks don't load again.
            WatermarkLoader.loadItems(itemList, WatermarkLoader.getBackupPath())
            WatermarkLoader.loadItems(itemList, WatermarkLoader.getWatermarkPath())
            controller.editController = EditTemplateController(controller.task)
        }
        val editController = controller.editController!!

        // Indexing [0] relies on a non-empty path list, which the enabled state guards. Only the
        // first video is shown, even when several are selected.
        editController.editView.setVideoPath(controller.task.filePaths[0])
        controller.delegate!!.pushViewController(editController, true)
    }

    override fun onItemEvent(event: ContentEvent) {
        isEnabled = (controller.task.filePaths.size > 0)
    }

    override fun onStateEvent(event: StateEvent) {
    }

    companion object {
        // Decodes the class's string table.
        private val strings: Array<String> = run {
            val result = Array(2) { "" }
            val encoded = ""
            var count = 0
            var chunkLength = 2
            var position = 0
            while (encoded.isNotEmpty()) {
                val chars = encoded.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    val mask = when (index % 7) {
                        0 -> 38
                        1 -> 143
                        2 -> 159
                        3 -> 109
                        4 -> 27
                        5 -> 3
                        else -> 34
                    }
                    chars[index] = (chars[index].toInt() xor (218 xor mask)).toChar()
                    index++
                } while (index < chars.size)
                result[count++] = String(chars).intern()
                position += chunkLength
                if (position >= encoded.length) {
                    break
                }
                chunkLength = encoded[position].toInt()
                position++
            }
            result
        }
    }
}
