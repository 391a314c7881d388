/*
 * Runs watermarking from the command line: parseArgs reads flag/value pairs that load a
 * WatermarkManager from a config file and ItemRecord entries from another file, then run hands
 * both to WatermarkProcessor, printing each result between two messages from the strings table.
 */
package com.talsalia.vmark

import com.talsalia.vmark.watermark.ItemRecord
import com.talsalia.vmark.watermark.WatermarkManager
import com.talsalia.vmark.watermark.WatermarkProcessor
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.PrintStream

class WatermarkCli {
    private lateinit var settings: WatermarkManager
    private var items: List<ItemRecord> = emptyList()

    fun run(args: Array<String>, out: PrintStream) {
        this.settings = WatermarkManager()
        parseArgs(args)
        out.println(strings[3])
        // Without items, only the two messages print.
        if (items.count() > 0) {
            // The flag is true only when licenseLevel() returns 1; quality comes from the
            // settings, so a loaded config file changes it.
            WatermarkProcessor(settings, items, LicenseManager.licenseLevel() == 1).processAll(settings.outputSettings.getQuality()) {
                out.println(it.toString())
            }
        }
        out.println(strings[0])
    }

    fun parseArgs(args: Array<String>) {
        var i = 0
        while (i < args.size) {
            val arg = args[i]
            // Arguments are consumed as flag/value pairs; an odd count makes this index throw,
            // which main turns into exit code 1.
            val param = args[i + 1]
            // Unknown flags are skipped along with their value; a repeated flag keeps only its
            // last value.
            when (arg) {
                strings[2] -> {
                    settings = readConfig(param)
                }
                strings[1] ->
                    items = readItems(param)
            }
            i += 2
        }
    }

    private fun readConfig(file: String): WatermarkManager {
        val result = WatermarkManager()

        // Both streams close even if readState throws; the exception reaches main.
        FileInputStream(file).use { fs ->
            BufferedInputStream(fs).use {
                result.readState(it)
            }
        }

        return result
    }

    private fun readItems(file: String): List<ItemRecord> {
        FileInputStream(file).use { fs ->
            BufferedInputStream(fs).use {
                return ItemRecord.readList(it)
            }
        }
    }

    companion object {
        private val strings: Array<String?> = arrayOfNulls<String>(4).also { out ->
            // empty data: the table reads as empty strings
            out.fill("")
            // The count returned from the first table sets where the second one starts writing.
            val count = decodeBlob("", 8, 9, out, 0)
            decodeBlob("", 9, 206, out, count)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            try {
                WatermarkCli().run(args, System.out)
                System.exit(0)
            } catch (e: Exception) {
                ErrorLogger.log(e)
                System.exit(1)
            }
        }

        // Decodes a packed string table: each entry is preceded by its length, except the first one
        private fun decodeBlob(blob: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            var count = start
            var segmentLength = firstLength
            var pos = -1
            while (blob.isNotEmpty()) {
                pos++
                val chars = blob.substring(pos, pos + segmentLength).toCharArray()
                for (k in chars.indices) {
                    // Each char is XORed with key combined with a per-position value that repeats
                    // every seven characters.
                    chars[k] = (chars[k].code xor (key xor charKey(k))).toChar()
                }
                out[count++] = String(chars).intern()
                pos += segmentLength
                if (pos >= blob.length) return count
                // The char after a segment gives the next segment's length and is skipped by
                // pos++: with firstLength 3, the first segment is blob[0..2], then blob[3].code
                // chars are read starting at index 4.
                segmentLength = blob[pos].code
            }
            return count
        }

        private fun charKey(index: Int): Int = when (index % 7) {
            0 -> 41
            1 -> 132
            2 -> 199
            3 -> 203
            4 -> 63
            5 -> 26
            else -> 16
        }
    }
}
