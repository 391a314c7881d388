package com.talsalia.vmark.controls

import com.talsalia.vmark.ErrorLogger
import com.talsalia.vmark.imaging.PriorityTask
import com.talsalia.vmark.watermark.WatermarkPreviewRenderer
import java.awt.image.BufferedImage
import javax.swing.SwingUtilities

/**
 * A [PriorityTask] that will produce an image for a [WatermarkPreviewRenderer].
 * When the task completes the image will be passed to a
 * callback for further processing.
 *
 */
class WatermarkImageTask
/**
 * Construct the task.
 * @param owner The loader that created this task.
 * @param watermark The watermark to render a thumbnail of.
 * @param size The width of the thumbnail, in pixels.
 * @param callback The callback to notify when done.
 */
(
        /** Owner of this task.  */
        private val owner: WatermarkImageLoader,
        /** the watermark to render.  */
        private val watermark: WatermarkPreviewRenderer,
        /** the width of the thumbnail, in pixels.  */
        private val size: Int,
        /** Callback to notify on completion.  */
        private val callback: ImageCallback<WatermarkPreviewRenderer>) : PriorityTask {

    init {
        val testMode = WatermarkImageLoader.isTestMode()
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun run() {
        var image: BufferedImage? = null
        try {
            //skip rendering if out of sync.
            if (WatermarkImageLoader.isSizeOutdated(WatermarkImageLoader.getFilter(owner), size)) return
            image = watermark.renderThumbnail(WatermarkImageLoader.getImage(owner), size)

            //publish result to main event thread.
            SwingUtilities.invokeLater { callback.onResult(watermark, image, null) }
        } catch (e: Exception) {
            ErrorLogger.log(e)
            SwingUtilities.invokeLater { callback.onResult(watermark, null, e) }
        }
    }
}
