/*
 * Each request becomes one priority-0 task. When run, it draws the item's icon in white at half
 * the image size on a new square image and delivers the image or the exception on the Swing event
 * thread.
 */
package com.talsalia.vmark.controls

import com.dravevex.ImageFactory
import com.talsalia.vmark.imaging.PriorityTask
import com.talsalia.vmark.util.renderAwesomeIcon
import java.awt.Color
import javax.swing.SwingUtilities

/** Renders the Font Awesome glyphs of an icon list in the background. */
class IconLoader : LoadScheduler<String>(1) {
    private var filter: ItemFilter<String>? = null

    fun setFilter(filter: ItemFilter<String>) {
        this.filter = filter
    }

    override fun createRequest(item: String, size: Int, callback: ImageCallback<String>): LoadRequest {
        val task = object : PriorityTask {
            override fun getPriority(): Int = 0

            override fun run() {
                // A size that WatermarkImageLoader reports as outdated for the filter ends the
                // task with no callback.
                if (WatermarkImageLoader.isSizeOutdated(filter, size)) return
                try {
                    val image = ImageFactory.createImage(size, size, 32)
                    renderAwesomeIcon(image, item, size / 2, Color.white)
                    SwingUtilities.invokeLater { callback.onResult(item, image, null) }
                } catch (e: Exception) {
                    SwingUtilities.invokeLater { callback.onResult(item, null, e) }
                }
            }
        }
        // Every request is submitted; the filter is consulted only when the task runs.
        submit(task)
        return LoadRequest(task)
    }
}
