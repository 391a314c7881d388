/*
 * Turns each thumbnail request for a path the owner accepts into one ThumbnailJob, submits it and
 * returns a LoadRequest wrapping that job.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.ImageCallback
import com.talsalia.vmark.controls.ItemFilter
import com.talsalia.vmark.controls.LoadRequest
import com.talsalia.vmark.controls.LoadScheduler
import com.talsalia.vmark.imaging.PriorityTask

/**
 * Schedules asynchronous tasks for creation of image thumbnails
 */
class VideoThumbnailProvider : LoadScheduler<String>(1) {

    /**
     * Reference to the 'host', which searching for thumbnails
     */
    var owner: ItemFilter<String>? = null

    override fun createRequest(sourcePath: String, size: Int, callback: ImageCallback<String>): LoadRequest? {
        // No owner, or an owner that rejects the path, yields null with nothing submitted; this
        // early return also keeps owner!! below from failing.
        if (owner?.let { !it.accepts(sourcePath) } ?: true) return null

        val task = createTask(sourcePath, size, callback)

        submit(task)

        return LoadRequest(task)
    }

    private fun createTask(sourcePath: String, size: Int, callback: ImageCallback<String>): PriorityTask {
        return ThumbnailJob(sourcePath, size, owner!!, callback)
    }
}
