/*
 * Feeds encoder lines to OutputLineHandler and checks two things. The first is the percentages
 * passed to the task's callback. The second is the teardown that follows when the callback returns
 * false.
 */
package com.talsalia.vmark.util

import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

// The encoder's markers are hidden (empty), so every line is read as "hh:mm:ss.xx ..." progress.
class OutputLineHandlerTest {
    /**
     * Builds a handler with fresh shared refs: an empty text buffer, a false flag and a total
     * duration of zero, plus the given latch ref and the given process.
     */
    private fun handler(task: EncodingTask, process: Process?, done: Ref.ObjectRef<CountDownLatch?> = Ref.ObjectRef()) =
        OutputLineHandler(task, StringBuilder(), Ref.BooleanRef(),
            Ref.ObjectRef<Duration>().apply { element = Duration.ZERO }, done, Ref.ObjectRef<Process?>().apply { element = process })

    @Test
    fun reportsThePercentageOfTheTotalDuration() {
        val reported = mutableListOf<Int>()
        val handle = handler(EncodingTask("t", "o", Paths.get("x")) { reported.add(it); true }, null)
        handle("00:00:00.80 total")
        handle("00:00:00.20 now")
        // While the total is still zero, the first time is reported as 100 and becomes the total,
        // so 0.20 of 0.80 gives 25.
        assertEquals(listOf(100, 25), reported)
    }

    @Test
    fun cancellingStopsTheEncoderAndDeletesTheTemporaryFile() {
        val temp = Files.createTempFile("encoding", ".mp4")
        val process = ProcessBuilder("sleep", "10").start()
        val done = Ref.ObjectRef<CountDownLatch?>()
        // The callback returns false, and the temporary file's path is the task's first argument.
        handler(EncodingTask(temp.toString(), "o", Paths.get("x")) { false }, process, done)("00:00:01.00 x")
        assertFalse(process.isAlive)
        assertFalse(Files.exists(temp))
        // The handler stored a latch in done and counted it down to zero.
        assertEquals(0L, done.element!!.count)
    }
}
