/*
 * Turns one file's percentage into an overall task percentage, reports it to the task, and returns
 * whether work should continue.
 */
package com.talsalia.vmark.watermark

internal class ProgressReporter(
    private val task: WatermarkingTask,
    private val completedFiles: Int
) : (Int) -> Boolean {
    override fun invoke(progress: Int): Boolean = reportProgress(progress)

    fun reportProgress(progress: Int): Boolean {
        val totalFiles = task.files.size
        // Each finished file counts as 100; e.g. 2 done, progress 50, 4 files gives 250 / 4 = 62
        // after integer division.
        val overallProgress = (completedFiles * 100 + progress) / totalFiles
        task.updateProgress(overallProgress)
        return !task.isCancelled
    }
}
