/*
 * Runs an external encoder that combines a video file with an overlay file and writes the result
 * to a temporary output file, reporting progress through an optional callback. tryEncoding builds
 * the command line, starts the process, arms a 30-second watchdog and streams each output line to
 * OutputLineHandler. The task, watchdog and handler share the process, the output flag, the total
 * duration and a cancellation latch through Ref holders. A non-null latch means the handler
 * cancelled the run, and every failure surfaces as EncodingException carrying the collected log.
 */
package com.talsalia.vmark.util

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class EncodingTask(
        internal val tempFilename: String,
        internal val videoFilename: String,
        internal val overlayPath: Path,
        internal val callback: ((Int) -> Boolean)?
) : (List<String>) -> Unit {

    override fun invoke(params: List<String>) = tryEncoding(params)

    fun tryEncoding(params: List<String>) {
        // Removes any leftover file at the output path before the encoder writes there.
        Files.deleteIfExists(Paths.get(tempFilename))

        val command = mutableListOf(
                StorageLayout.encoderPath().toString(),
                strings[9],
                videoFilename,
                strings[9],
                overlayPath.toString(),
                strings[0],
                strings[4],
                strings[1],
                strings[3]
        )
        // Caller parameters follow the fixed arguments, and the output path is always the last
        // argument.
        command += params
        command += tempFilename

        val builder = ProcessBuilder(command)

        // Ref holders let the watchdog and the line handler read and replace the same values this
        // method uses.
        val process = Ref.ObjectRef<Process?>()
        process.element = null
        val streamingDone = Ref.ObjectRef<CountDownLatch?>()
        streamingDone.element = null
        val log = StringBuilder()

        try {
            process.element = builder.start()

            val totalDuration = Ref.ObjectRef<Duration>()
            totalDuration.element = Duration.ZERO
            val hasOutput = Ref.BooleanRef()
            hasOutput.element = false
            // kills the process if it has produced no output after 30 seconds
            schedule(30000L, ProcessKiller(hasOutput, process))

            // The handler may set streamingDone and destroy the process while lines are still
            // being read.
            StorageLayout.forEachOutputLine(process.element!!, OutputLineHandler(this, log, hasOutput, totalDuration, streamingDone, process))
            // A cancellation by the handler, or a run longer than four hours, destroys the process
            // and fails with the log.
            if (streamingDone.element != null || !process.element!!.waitFor(4, TimeUnit.HOURS)) {
                process.element?.destroy()
                throw EncodingException(strings[2], log.toString())
            }

            // The exit value is read only after waitFor has reported that the process finished.
            val exitCode = process.element!!.exitValue()
            if (streamingDone.element == null && exitCode != 0) {
                throw EncodingException(strings[8] + exitCode + ')', log.toString())
            }
            streamingDone.element?.await()
        } finally {
            // Also stops a process that is still running when an exception escapes the steps
            // above.
            if (process.element != null && process.element!!.isAlive) {
                process.element!!.destroy()
            }
        }
    }

    private companion object {
        val strings: Array<String> = decodeStrings()
    }
}

// Decodes the string table: each part holds length-prefixed entries XOR-ed with a per-part key.
private fun decodeStrings(): Array<String> {
    val mask = intArrayOf(193, 111, 203, 94, 8, 158, 110)
    val parts = listOf(Triple("", 15, 253), Triple("", 46, 54))
    val result = Array(10) { "" }
    var index = 0
    for ((data, firstLength, key) in parts) {
        if (data.isEmpty()) continue
        // The first entry's length comes from the Triple, and each later length is the character
        // just before that entry; for example, firstLength 15 takes characters 0 to 14, and
        // character 15 gives the next length.
        var length = firstLength
        var pos = 0
        while (true) {
            val chars = data.substring(pos, pos + length).toCharArray()
            for (j in chars.indices) {
                // Each character is XOR-ed with the part key XOR-ed with mask[j mod 7], so the
                // mask repeats every seven characters.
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
