package com.talsalia.vmark.util

import com.talsalia.vmark.imaging.ImageLoader
import javax.swing.SwingWorker

/**
 * Reads the sizes of the given images in the background and reports, on the event thread, whether auto-size is
 * recommended: it is when the images are not all of one size.
 */
class AutoSizeTask(private val paths: Array<String>, private val callback: (Boolean) -> Unit) : SwingWorker<Boolean, Unit>() {
    override fun doInBackground(): Boolean {
        return paths.map { ImageLoader.loadImageMeta(it).let { info -> info.width to info.height } }.distinct().size > 1
    }

    override fun done() {
        callback(get())
    }
}
