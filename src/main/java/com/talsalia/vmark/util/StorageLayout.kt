package com.talsalia.vmark.util

import com.talsalia.vmark.watermark.VideoOutputSettings
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.Duration

/**
 * Folders of the program (the app directory, set by the system property vmark.home, else ".vmark" in the user's
 * home, and the data directory in it) and the runs of the video encoder.
 */
object StorageLayout {
    private val appDirectory: Path =
        Paths.get(System.getProperty("vmark.home") ?: Paths.get(System.getProperty("user.home"), ".vmark").toString())

    private val dataDirectory: Path = appDirectory.resolve("data")

    private val durationPattern = Regex("(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)")

    init {
        initialize()
    }

    @JvmStatic
    fun getAppDirectory(): Path = appDirectory

    @JvmStatic
    fun getDataDirectory(): Path = dataDirectory

    /** Creates the app and data directories. */
    @JvmStatic
    fun initialize() {
        Files.createDirectories(dataDirectory)
    }

    @JvmStatic
    fun encoderPath(): Path = encoderExecutablePath()

    /**
     * Burns the overlay image into the video with the encoder, writing [output]; [progress] gets the percentage
     * done and cancels the run by returning false. The encoder's own arguments are hidden, so [settings] adds none.
     */
    @JvmStatic
    fun store(video: String, overlay: Path, output: String, settings: VideoOutputSettings, progress: (Int) -> Boolean) {
        val outputPath = Paths.get(output)
        val temp = outputPath.resolveSibling("~" + outputPath.fileName)
        try {
            EncodingTask(temp.toString(), video, overlay, progress)(emptyList())
        } catch (e: Exception) {
            Files.deleteIfExists(temp)
            throw e
        }
        if (Files.exists(temp)) {
            Files.move(temp, outputPath, StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /** Hands each line that the process writes, to its output or error stream, to [handler]. */
    @JvmStatic
    fun forEachOutputLine(process: Process, handler: (String) -> Unit) {
        val errors = Thread {
            process.errorStream.bufferedReader().forEachLine { synchronized(this) { handler(it) } }
        }
        errors.start()
        process.inputStream.bufferedReader().forEachLine { synchronized(this) { handler(it) } }
        errors.join()
    }

    /** The first "hh:mm:ss.xx" duration in a line. */
    @JvmStatic
    fun parseTotalDuration(line: String): Duration =
        durationPattern.find(line)?.let { parseDuration(it.value) } ?: Duration.ZERO

    /** Parses "hh:mm:ss.xx". */
    @JvmStatic
    fun parseDuration(text: String): Duration {
        val (hours, minutes, seconds) = durationPattern.matchEntire(text.trim())!!.destructured
        return Duration.ofHours(hours.toLong()).plusMinutes(minutes.toLong())
            .plusNanos((seconds.toDouble() * 1e9).toLong())
    }
}
