/*
 * Supplies the path of the encoder executable as a function object. It picks one of two names
 * depending on whether the platform is Windows and resolves that name inside executableFolder. The
 * names come from a table decoded once, when the object is created.
 */
package com.talsalia.vmark.util

import com.talsalia.vmark.Platform
import java.nio.file.Path

internal val encoderExecutablePath: () -> Path = run {
    object : () -> Path {
        /**
         * The table is decoded once per object, not on every call.
         */
        private val strings: Array<String> = decodeStrings()

        override fun invoke(): Path {
            // Windows takes entry 1 and every other platform takes entry 0.
            val executableName = if (Platform.isWindows) {
                strings[1]
            } else {
                strings[0]
            }
            return executableFolder.resolve(executableName)
        }
    }
}

// Decodes the string table: length-prefixed entries XOR-ed with a key.
private fun decodeStrings(): Array<String> {
    val mask = intArrayOf(180, 214, 134, 227, 103, 125, 84)
    val parts = listOf(Triple("", 10, 238))
    val result = Array(2) { "" }
    var index = 0
    for ((data, firstLength, key) in parts) {
        if (data.isEmpty()) continue
        var length = firstLength
        var pos = 0
        // Uses the same length-prefixed layout and per-character XOR as the other tables.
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
