/*
 * Shows the file paths held by a WatermarkManager as a scrolling list of photo thumbnails, and
 * forwards dropped files to that manager through addFiles. While the list is empty it shows an
 * arrow, a hint and, if configured, a notice and a select-pictures button; updateVisibility
 * switches these after every list change. The panel listens to the manager only while it is
 * displayable, and it resyncs its model with the manager's paths before each registration.
 * Resource and UI key strings come from a table that the companion object builds once.
 */
package com.talsalia.vmark.controls

import com.AppConfig
import com.talsalia.vmark.DropLayout
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ContentEvent
import com.talsalia.vmark.watermark.StateEvent
import com.talsalia.vmark.watermark.WatermarkListener
import com.talsalia.vmark.watermark.WatermarkManager
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.dnd.DropTarget
import java.awt.event.HierarchyEvent
import java.awt.image.BufferedImage
import java.util.Vector
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.UIManager

class PhotoDropPanel(watermark: WatermarkManager) :
    ScrollableListView<String>(PhotoThumbnailLoader()), WatermarkListener, FileDropTarget {
    companion object {
        /**
         * Holds a one-element zero array from class initialization until setFlags replaces it.
         */
        private var flagState: IntArray? = null
        private val strings: Array<String>

        init {
            setFlags(IntArray(1))
            strings = decodeStrings()
        }

        @JvmStatic
        fun setFlags(value: IntArray?) {
            flagState = value
        }

        @JvmStatic
        fun getFlags(): IntArray? = flagState

        // Builds the string table from two encoded blocks of length-prefixed chunks.
        @Suppress("UNCHECKED_CAST")
        private fun decodeStrings(): Array<String> {
            // The table has 15 slots, filled in order by count, so the two blocks together must
            // yield at most 15 chunks.
            val result = arrayOfNulls<String>(15)
            var count = 0
            var data = ""
            var length = data.length
            // The first chunk has a fixed length of 5, and each later length is the character
            // right after the previous chunk. For example, pos goes from -1 to 0 and the code
            // reads data[0..5); pos becomes 5; if 5 < length, data[5] gives the next length and
            // pos++ skips that character.
            var chunkLength = 5
            var pos = -1
            var key = 77
            var second = false
            if (length == 0) return Array(15) { "" }
            while (true) {
                pos++
                result[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key)
                pos += chunkLength
                if (pos < length) {
                    chunkLength = data[pos].toInt()
                    continue
                }
                // When the first block runs out, the loop moves to the second block with its own
                // first chunk length and key; running out a second time ends the loop.
                if (second) break
                data = ""
                length = data.length
                chunkLength = 24
                pos = -1
                key = 115
                second = true
            }
            // The cast is sound only if every slot was filled.
            return result as Array<String>
        }

        private fun decodeChunk(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            var i = 0
            do {
                // The mask repeats every 7 positions. Each character is XORed with key xor mask,
                // so decoding the output again with the same key gives back the input.
                val mask = when (i % 7) {
                    0 -> 45
                    1 -> 232
                    2 -> 87
                    3 -> 113
                    4 -> 189
                    5 -> 228
                    else -> 181
                }
                chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
                i++
            } while (i < chars.size)
            return String(chars).intern()
        }
    }

    internal val watermark: WatermarkManager
    val arrow: BufferedImage
    private val provider: PhotoThumbnailLoader
        get() = dataSource as PhotoThumbnailLoader
    val arrowIcon: JLabel
    val hint: JLabel
    var photosNotice: JLabel? = null
        private set
    var selectImages: JButton? = null
        private set
    /**
     * Keeps hierarchyChanged from adding or removing the listener twice.
     */
    private var isListener = false
    private val hotPainter: DropHotPainter

    init {
        this.watermark = watermark
        // The !! makes construction fail if the arrow image cannot be loaded.
        arrow = RenderSettings.loadImage(strings[12], strings[13])!!
        hotPainter = DropHotPainter(this)
        setOpaque(false)

        dropTarget = DropTarget(this, PhotoDropTargetListener(this))
        provider.setFilter(this)
        layout = DropLayout(this)

        arrowIcon = JLabel(PhotoDropArrowIcon(this, arrow))
        arrowIcon.preferredSize = RenderSettings.sizeOf(arrow)
        add(arrowIcon)
        hint = JLabel(
            Messages.get(
                StringKey.PICTURES_CONTROLLER_DRAG_YOUR_PHOTOS_HERE
            )
        )
        hint.font = UIManager.getFont(strings[8])
        hint.foreground = UIManager.getColor(strings[3])
        add(hint)
        // The notice and the button exist only when this config flag is set, which is why they are
        // nullable and updateVisibility uses safe calls.
        if (AppConfig.showPhotosNotice) {
            // Puts the select-pictures label into the notice text in place of the strings[5]
            // token.
            val photosNotice = Messages.get(
                StringKey.PICTURES_CONTROLLER_PHOTOS_NOTICE
            ).replace(
                strings[5],
                Messages.get(
                    StringKey.PICTURES_CONTROLLER_SELECT_PICTURES
                )
            )
            this.photosNotice = JLabel(strings[11] + photosNotice + strings[4])
            this.photosNotice!!.font = UIManager.getFont(strings[9])
            this.photosNotice!!.foreground = UIManager.getColor(strings[3])
            add(this.photosNotice)
            selectImages = JButton(
                OpenImagesAction(
                    this,
                    Messages.get(
                        StringKey.PICTURES_CONTROLLER_SELECT_PICTURES
                    )
                )
            )
            add(selectImages)
        }
        // Adds the manager's current paths to the end of the list, in their order.
        for (newItem in this.watermark.filePaths) {
            insertItem(items.size, newItem)
        }
    }

    /**
     * Overwrites the model in place and then trims the extra tail from the end. For example, 5
     * model rows and 3 paths means setting rows 0 to 2, then removing 4, then 3.
     */
    private fun syncItems() {
        val newItems = watermark.filePaths
        var index = 0
        for (newItem in newItems) {
            model.setValue(index++, newItem)
        }
        if (index < model.size()) {
            for (i in (model.size() - 1) downTo index) {
                model.removeItem(i)
            }
        }
        updateVisibility()
    }

    override fun paintComponent(g: Graphics) {
        super.paintComponent(g)
        // The hot painter runs after normal painting, so the drop highlight is drawn on top of the
        // list.
        hotPainter.paint(g as Graphics2D)
    }

    override fun onItemEvent(e: ContentEvent) {
        // Id 3 clears the list, 1 inserts at each entry's order, and 2 removes entries. Any other
        // id only refreshes visibility.
        if (e.id == 3) {
            clearItems()
        } else if (e.id == 1) {
            for (item in e.entries) {
                insertItem(item.order, item.label)
            }
        } else if (e.id == 2) for (item in e.entries.reversed()) removeItem(
            item.order
        )
        updateVisibility()
    }

    private fun updateVisibility() {
        val visible = items.size == 0
        arrowIcon.isVisible = visible
        hint.isVisible = visible
        photosNotice?.isVisible = visible
        selectImages?.isVisible = visible
        // Relayout is needed because the empty-state widgets change what is visible.
        doLayout()
        repaint()
    }

    override fun onStateEvent(e: StateEvent) {
    }

    override fun hierarchyChanged(event: HierarchyEvent) {
        // When the panel becomes non-displayable it stops listening, so the manager no longer
        // calls it.
        if (!isDisplayable) {
            if (isListener) {
                watermark.removeListener(this)
                isListener = false
            }
            return
        }
        if (isListener) return
        // Syncing first picks up changes made while the panel was detached, before new events
        // arrive.
        syncItems()
        watermark.addListener(this)
        isListener = true
    }

    override fun setDropHot(value: Boolean) {
        hotPainter.setHot(value)
    }

    override fun addFiles(files: Vector<String>) {
        watermark.addFiles(files)
    }

}
