package com.talsalia.vmark.util

import com.talsalia.vmark.imaging.ImageInfo
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * The video data that the watermarking task reads.
 */
object FileUtils {
    /** Catalogue data (name, frame size, date) of the video, its frame size read by ffprobe. */
    fun openImage(path: String): ImageInfo {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
            "-show_entries", "stream=width,height", "-of", "csv=p=0:s=x", path).start()
        val size = process.inputStream.bufferedReader().readText().trim().split("x")
        if (process.waitFor() != 0 || size.size != 2) throw IOException(path)
        val file = File(path)
        return ImageInfo(file.name, size[0].toInt(), size[1].toInt(), 0, 0, Date(file.lastModified()))
    }
}
