/*
 * Keeps, in order, the paths of dropped files that IO.isValidFileName accepts; the rest are
 * skipped without notice.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.DropListener
import com.talsalia.vmark.util.IO
import java.io.File
import java.util.Vector

/** Accepts image files dropped on the photo list. */
internal class PhotoDropTargetListener(panel: PhotoDropPanel) : DropListener(panel) {
    override fun accepted(files: List<File>): Vector<String> {
        val paths = Vector<String>()
        // When no path passes, an empty vector is returned.
        files.forEach { file -> file.path.let { if (IO.isValidFileName(it)) paths.add(it) } }
        return paths
    }
}
