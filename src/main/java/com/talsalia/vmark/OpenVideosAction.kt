/*
 * Swing action that opens a multi-option file dialog for videos and adds the chosen files to the
 * controller's list. It listens to the task and relabels itself on each content event. The
 * alternate select-videos text stays only while the task is non-empty and the base controller
 * reports inactive; otherwise the plain select-videos text is used. State events are ignored.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ContentEvent
import com.talsalia.vmark.watermark.StateEvent
import com.talsalia.vmark.watermark.WatermarkListener
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class OpenVideosAction(private val controller: SelectVideosController) : AbstractAction(
    Messages.getString(StringKey.VIDEOS_CONTROLLER_SELECT_VIDEOS)
), WatermarkListener {

    /**
     * The title isn't computed here, so it keeps the constructor label until the first content
     * event.
     */
    init {
        controller.task.addListener(this)
    }

    override fun actionPerformed(event: ActionEvent) {
        val files = IO.showOpenDialog(
            Messages.getString(StringKey.VIDEOS_CONTROLLER_OPEN_DIALOG_TITLE),
            strings[1],
            Messages.getString(StringKey.OPEN_DIALOG_FILTER_VIDEOS),
            true,
            true,
            true
        )
        // Files are added to controller.list, not to the task directly. Any relabel waits for a
        // content event from the task to reach onItemEvent.
        controller.list.addFiles(IO.toVector(files))
    }

    override fun onItemEvent(event: ContentEvent) {
        updateTitle()
    }

    override fun onStateEvent(event: StateEvent) {
    }

    /**
     * Trace: two paths and inactive sets the second text and returns. Two paths and active sets
     * the second text and then overwrites it with the first. Zero paths sets the first text. The
     * property key is strings[0] from the companion table.
     */
    internal fun updateTitle() {
        val inactive = BaseController.isInactive()
        val size = controller.task.filePaths.size
        if (size > 0) {
            putValue(strings[0], Messages.getString(StringKey.VIDEOS_CONTROLLER_SELECT_VIDEOS2))
            if (inactive) {
                return
            }
        }
        putValue(strings[0], Messages.getString(StringKey.VIDEOS_CONTROLLER_SELECT_VIDEOS))
    }

    companion object {
        // Decodes the class's string table.
        private val strings: Array<String> = run {
            val result = Array(3) { "" }
            val encoded = ""
            var count = 0
            var chunkLength = 4
            var position = 0
            while (encoded.isNotEmpty()) {
                val chars = encoded.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    val mask = when (index % 7) {
                        0 -> 54
                        1 -> 50
                        2 -> 137
                        3 -> 252
                        4 -> 203
                        5 -> 132
                        else -> 236
                    }
                    chars[index] = (chars[index].toInt() xor (198 xor mask)).toChar()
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
