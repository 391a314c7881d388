/*
 * Runs the watermarking batch in the background. It loads the template state into a
 * VideoWatermarkTask, then renders an overlay for each item, sized to its source video, into one
 * shared temp image. It passes the source, overlay and output path to StorageLayout.store. Each
 * item's result is published as a SortableItem: with the output path on success, or an empty path
 * and the exception text on failure.
 */
package com.talsalia.vmark.watermark

import com.dravevex.ImageFactory
import com.talsalia.vmark.RenderWorker
import com.talsalia.vmark.imaging.ImageLoader
import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.StorageLayout
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files

/**
 * Swingworker class to perform watermarking in the background without locking the UI.
 *
 * @property files The list of files to process
 */
class WatermarkingTask(
        templateFile: String,
        internal val files: List<ItemRecord>,
        report: BatchReport
) : RenderWorker(templateFile, files, report) {
    /*
        Image processing loop.
     */

    override fun runWatermarking(stateFile: File) {
        val manager = VideoWatermarkTask()

        // The template state must be read before getPreviewItems and the per-file lookups below,
        // because both query the manager.
        FileInputStream(templateFile()).use { input ->
            BufferedInputStream(input).use { manager.readState(it) }
        }

        val defaultItems = manager.getPreviewItems()

        // One temp image is overwritten for every file, and the finally block deletes it even
        // after a cancel or an error.
        val tempFile = Files.createTempFile(strings[1], strings[9])

        try {
            // After each file, progress is (i + 1) * 100 / files.size; for example, 3 of 4 files
            // done gives 75.
            for (i in files.indices) {
                // Break out of the loop if the user has cancelled the work!
                if (isCancelled())
                    break

                val f = files[i]

                lateinit var report: SortableItem

                try {
                    val imageInfo = IO.readVideoInfo(f.sourcePath).derive(f.index, f.count)
                    val overlay = ImageFactory.createImage(imageInfo.width, imageInfo.height, 32)
                    // Files with their own item group use it, and all other files share the
                    // template's preview items.
                    val items =
                            if (manager.hasItemGroup(f.sourcePath))
                                manager.getItemsFor(f.sourcePath)
                            else
                                defaultItems

                    WatermarkProcessor.applyWatermark(overlay, imageInfo, items, manager.outputSettings.getAutoScale(), false)

                    ImageLoader.saveImage(overlay, tempFile.toString(), 100)

                    StorageLayout.store(f.sourcePath, tempFile, f.outputPath,
                            manager.getVideoSettings(), ProgressReporter(this, i))

                    report = SortableItem(f.sourcePath, f.outputPath, "")
                }
                catch (e: Exception) {
                    // A failure on one file is recorded, and the loop goes on to the next file.
                    report = SortableItem(f.sourcePath, "", e.toString())
                }

                // publish the result
                publish(report)

                // update job completed
                updateProgress((i + 1) * 100 / files.size)
            }
        }
        finally {
            IO.delete(tempFile)
        }
    }

    companion object {
        private val strings = Array (11) { v -> when (v) {
            1 -> ("mY<\u0007E5>\bS57r\u001fC?")
            9 -> ("x~\u0002+/xvM)0j~\u0019")
            else -> ""
        } }    }
}
