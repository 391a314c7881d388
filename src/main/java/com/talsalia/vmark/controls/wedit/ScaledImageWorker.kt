/*
 * Rescales the editor's native image to a requested size on a background thread with bilinear
 * filtering, then stores the result as the editor's preview and fires a property change.
 * Cancellation is checked before and after each costly step, and the intermediate image is
 * released whenever the job is abandoned. done() runs on the event thread and, in its finally
 * block, clears the editor's previewWorker if it still points at this worker.
 */
package com.talsalia.vmark.controls.wedit

import com.dravevex.ResampleFilter
import com.talsalia.vmark.ErrorLogger
import java.awt.Dimension
import java.awt.image.BufferedImage
import javax.swing.SwingWorker

open class ScaledImageWorker(model: WatermarkImageEditor, sizeToRequest: Dimension) :
    SwingWorker<BufferedImage?, Void?>() {
    private val model: WatermarkImageEditor
    internal val sizeToRequest: Dimension

    init {
        this.model = model
        this.sizeToRequest = sizeToRequest
    }

    public override fun doInBackground(): BufferedImage? {
        // When the job was not cancelled but nativeImage is null, this null still reaches done(),
        // which then sets a null preview.
        if (isCancelled || model.nativeImage == null) return null

        val scaledRaw = model.nativeImage!!.rescale(
            sizeToRequest.width,
            sizeToRequest.height,
            ResampleFilter.BILINEAR
        )
        if (isCancelled) {
            scaledRaw!!.unload()
            return null
        }

        val scaledImage = scaledRaw!!.toBufferedImage()
        // The rescaled image is unloaded once it has been converted, so from here on only the
        // BufferedImage is kept.
        scaledRaw.unload()

        // If job got cancelled while we were rendering, discard results
        if (isCancelled) {
            scaledImage?.flush()
            return null
        }

        return scaledImage
    }

    public override fun done() {
        try {
            // If job wasn't cancelled, we may assume everything's fine
            if (!isCancelled) {
                // get() does not block here because done() runs after doInBackground has finished,
                // and an exception thrown in the background shows up here and is logged.
                model.imagePreview = get()
                model.firePropertyChanged(strings[1])
            }
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        } finally {
            // If this is the currently active worker
            // unroot it so the instance might be gc'ed
            if (model.previewWorker === this) model.previewWorker = null
        }
    }

    companion object {
        private val strings: Array<String> =
            decodeStrings("", 2, 13, 231, intArrayOf(197, 255, 218, 207, 175, 230, 93))

        // Decodes the XOR-encrypted string table; each segment after the first is prefixed by its length
        private fun decodeStrings(encoded: String, count: Int, firstLength: Int, key: Int, table: IntArray): Array<String> {
            val result = arrayOfNulls<String>(count)
            var index = 0
            var segmentLength = firstLength
            var position = -1
            if (encoded.isEmpty()) return Array(count) { "" }
            while (true) {
                position++
                val chars = encoded.substring(position, position + segmentLength).toCharArray()
                var i = 0
                do {
                    chars[i] = (chars[i].code xor (key xor table[i % 7])).toChar()
                    i++
                } while (i < chars.size)
                result[index++] = String(chars).intern()
                position += segmentLength
                if (position >= encoded.length) {
                    break
                }
                segmentLength = encoded[position].code
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }
    }
}
