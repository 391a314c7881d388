package com.talsalia.vmark.util

import com.dravevex.FileFormat
import com.dravevex.FreeImageBitmap
import com.dravevex.FreeImageNative
import com.talsalia.vmark.imaging.ImageInfo
import java.awt.Desktop
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Date
import java.util.Vector
import java.util.prefs.Preferences
import kotlin.streams.toList

/** Location of the running jar (or classes folder). */
fun getJarURI(): URI = IO::class.java.protectionDomain.codeSource.location.toURI()

/**
 * File and path utilities; relative names of the font folders are resolved in the app directory.
 */
class IO {
    companion object {
        private val videoExtensions = setOf("mp4", "m4v", "mov", "mkv", "avi", "wmv", "mpg", "mpeg", "webm")

        @JvmStatic
        var imageLoader: ImageLoaderAdapter? = null

        /** Folder of the images the program ships. */
        @JvmStatic
        val resourceDir: Path by lazy { executableFolder.resolve("resources") }

        /** Extension of a file name, without the dot; empty if it has none. */
        @JvmStatic
        fun getExtension(name: String): String = Paths.get(name).fileName.toString().substringAfterLast('.', "")

        /** File name without its extension. */
        @JvmStatic
        fun displayName(fileName: String): String = fileName.substringBeforeLast('.')

        /** The name with [ext] as its extension. */
        @JvmStatic
        fun combine(name: String, ext: String): String = name.substringBeforeLast('.') + "." + ext

        @JvmStatic
        fun joinPath(folder: String, names: Array<String>): String = Paths.get(folder, *names).toString()

        @JvmStatic
        fun resolve(folder: Path, name: String): Path = folder.resolve(name)

        /** Replaces the characters that file names cannot hold. */
        @JvmStatic
        fun sanitize(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "_")

        /** Deepest folder holding both paths, or null. */
        @JvmStatic
        fun commonParent(first: Path, second: Path): Path? {
            var parent: Path? = first
            while (parent != null && !second.startsWith(parent)) {
                parent = parent.parent
            }
            return parent
        }

        @JvmStatic
        fun defaultFormat(): ImageFormat = ImageFormat.JPEG

        /** Whether the name ends with the extension of a video or of an image format that can be written. */
        @JvmStatic
        fun isValidFileName(name: String): Boolean =
            getExtension(name).lowercase() in videoExtensions || FreeImageBitmap.formatFromFilename(name) != FileFormat.UNKNOWN

        /** Whether the path names an existing folder. */
        @JvmStatic
        fun isFolder(path: String): Boolean = Files.isDirectory(Paths.get(path))

        @JvmStatic
        fun exists(path: String): Boolean = Files.exists(Paths.get(path))

        /** Whether writing to the path would replace a file. */
        @JvmStatic
        fun needsUniqueName(path: String): Boolean = Files.exists(Paths.get(path))

        /** Creates the folders that the file is written in. */
        @JvmStatic
        fun prepareFile(path: Path) {
            Files.createDirectories(path.toAbsolutePath().parent)
        }

        @JvmStatic
        fun delete(path: Path) {
            Files.deleteIfExists(path)
        }

        /** The existing files listed in a property list file. */
        @JvmStatic
        fun readPaths(path: String): List<String> = Files.newInputStream(Paths.get(path)).use { PlistReader.readValues(it) }

        /** With [filter], only the values naming existing files. */
        @JvmStatic
        fun filterEntries(values: Vector<String>, filter: Boolean): Vector<String> =
            if (filter) Vector(values.filter { Files.exists(Paths.get(it)) }) else values

        /** Names of the folders in a folder of the app directory. */
        @JvmStatic
        fun listDirectory(folder: String): Vector<String> = list(folder) { Files.isDirectory(it) }

        /** Names of the files in a folder of the app directory. */
        @JvmStatic
        fun listFiles(folder: String): Vector<String> = list(folder) { Files.isRegularFile(it) }

        private fun list(folder: String, accept: (Path) -> Boolean): Vector<String> {
            val dir = StorageLayout.getAppDirectory().resolve(folder)
            if (!Files.isDirectory(dir)) return Vector()
            return Files.list(dir).use { s -> Vector(s.filter(accept).map { it.fileName.toString() }.sorted().toList()) }
        }

        /** Opens a file of the app directory. */
        @JvmStatic
        fun openStream(path: String): InputStream = Files.newInputStream(StorageLayout.getAppDirectory().resolve(path))

        @JvmStatic
        fun preferences(): Preferences = Preferences.userNodeForPackage(IO::class.java)

        @JvmStatic
        fun isVideoFile(path: Path): Boolean =
            Files.isRegularFile(path) && getExtension(path.toString()).lowercase() in videoExtensions

        @JvmStatic
        fun isVideoFolder(path: Path): Boolean = Files.isDirectory(path)

        /** Whether the path names a video file that can be added to the task. */
        @JvmStatic
        fun isSupportedFile(path: String): Boolean = isVideoFile(Paths.get(path))

        /** Catalogue data (name, frame size, date) of the video, its frame size read by ffprobe. */
        @JvmStatic
        fun readVideoInfo(path: String): ImageInfo {
            val process = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0:s=x", path).start()
            val size = process.inputStream.bufferedReader().readText().trim().split("x")
            if (process.waitFor() != 0 || size.size != 2) throw IOException(path)
            val file = File(path)
            return ImageInfo(file.name, size[0].toInt(), size[1].toInt(), 0, 0, Date(file.lastModified()))
        }

        /** The video files among the paths and in the given folders. */
        @JvmStatic
        fun collectVideos(paths: Vector<Path>): List<String> = paths.flatMap { path ->
            if (Files.isDirectory(path)) Files.walk(path).use { s -> s.filter { isVideoFile(it) }.sorted().toList() }
            else listOf(path)
        }.map { it.toString() }

        /** Native open dialog: the chosen paths, empty if cancelled. */
        @JvmStatic
        fun showOpenDialog(title: String, initDir: String?, filter: String, multiSelect: Boolean,
                           requireFile: Boolean, requirePath: Boolean): Array<String> =
            FreeImageNative.ShowOpenFileDialog(title, initDir, filter, multiSelect, requireFile, requirePath) ?: arrayOf()

        @JvmStatic
        fun toVector(paths: Array<String>): Vector<String> = Vector(paths.toList())

        /** Native save dialog: the chosen path, or null if cancelled. */
        @JvmStatic
        fun chooseFile(title: String, fileName: String, filter: String): Path? =
            FreeImageNative.ShowSaveFileDialog(title, fileName, filter)?.let { Paths.get(it) }

        /** Opens a file or folder in the desktop's application for it. */
        @JvmStatic
        fun open(path: String) {
            Desktop.getDesktop().open(File(path))
        }

        @JvmStatic
        fun browse(url: String) {
            Desktop.getDesktop().browse(URI(url))
        }

        /** Whether the program runs from its application bundle. */
        @JvmStatic
        fun isBundled(): Boolean = isBundledApp

        /** Writes a line of the program's log. */
        @JvmStatic
        fun consume(line: String) {
            println(line)
        }
    }
}
