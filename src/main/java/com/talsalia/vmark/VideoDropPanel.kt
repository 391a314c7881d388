/*
 * Shows the video paths held by a WatermarkManager as a scrolling list and forwards dropped or
 * selected files to that manager instead of adding them itself. The list changes only through
 * content events, which the panel receives while it is registered as a listener. It registers when
 * it becomes displayable, after first syncing its items, and unregisters when it stops being
 * displayable. When the list is empty, an arrow, a hint and a select button are shown. A drop-hot
 * overlay is painted over everything.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.DropHotPainter
import com.talsalia.vmark.controls.FileDropTarget
import com.talsalia.vmark.controls.ScrollableListView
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

class VideoDropPanel(private val task: WatermarkManager)
    : ScrollableListView<String>(VideoThumbnailProvider()),
        WatermarkListener, FileDropTarget {

    // Arrow image
    private val arrow = RenderSettings.loadImage(strings[3], strings[5])!!

    // Whether this panel is registered as a task listener
    private var isListener = false

    // Visible components
    private val arrowIcon  = JLabel(VideoDropArrowIcon(this, arrow))
    private val hint       = JLabel(Messages.get(StringKey.VIDEOS_CONTROLLER_DRAG_YOUR_VIDEOS_HERE))
    private var selectVideos: JButton? = JButton(SelectVideosAction(this,
        Messages.get(StringKey.VIDEOS_CONTROLLER_SELECT_VIDEOS)))

    // Drop-hot overlay
    private val hotPainter = DropHotPainter(this)

    companion object {
        // XOR masks cycled over the characters of each encoded string
        private val MASK = intArrayOf(65, 252, 128, 158, 203, 66, 22)

        // Decoded once, when the class loads, and read by index: entries 3 and 5 locate the arrow
        // image, and entries 2 and 10 are UIManager keys.
        private val strings: Array<String> = decodeStrings()

        // Each blob holds length-prefixed chunks; the first chunk's length is fixed
        private fun decodeStrings(): Array<String> {
            // The count keeps running across both blobs, so the second blob's strings follow the
            // first blob's strings in the 11 slots.
            val table = Array<String?>(11) { "" }
            var count = 0
            // Each triple holds a blob, the length of its first chunk and its XOR key.
            for ((blob, firstLength, key) in listOf(Triple("", 5, 236), Triple("", 4, 251))) {
                var length = firstLength
                var pos = -1
                while (blob.isNotEmpty()) {
                    // Starting at -1 puts the first chunk at index 0; after that, the increment
                    // steps past the length character.
                    pos++
                    table[count++] = decode(blob.substring(pos, pos + length), key)
                    pos += length
                    if (pos >= blob.length) break
                    // The character right after a chunk gives the length of the next chunk.
                    length = blob[pos].code
                }
            }
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        private fun decode(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            var i = 0
            do {
                // The mask for each character is the blob key XORed with the MASK entry for its
                // position, cycling every seven characters.
                chars[i] = (chars[i].code xor (key xor MASK[i % 7])).toChar()
                i++
            } while (i < chars.size)
            return String(chars).intern()
        }
    }

    init {
        setOpaque(false)
        dropTarget = DropTarget(this, DropListener(this))
        // Links the thumbnail provider passed to the superclass back to this panel.
        provider.owner = this
        layout = DropLayout(this)

        arrowIcon.preferredSize = RenderSettings.sizeOf(arrow)
        add(arrowIcon)

        hint.font = UIManager.getFont(strings[2])
        hint.foreground = UIManager.getColor(strings[10])
        add(hint)

        add(selectVideos)

        task.filePaths.forEach { file ->
            insertItem(items.size, file)
        }
    }

    /**
     * Casts the data source given to the superclass constructor.
     */
    private val provider: VideoThumbnailProvider get() = dataSource as VideoThumbnailProvider

    // Getters
    fun getArrow(): BufferedImage = arrow
    fun getArrowIcon(): JLabel = arrowIcon
    fun getHint(): JLabel = hint

                                // Hook: set drop-hot state
    override fun setDropHot(value: Boolean)              { hotPainter.setHot(value) }

    override fun addFiles(files: Vector<String>) {
        // Items appear only once the manager reports them through onItemEvent.
        task.addFiles(files)
    }

    // Sync items with task.filePaths, dropping any surplus entries
    private fun syncItems() {
        var i = 0
        // Overwrites slots in order; with 5 items and 3 paths, slots 0 to 2 are set and then slots
        // 4 and 3 are removed.
        task.filePaths.forEach { file ->
            model.setValue(i++, file)
        }
        if (i < items.size) {
            // Removing from the end keeps the lower indices valid while the loop runs.
            for (j in items.size - 1 downTo i) {
                model.removeItem(j)
            }
        }
        onChanged()
    }

    // Handle structural change from task
    override fun onItemEvent(e: ContentEvent) {
        when (e.id) {
            3 -> {
                clearItems()
            }
            1 -> {
                e.entries.forEach { entry ->
                    insertItem(entry.order, entry.label)
                }
            }
            2 -> {
                // Removal runs in reverse event order, so when entries are listed by ascending
                // order, each removal leaves the earlier positions still to be removed unshifted.
                e.entries.reversed().forEach { entry ->
                    removeItem(entry.order)
                }
            }
        }
        onChanged()
    }

    // Shows the empty-state components only when there are no items
    private fun onChanged() {
        val empty = items.size == 0
        arrowIcon.isVisible = empty
        hint.isVisible = empty
        selectVideos?.isVisible = empty
        // Lays out again so DropLayout takes the visibility changes into account.
        doLayout()
        repaint()
    }

    override fun onStateEvent(event: StateEvent) {}

    // Watch for component display/hide to attach/detach listeners
    override fun hierarchyChanged(event: HierarchyEvent) {
        if (!isDisplayable) {
            // The isListener flag keeps add and remove paired across repeated hierarchy events.
            if (isListener) {
                task.removeListener(this)
                isListener = false
            }
        } else if (!isListener) {
            // The sync comes before registering, so events received after registration apply to a
            // list that already matches the manager.
            syncItems()
            task.addListener(this)
            isListener = true
        }
    }

    // Paint drop-hot overlay
    override fun paintComponent(graphics: Graphics) {
        super.paintComponent(graphics)
        // Painted after the superclass so the overlay sits on top of the list.
        hotPainter.paint(graphics as Graphics2D)
    }
}
