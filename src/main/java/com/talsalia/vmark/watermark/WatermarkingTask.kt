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
        report: Progress
) : RenderWorker(templateFile, files, report) {
    /*
        Image processing loop.
     */

    override fun runWatermarking(stateFile: File) {
        val processorSettings = VideoWatermarkTask()

        FileInputStream(templateFile()).use { input ->
            BufferedInputStream(input).use { processorSettings.readState(it) }
        }

        val defaultWatermark = processorSettings.getPreviewItems()

        val tempFile = Files.createTempFile(strings[1], strings[9])

        try {
            for (i in files.indices) {
                // Break out of the loop if the user has cancelled the work!
                if (isCancelled())
                    break

                val f = files[i]

                lateinit var report: SortableItem

                try {
                    val rTextRenderer = IO.readVideoInfo(f.sourcePath).derive(f.index, f.count)
                    val srcImage = ImageFactory.createImage(rTextRenderer.width, rTextRenderer.height, 32)
                    val watermarkText =
                            if (processorSettings.hasItemGroup(f.sourcePath))
                                processorSettings.getItemsFor(f.sourcePath)
                            else
                                defaultWatermark

                    WatermarkProcessor.applyWatermark(srcImage, rTextRenderer, watermarkText, processorSettings.outputSettings.getAutoScale(), false)

                    ImageLoader.saveImage(srcImage, tempFile.toString(), 100)

                    StorageLayout.store(f.sourcePath, tempFile, f.outputPath,
                            processorSettings.getVideoSettings(), ProgressReporter(this, i))

                    report = SortableItem(f.sourcePath, f.outputPath, "")
                }
                catch (e: Exception) {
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
