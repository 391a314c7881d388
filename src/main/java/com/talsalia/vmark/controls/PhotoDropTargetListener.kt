package com.talsalia.vmark.controls

import com.talsalia.vmark.util.IO
import java.awt.datatransfer.DataFlavor
import java.awt.dnd.DnDConstants
import java.awt.dnd.DropTargetAdapter
import java.awt.dnd.DropTargetDragEvent
import java.awt.dnd.DropTargetDropEvent
import java.awt.dnd.DropTargetEvent
import java.io.File
import java.util.Vector

/** Accepts image files dropped on the photo list. */
internal class PhotoDropTargetListener(private val panel: PhotoDropPanel) : DropTargetAdapter() {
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
        val paths = Vector<String>()
        files.forEach { file -> (file as File).path.let { if (IO.isValidFileName(it)) paths.add(it) } }
        panel.addFiles(paths)
        event.dropComplete(true)
    }
}
