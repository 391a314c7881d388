/*
 * Applies a list of watermark items to a batch of image files and saves each result under a
 * destination path. processAll walks the source records and picks either a per-file item group or
 * the default preview items. It calls processFile for each record and turns any exception into a
 * report entry instead of stopping the batch. processFile picks a free destination name and loads
 * the image, scaling it either before or after drawing. It draws through the companion chain
 * applyWatermark, drawWatermark, drawItems and drawItem, then converts back to a FreeImage bitmap,
 * writes creator metadata and saves. A non-null session tag from WatermarkManager cuts several
 * loops short.
 */
package com.talsalia.vmark.watermark

import com.dravevex.FreeImageBitmap
import com.talsalia.vmark.NameMatcher
import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.imaging.ImageLoader
import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.items.BackgroundFilter
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale

/**
 * Processes images with watermark overlays using Java2D / FreeImage.
 */
open class WatermarkProcessor(
    private val context: WatermarkManager,
    private val sources: List<ItemRecord>,
    private val overwrite: Boolean
) {

    /**
     * Builds one report entry per source record, in list order, and notifies the callback right
     * after each entry is added. When the session tag is non-null, the loop ends after the first
     * record.
     */
    fun processAll(quality: Int, callback: WatermarkCallback?): BatchReport {
        val marker = WatermarkManager.getSessionTag()
        // Any value outside 1..100 becomes 95, so 0 or 150 gives 95 while 80 stays 80.
        val effectiveQuality = if (quality <= 0 || quality > 100) 95
        else quality

        val progress = BatchReport()
        val defaultItems = context.getPreviewItems()

        for (record in sources) {
            val autoScale: Boolean
            val activeItems: List<WatermarkItem>

            // A file with its own item group keeps its original size while drawing, so auto-scale
            // is forced off. Other files use the preview items and the auto-scale flag from the
            // output settings.
            if (context.hasItemGroup(record.sourcePath)) {
                activeItems = context.getItemsFor(record.sourcePath)
                autoScale = false
            } else {
                activeItems = defaultItems
                autoScale = context.outputSettings.getAutoScale()
            }

            // A successful entry carries the written path and an empty error. A failed one carries
            // an empty path and the exception message, which may be null.
            val entry: SortableItem = try {
                val result = processFile(
                    record.sourcePath, record.outputPath,
                    record.index, record.count,
                    activeItems, effectiveQuality, autoScale
                )
                SortableItem(record.sourcePath, result, "")
            } catch (e: Exception) {
                SortableItem(record.sourcePath, "", e.message)
            }
            progress.add(entry)
            callback?.onApply(entry)
            if (marker != null) break
        }

        return progress
    }

    fun processFile(
        sourcePath: String,
        destination: String,
        index: Int, count: Int,
        items: List<WatermarkItem>,
        quality: Int,
        autoScale: Boolean
    ): String {
        val marker = WatermarkManager.getSessionTag()
        var resolvedDest = destination
        // Tries base name, separator, counter and extension with the counter starting at 2, and
        // raises the counter until no file exists at that path. A non-null session tag stops the
        // search after one miss and keeps the original destination.
        if (IO.needsUniqueName(resolvedDest)) {
            var counter = 2
            val destPath = Paths.get(resolvedDest)
            val ext = IO.getExtension(resolvedDest)
            val fileName = destPath.fileName.toString()
            val dir = destPath.parent.toString()
            // The extension is removed together with the one character before it. For "photo.jpg"
            // with ext "jpg", substring(0, 9 - 3 - 1) gives "photo".
            val baseName = if (ext.isEmpty()) fileName else fileName.substring(0, fileName.length - ext.length - 1)

            var uniquePath = Paths.get(dir, baseName + S[5] + counter + S[11] + ext)
            while (true) {
                if (!Files.exists(uniquePath)) {
                    resolvedDest = uniquePath.toString()
                    break
                }
                counter++
                uniquePath = Paths.get(dir, baseName + S[5] + counter + S[11] + ext)
                if (marker != null) break
            }
        }

        val destPath = Paths.get(resolvedDest)
        val parentDir = destPath.parent
        // The destination must have a parent directory; missing directories are created before
        // anything is loaded.
        if (!Files.isDirectory(parentDir)) {
            Files.createDirectories(parentDir)
        }

        var bitmap = ImageLoader.loadFreeImageCore(sourcePath, true)
        // bitmap is reassigned several times. Each replaced bitmap is unloaded at the point of
        // replacement, and the finally block unloads whichever one is current.
        try {
            if (bitmap.isEmpty()) {
                throw RuntimeException(Messages.get(StringKey.ERROR_FILE_CORRUPTED))
            }

            var imageInfo = ImageLoader.buildImageInfo(sourcePath, bitmap)
                .derive(index, count)

            val resizer = context.outputSettings.getResize()
            // With auto-scale on, the image is resized before drawing so the items are laid out on
            // the final size, and imageInfo is updated to match.
            if (resizer.isEnabled() && autoScale) {
                val resized = scaleImage(bitmap)
                if (resized != null) {
                    bitmap.unload()
                    bitmap = resized
                    imageInfo = imageInfo.withSize(bitmap.width, bitmap.height)
                }
            }

            // Items that need their own pixel copy get a detached BufferedImage. Otherwise the
            // drawing goes straight into a raster view of the bitmap.
            val image = if (WatermarkItem.needsPixelCopy(items)) {
                bitmap.copyPixelsToImage()
            } else {
                bitmap.createRasterView()
            }

            if (image == null) {
                throw RuntimeException(Messages.get(StringKey.ERROR_FILE_CORRUPTED))
            }

            // The auto-scale flag passed here comes from the output settings, not from the
            // autoScale parameter. The constructor's overwrite flag is passed as removeNag, which
            // controls whether the nag text is drawn.
            applyWatermark(
                image, imageInfo, items,
                context.outputSettings.getAutoScale(),
                overwrite
            )

            // A detached copy has to be turned back into a FreeImage bitmap so it can be saved.
            // Metadata is copied from the loaded bitmap before that bitmap is unloaded.
            if (!FreeImageBitmap.isBackedByFreeImage(image)) {
                val fiImage = FreeImageBitmap.fromBufferedImage(image)
                if (fiImage == null) {
                    throw RuntimeException(S[8])
                }
                fiImage.copyMetadataFrom(bitmap)
                bitmap.unload()
                bitmap = fiImage
            }

            // Without auto-scale, resizing happens after drawing, so the items are scaled together
            // with the image.
            if (resizer.isEnabled() && !autoScale) {
                val resized = scaleImage(bitmap)
                if (resized != null) {
                    bitmap.unload()
                    bitmap = resized
                }
            }

            writeMetadata(bitmap, resolvedDest)
            saveImage(resolvedDest, quality, bitmap)
        } finally {
            bitmap.unload()
        }

        return resolvedDest
    }

    /**
     * Open so that subclasses can replace the writing step. A false result from ImageLoader
     * becomes an exception that processAll records as a failure.
     */
    protected open fun saveImage(path: String, quality: Int, bitmap: FreeImageBitmap) {
        if (!ImageLoader.saveFreeImage(bitmap, path, quality)) {
            throw RuntimeException(S[6])
        }
    }

    /**
     * Stores the creator text from the output settings under several metadata keys, returning
     * early when NameMatcher matches it against the empty pattern.
     */
    fun writeMetadata(bitmap: FreeImageBitmap, path: String) {
        val marker = WatermarkManager.getSessionTag()
        val creator = context.outputSettings.getText()
        if (NameMatcher.matches(creator, "")) return

        var emitted = creator
        val subject: String
        // emitted is either the creator text unchanged or the creator text with a prefix from the
        // table. subject is the text with the S[12] pattern and the empty replacement applied and
        // control characters and spaces trimmed. When the prefix is added and the session tag is
        // null, subject is the raw creator text instead.
        if (creator.contains("") || creator.lowercase(Locale.getDefault()).contains(S[4])) {
            subject = creator.replace(
                Regex(S[12]), ""
            ).replace("", "").trim { it <= ' ' }
        } else {
            emitted = S[3] + creator
            subject = if (marker != null) {
                emitted.replace(
                    Regex(S[12]), ""
                ).replace("", "").trim { it <= ' ' }
            } else {
                creator
            }
        }

        bitmap.setMetadataString(S[9], S[1], emitted)
        bitmap.setMetadataString(S[13], S[16], subject)
        bitmap.setMetadataString(S[2], S[16], subject)
        bitmap.setMetadataString(S[2], S[1], emitted)

        // Extra keys are written only for destinations ending in particular suffixes, which depend
        // on the output format.
        if (path.endsWith(S[18]) || path.endsWith(S[10])) {
            bitmap.setMetadataString(S[17], S[1], emitted)
        }
        if (path.endsWith(S[7])) {
            bitmap.setMetadataString(S[15], S[16], subject)
            bitmap.setMetadataString(S[15], S[1], emitted)
        }
    }

    /**
     * Target size comes from the resize settings applied to the current dimensions. The nullable
     * return type lets overrides return null; this version throws on a null or empty result
     * instead.
     */
    protected open fun scaleImage(bitmap: FreeImageBitmap): FreeImageBitmap? {
        val resizer = context.outputSettings.getResize()
        val targetDim = resizer.targetSize(bitmap.getDimension())
        val scaled = bitmap.resize(targetDim.width, targetDim.height)
        if (scaled == null || scaled.isEmpty()) {
            throw RuntimeException(S[0])
        }
        return scaled
    }

    companion object {

        /**
         * Holds 19 strings used below as separators, error texts, metadata keys and path suffixes,
         * built once when the companion object is initialized.
         */
        private val S: Array<String> = decodeStrings()

        // Decodes the obfuscated string table.
        private fun decodeStrings(): Array<String> {
            val keys = intArrayOf(211, 86, 4, 226, 185, 94, 235)
            val result = arrayOfNulls<String>(19)
            var count = 0
            var data = ""
            var length = data.length
            // empty data: the table reads as empty strings
            if (length == 0) return Array(19) { "" }
            var chunkLength = '0'.code
            var index = -1
            var salt = 167
            var lastBlock = false
            while (true) {
                index++
                val chars = data.substring(index, index + chunkLength).toCharArray()
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (salt xor keys[j % 7])).toChar()
                }
                result[count++] = String(chars).intern()
                index += chunkLength
                if (index < length) {
                    chunkLength = data[index].code
                    continue
                }
                if (lastBlock) break
                data = ""
                length = data.length
                chunkLength = '\u001d'.code
                index = -1
                salt = 124
                lastBlock = true
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        fun applyWatermark(
            image: BufferedImage,
            imgInfo: ImageInfo,
            items: List<WatermarkItem>,
            autoScale: Boolean,
            removeNag: Boolean
        ) {
            // The Graphics2D is created here and always disposed, even when drawing throws.
            val g2d = image.createGraphics()
            try {
                drawWatermark(g2d, image, imgInfo, items, autoScale, removeNag)
            } finally {
                g2d.dispose()
            }
        }

        fun drawWatermark(
            g2d: Graphics2D, image: BufferedImage,
            imgInfo: ImageInfo,
            items: List<WatermarkItem>,
            autoScale: Boolean, removeNag: Boolean
        ) {
            val marker = WatermarkManager.getSessionTag()
            val dim = Dimension(image.width, image.height)
            // Items are drawn first, unflattened, so the nag text always ends up on top of them.
            drawItems(g2d, dim, items, imgInfo, false, autoScale)

            // Free-tier nag watermark
            if (removeNag) {
                val nagItem = TextWatermarkItem()
                nagItem.text = Messages.get(StringKey.NAG_TEXT)
                nagItem.setOpacity(150)
                val nagSize = nagItem.scaledSize

                // Landscape or square images scale the nag text toward a fortieth of the image
                // height, and portrait images toward an eightieth. For example, a 1200-pixel-high
                // landscape image gives 1200 / 40 = 30 before dividing by the text height. A
                // non-null session tag switches landscape to the eightieth as well.
                if (image.width >= image.height) {
                    nagItem.setScale(image.height / 40 / nagSize.height)
                    if (marker != null) {
                        nagItem.setScale(image.height / 80 / nagSize.height)
                    }
                } else {
                    nagItem.setScale(image.height / 80 / nagSize.height)
                }

                nagItem.setAnchor(Anchor.SOUTH)
                // The margin uses the size read after setScale, so it is a fifth of the scaled
                // text height.
                nagItem.setMargin(nagItem.scaledSize.height / 5.0)
                nagItem.setFilter(
                    BackgroundFilter(0.25, 1.0, Color(0x66000000, true))
                )
                // The nag item gets no image info and is drawn with flatten and auto-scale off.
                drawItem(g2d, dim, nagItem, null, false, false)
            }
        }

        fun drawItems(
            g2d: Graphics2D,
            dim: Dimension, items: List<WatermarkItem>,
            imgInfo: ImageInfo?,
            flatten: Boolean, autoScale: Boolean
        ) {
            val marker = WatermarkManager.getSessionTag()
            // When the session tag is non-null, only the first item is drawn.
            for (item in items) {
                drawItem(g2d, dim, item, imgInfo, flatten, autoScale)
                if (marker != null) break
            }
        }

        fun drawItem(
            g2d: Graphics2D,
            dim: Dimension, item: WatermarkItem,
            imgInfo: ImageInfo?,
            flatten: Boolean, autoScale: Boolean
        ) {
            // Each item draws on its own child Graphics2D, so transforms, clips or composites it
            // sets do not carry over to the next item.
            val itemG2d = g2d.create() as Graphics2D
            try {
                // Holding the item's lock keeps the image-info update and the draw together, so
                // two threads drawing the same item cannot interleave. ImageListener items receive
                // the image info before drawing, and it may be null, as it is for the nag item.
                synchronized(item.lock) {
                    if (item is ImageListener) {
                        item.onImage(imgInfo)
                    }
                    item.draw(itemG2d, dim, flatten, true)
                }
            } finally {
                itemG2d.dispose()
            }
        }
    }
}
