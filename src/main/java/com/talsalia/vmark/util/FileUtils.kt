package com.talsalia.vmark.util

import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.imaging.ImageLoader
import java.nio.file.Path

/**
 * The file calls of the watermarking task and the report (the same work as the [IO] calls of those names).
 */
object FileUtils {
    fun exists(path: String): Boolean = IO.exists(path)

    fun openFile(path: String) = IO.open(path)

    fun deleteFile(path: Path) = IO.delete(path)

    /** Catalogue data (name, size, date) of the file. */
    fun openImage(path: String): ImageInfo = ImageLoader.loadImageMeta(path)
}
