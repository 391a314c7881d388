package com.talsalia.vmark.imaging

import com.dravevex.ColorType
import com.dravevex.FileFormat
import com.dravevex.FreeImageBitmap
import com.dravevex.ImageFactory
import com.dravevex.QuantizeOptions
import com.dravevex.ResampleFilter
import com.talsalia.vmark.NameMatcher
import com.talsalia.vmark.util.IO
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import javax.imageio.IIOException

private val KEY_TABLE = intArrayOf(250, 166, 4, 42, 196, 197, 228)

private val lookupStrings: Array<String> = decodeLookupStrings()

// Decodes two segments of length-prefixed chunks; the first chunk length of each segment is fixed.
// Each char is XOR'd with the segment key and KEY_TABLE[index % 7].
private fun decodeLookupStrings(): Array<String> {
    val segments = arrayOf("", "")
    val firstLengths = intArrayOf(12, 13)
    val segmentKeys = intArrayOf(0xd9, 0xcf)
    val result = Array(19) { "" }
    var offset = 0
    for (segment in segments.indices) {
        val data = segments[segment]
        if (data.isEmpty()) continue
        var len = firstLengths[segment]
        var i = 0
        while (true) {
            val encrypted = data.substring(i, i + len).toCharArray()
            for (j in encrypted.indices) {
                val keyByte = KEY_TABLE[j % 7]
                encrypted[j] = (encrypted[j].code xor (segmentKeys[segment] xor keyByte)).toChar()
            }
            result[offset++] = String(encrypted).intern()
            i += len
            if (i >= data.length) {
                break
            }
            len = data[i].code
            i++
        }
    }
    return Array(result.size) { result[it] }
}

object ImageLoader {
/**
 * Loads an image via FreeImage and returns its pixels as a [BufferedImage].
 * The native bitmap is unloaded before returning.
 */
fun loadFreeImage(path: String, accurate: Boolean): BufferedImage {
    val bmp = loadFreeImageCore(path, accurate)
    return try {
        bmp.copyPixelsToImage()
    } finally {
        bmp.unload()
    }
}

/**
 * Internal: loads FreeImage bitmap for a given file and returns the fully converted bitmap.
 * The caller must call [FreeImageBitmap.unload] when done with it.
 */
fun loadFreeImageCore(path: String, accurate: Boolean): FreeImageBitmap {
    val bmp = openFreeImage(path, accurate, true)

    // Ensure 24-bit images, or 32-bit ones for transparent images.
    if (bmp.getBPP() != 24 && bmp.getBPP() != 32) {
        if (!bmp.isTransparent()) {
            bmp.convertTo24Bits()
        } else {
            bmp.convertTo32Bits()
        }
    }
    if (bmp.getBPP() == 32 && bmp.getColorType() == ColorType.RGB) {
        bmp.convertTo24Bits()
    }

    bmp.convertTosRGB()
    return bmp
}

/** Returns the embedded JPEG/TIFF thumbnail scaled to fit [size], or null if none/unsupported. */
@JvmStatic fun embeddedImageThumbnail(path: String, size: Int): BufferedImage? {
    val format = FreeImageBitmap.detectFormat(path)
    if (format != FileFormat.JPEG && format != FileFormat.TIFF) return null

    val bmp = openFreeImage(path, false, false)
    val thumbnail = bmp.getEmbeddedThumbnail()
    if (thumbnail == null) {
        bmp.unload()
        return null
    }
    val result = thumbnail.copyPixelsToImage()

    val imgWidth = bmp.getWidth()
    val imgHeight = bmp.getHeight()

    var width = result.width
    var height = result.height
    if (width.toFloat() / height != imgWidth.toFloat() / imgHeight) {
        // Crop the thumbnail area to the image's aspect ratio.
        if (width.toLong() * imgHeight > height.toLong() * imgWidth) {
            width = height * imgWidth / imgHeight
        } else {
            height = width * imgHeight / imgWidth
        }
    }
    if (width != size || height != size) {
        val scaledResult: BufferedImage
        if (width >= height) {
            scaledResult = BufferedImage(size, size, result.type)
            val scaledWidth = size * width / height
            val scaledHeight = size
            val g2d = scaledResult.graphics as Graphics2D
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g2d.drawImage(
                result,
                (size - scaledWidth) / 2,
                (size - scaledHeight) / 2,
                (size - scaledWidth) / 2 + scaledWidth,
                (size - scaledHeight) / 2 + scaledHeight,
                (result.width - width) / 2,
                (result.height - height) / 2,
                (result.width - width) / 2 + width,
                (result.height - height) / 2 + height,
                null,
            )
            g2d.dispose()
        } else {
            scaledResult = BufferedImage(size, size, result.type)
            val scaledWidth = size
            val scaledHeight = size * height / width
            val g2d = scaledResult.graphics as Graphics2D
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g2d.drawImage(
                result,
                (size - scaledWidth) / 2,
                (size - scaledHeight) / 2,
                (size - scaledWidth) / 2 + scaledWidth,
                (size - scaledHeight) / 2 + scaledHeight,
                (result.width - width) / 2,
                (result.height - height) / 2,
                (result.width - width) / 2 + width,
                (result.height - height) / 2 + height,
                null,
            )
            g2d.dispose()
        }
        result.flush()
        bmp.unload()
        return scaledResult
    }
    // Already sized correctly, return directly.
    bmp.unload()
    return result
}

/**
 * Scale FreeImageBitmap to fit [width]x[height], unload once resized, return resized copy + original width and height.
 */
@JvmStatic fun imageThumbnail(path: String, width: Int, height: Int): ScaledImage {
    val bmp = openFreeImage(path, false, true)
    return scaleThumbnail(bmp, width, height)
}

/** Shared internal helper: takes a FreeImageBitmap holding the bitmap, scales and returns. */
fun scaleThumbnail(bmp: FreeImageBitmap, maxWidth: Int, maxHeight: Int): ScaledImage {
    val width = bmp.getWidth()
    val height = bmp.getHeight()
    var newWidth = maxWidth
    var newHeight = height * newWidth / width
    if (newHeight < maxHeight) {
        newHeight = maxHeight
        newWidth = newHeight * width / height
    }

    val result = bmp.rescale(newWidth, newHeight, ResampleFilter.BOX)
    bmp.unload()

    // Ensure 24 or 32 bits.
    if (result!!.getBPP() != 24 && result.getBPP() != 32) {
        if (result.isTransparent()) {
            result.convertTo32Bits()
        } else {
            result.convertTo24Bits()
        }
    }

    result.convertTosRGB()

    val image = result.renderScaled(maxWidth, maxHeight) ?: ImageFactory.createImage(maxWidth, maxHeight, 24)
    result.unload()

    return ScaledImage(image, width, height)
}

/** Load a resource image and return it as a BufferedImage. */
fun loadResourceImage(name: String): BufferedImage {
    val path = IO.resourceDir.resolve(Paths.get(name)).toString()
    return loadFreeImage(path, true)
}

/** Loads only enough data for displaying catalog and details, such as size and date. */
@JvmStatic fun loadImageMeta(path: String): ImageInfo {
    val bmp = openFreeImage(path, false, false)
    try {
        return buildImageInfo(path, bmp)
    } finally {
        bmp.unload()
    }
}

/**
 * Returns ImageInfo from FreeImageBitmap metadata - size and original date if present,
 * else the file's modification time, else the current time.
 */
fun buildImageInfo(fileName: String, bmp: FreeImageBitmap): ImageInfo {
    val filePath = Paths.get(fileName)
    var date: Date? = null

    try {
        val dateTag = bmp.getMetadataString(lookupStrings[1], lookupStrings[12])
        if (!NameMatcher.matches(dateTag, "")) {
            date = SimpleDateFormat(lookupStrings[18]).parse(dateTag)
        }
    } catch (ignored: ParseException) {
        // Somehow provided date is malformed.
    }

    try {
        if (date == null) {
            date = Date(Files.getLastModifiedTime(filePath).toMillis())
        }
    } catch (ignored: IOException) {}

    if (date == null) {
        date = Date()
    }

    return ImageInfo(
        IO.displayName(filePath.fileName.toString()),
        bmp.getWidth(),
        bmp.getHeight(),
        0,
        0,
        date,
    )
}

/**
 * Saves image data encoded into the format with the file extension, at the provided
 * desired [quality], which is used on relevant formats (JPEG).
 * Quality outside 1..100 falls back to 95.
 */
@Throws(IOException::class)
fun saveImage(image: BufferedImage, filename: String, quality: Int): Boolean {
    var qualityValue = quality
    if (quality <= 0 || quality > 100) {
        qualityValue = 95
    }

    val format = FreeImageBitmap.detectFormat(filename)
    if (format == FileFormat.UNKNOWN) {
        throw IIOException(lookupStrings[16])
    }

    val bmp = FreeImageBitmap.fromBufferedImage(image) ?: return false
    return try {
        saveFreeImage(bmp, filename, qualityValue)
    } finally {
        bmp.unload()
    }
}

/**
 * Saves FreeImageBitmap encoded into the format with the file extension, at
 * the provided [quality], which is used on relevant formats (JPEG).
 * JPEG data is converted to 24 bits; GIF data is quantized to a palette when needed. True on success.
 */
@Throws(IOException::class)
fun saveFreeImage(bmp: FreeImageBitmap, filename: String, quality: Int): Boolean {
    val format = FreeImageBitmap.detectFormat(filename)
    if (format == FileFormat.UNKNOWN) {
        throw IIOException(lookupStrings[16])
    }

    // JPEG: quality in the low bits combined with extra save options.
    var saveFlags = 0
    if (format == FileFormat.JPEG) {
        saveFlags = 0x30000 or quality
        if (bmp.getBPP() != 24) {
            bmp.convertTo24Bits()
        }
    }

    if (format == FileFormat.JPEG || format == FileFormat.TIFF) {
        bmp.updateThumbnail()
    }

    if (format == FileFormat.GIF && bmp.getColorType() != ColorType.PALETTE) {
        val quantized = bmp.colorQuantize(QuantizeOptions.NN) ?: return false
        try {
            return quantized.save(format, filename, saveFlags)
        } finally {
            quantized.unload()
        }
    }

    return bmp.save(format, filename, saveFlags)
}

/**
 * Whether the path names an image file in a format recognized by FreeImage,
 * skipping too short paths and names matching the excluded patterns.
 */
fun isImageSupported(path: Path): Boolean {
    val pathName = path.toString()

    // Paths shorter than four characters are rejected.
    if (pathName.length < 4) {
        return false
    }

    val baseName = path.fileName.toString()
    if (baseName.startsWith(lookupStrings[2]) || pathName.contains(lookupStrings[8])) {
        return false
    }

    // Supported when FreeImage recognizes the format from the name.
    return FreeImageBitmap.formatFromFilename(pathName) != FileFormat.UNKNOWN
}

/** Load file from filesystem to a FreeImageBitmap. */
private fun openFreeImage(filename: String, accurate: Boolean, loadPixels: Boolean): FreeImageBitmap {
    val fif = FreeImageBitmap.detectFormat(filename)
    if (fif == FileFormat.UNKNOWN) {
        throw IIOException(lookupStrings[6] + filename)
    }

    var loadFlags = 0
    if (fif == FileFormat.JPEG) {
        loadFlags = if (accurate) 0x02 or 0x08 else 0x01 or 0x08
    }

    if (!loadPixels) {
        loadFlags = loadFlags or 0x8000
    }

    val bmp = FreeImageBitmap()
    if (bmp.load(fif, filename, loadFlags)) {
        return bmp
    }

    // Retry once after a short pause.
    try {
        Thread.sleep(500)
    } catch (ignored: InterruptedException) {}

    if (!bmp.load(fif, filename, loadFlags)) {
        throw IIOException(lookupStrings[14] + filename)
    }
    return bmp
}
}
