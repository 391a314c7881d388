/*
 * Handles each encoder output line: it appends the line to the shared log and marks that output
 * has arrived, which stops ProcessKiller from acting. When a callback exists, it turns timing
 * lines into a percentage. The first line with the total-duration marker fixes the total, and
 * later progress lines are divided by it. A callback that returns false cancels the run: the
 * handler sets a latch, destroys the process and deletes the temporary file, and EncodingTask then
 * throws.
 */
package com.talsalia.vmark.util

import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class OutputLineHandler(
        internal val task: EncodingTask,
        internal val log: StringBuilder,
        internal val hasOutput: Ref.BooleanRef,
        internal val totalDuration: Ref.ObjectRef<Duration>,
        internal val streamingDone: Ref.ObjectRef<CountDownLatch?>,
        internal val process: Ref.ObjectRef<Process?>
) : (String) -> Unit {
    override fun invoke(line: String) {
        log.append(line).appendln()
        // This is set before the callback check, so the watchdog sees output even when no callback
        // exists.
        hasOutput.element = true

        task.callback ?: return

        if (line.contains(strings[5])) {
            // Duration.ZERO means the total is not yet known, so only the first total is kept.
            if (totalDuration.element == Duration.ZERO) {
                totalDuration.element = StorageLayout.parseTotalDuration(line)
            }
        }
        if (line.contains(strings[2])) {
            // Progress lines that arrive before a total is known are skipped.
            if (totalDuration.element == Duration.ZERO) {
                return
            }

            // The current time is the text from just after the marker up to the next space.
            val timeIndex = line.indexOf(strings[1])
            val timeEnd = line.indexOf(" ", timeIndex + 1)
            val currentDuration = StorageLayout.parseDuration(line
                    .substring(timeIndex + strings[1].length, timeEnd))
            // For example, 30 s done out of 120 s gives 100 * 30000 / 120000 = 25, and only a
            // false return cancels.
            if (java.lang.Boolean.FALSE == task.callback((100 * currentDuration.toMillis() / totalDuration.element.toMillis()).toInt())) {
                // The latch is created before the process is destroyed, so EncodingTask's check
                // after the line loop sees the cancellation.
                streamingDone.element = CountDownLatch(1)
                process.element!!.destroy()
                // Waits up to one second for the process to exit before its output file is
                // deleted.
                process.element!!.waitFor(1000, TimeUnit.MILLISECONDS)
                try {
                    IO.delete(Paths.get(task.tempFilename))
                } catch (ignored: Exception) {
                }
                streamingDone.element!!.countDown()
            }
        }
    }

    private companion object {
        val strings: Array<String> = decodeStrings()
    }
}

// Decodes the string table: each part holds length-prefixed entries XOR-ed with a per-part key.
private fun decodeStrings(): Array<String> {
    val mask = intArrayOf(47, 21, 105, 205, 106, 241, 206)
    val parts = listOf(Triple("", 13, 159), Triple("", 11, 6))
    val result = Array(7) { "" }
    var index = 0
    for ((data, firstLength, key) in parts) {
        if (data.isEmpty()) continue
        var length = firstLength
        var pos = 0
        while (true) {
            val chars = data.substring(pos, pos + length).toCharArray()
            for (j in chars.indices) {
                chars[j] = (chars[j].toInt() xor (key xor mask[j % 7])).toChar()
            }
            result[index++] = String(chars).intern()
            pos += length
            if (pos >= data.length) {
                break
            }
            length = data[pos].toInt()
            pos++
        }
    }
    return result
}
