package com.talsalia.vmark.controls

import com.talsalia.vmark.imaging.PriorityTask
import com.talsalia.vmark.watermark.items.WatermarkFilter
import java.awt.image.BufferedImage
import javax.swing.SwingUtilities

/**
 * A [PriorityTask] that will produce an image for a [WatermarkFilter].
 * When the task completes the image will be passed to a
 * callback for further processing.
 *
 */
class ImageLoadTask
/**
 * Construct the task.
 * @param owner The loader that created this task.
 * @param item The item to produce an image for.
 * @param callback The callback to notify when done.
 * @param size The width and height of the preview, in pixels.
 */
(
        /** Owner of this task.  */
        private val owner: ItemLoader,
        /** Item to produce an image for.  */
        private val item: WatermarkFilter?,
        /** Callback to notify on completion.  */
        private val callback: ImageCallback<WatermarkFilter?>,
        /** the width and height of the preview, in pixels.  */
        private val size: Int) : PriorityTask {

    init {
        var mode = FilterPresetPanel.getMode()
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun run() {
        var image: BufferedImage? = null
        try {
            if (item != null) {
                image = item.getPreview(size)
            } else image = WatermarkFilter.renderPreview(null, size)
            SwingUtilities.invokeLater { callback.onResult(item, image, null) }
        } catch (e: Exception) {
            reportError(e)
        }
    }

    /**
     * Report an error performing the image load.
     * @param e The error that occurred.
     */
    private fun reportError(e: Exception) {
        SwingUtilities.invokeLater { callback.onResult(item, null, e) }
    }
}
