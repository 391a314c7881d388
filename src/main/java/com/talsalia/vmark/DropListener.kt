/*
 * Drop-target listener for a FileDropTarget. It highlights the target while a file-list drag is
 * over it. On drop, it turns the files into paths, passes them through IO.collectVideos and gives
 * the result to addFiles. Subclasses can override accepted to choose which files to keep.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.FileDropTarget
import com.talsalia.vmark.util.IO
import java.awt.datatransfer.DataFlavor
import java.awt.dnd.DnDConstants
import java.awt.dnd.DropTargetAdapter
import java.awt.dnd.DropTargetDragEvent
import java.awt.dnd.DropTargetDropEvent
import java.awt.dnd.DropTargetEvent
import java.io.File
import java.nio.file.Path
import java.util.Vector

/**
 * Accepts files dropped on a list: by default the video files and the videos of folders
 */
internal open class DropListener(private val panel: FileDropTarget) : DropTargetAdapter() {
    /**
     * Each File is converted to a Path first, and the strings that collectVideos returns are
     * copied into a new Vector.
     */
    protected open fun accepted(files: List<File>): Vector<String> {
        val paths = Vector<Path>()
        files.forEach { paths.add(it.toPath()) }
        return Vector(IO.collectVideos(paths))
    }

    override fun dragEnter(event: DropTargetDragEvent) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.acceptDrag(DnDConstants.ACTION_COPY)
            panel.setDropHot(true)
        } else {
            event.rejectDrag()
        }
    }

    override fun dragExit(event: DropTargetEvent) {
        panel.setDropHot(false)
    }

    override fun drop(event: DropTargetDropEvent) {
        // The highlight is cleared before the flavor check, so a rejected drop does not leave it
        // on.
        panel.setDropHot(false)
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop()
            return
        }
        event.acceptDrop(DnDConstants.ACTION_COPY)
        val files = event.transferable.getTransferData(DataFlavor.javaFileListFlavor) as List<*>
        panel.addFiles(accepted(files.map { it as File }))
        event.dropComplete(true)
    }
}
