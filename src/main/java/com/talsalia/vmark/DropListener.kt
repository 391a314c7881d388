package com.talsalia.vmark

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
 * Accepts video files and folders dropped on the video list
 */
internal class DropListener(private val panel: VideoDropPanel) : DropTargetAdapter() {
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
        panel.setDropHot(false)
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop()
            return
        }
        event.acceptDrop(DnDConstants.ACTION_COPY)
        val files = event.transferable.getTransferData(DataFlavor.javaFileListFlavor) as List<*>
        val paths = Vector<Path>()
        files.forEach { paths.add((it as File).toPath()) }
        panel.addFiles(Vector(IO.collectVideos(paths)))
        event.dropComplete(true)
    }
}
