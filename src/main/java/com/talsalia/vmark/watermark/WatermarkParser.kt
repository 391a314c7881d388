/*
 * Parses a bracketed watermark description into a single item tree used by the preview renderer.
 * Each token has the form [k:payload], where k is i for an image item, t for a text item or g for
 * a group whose payload is itself a run of tokens. createItems parses only the token that starts
 * at the first character, lets an ImageListener item see the image, then sizes the item's canvas
 * to it. Syntax errors surface as RuntimeExceptions built from the string table plus a character
 * offset.
 */
package com.talsalia.vmark.watermark

import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.ImageWatermarkItem
import com.talsalia.vmark.watermark.items.ItemDefaults
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.util.Vector
import java.util.regex.Pattern

open class WatermarkParser(text: String, previewSize: Int) : WatermarkPreviewRenderer(previewSize) {

    private val text: String

    /**
     * Uses a preview size of 2 when none is given.
     */
    constructor(text: String) : this(text, 2)

    init {
        // Rejected up front because parseToken reads text[0] and text[2] directly.
        if (text.isEmpty()) {
            throw RuntimeException(STRINGS[9])
        }
        this.text = text
    }

    override fun createItems(image: ImageInfo?): Array<WatermarkItem> {
        // Text after this token's closing bracket is never read.
        val watermarkItem = parseToken(this.text, 0).item
        image?.let { img ->
            (watermarkItem as? ImageListener)?.let { listener ->
                try {
                    listener.onImage(img)
                } catch (e: RuntimeException) {
                    throw wrap(e)
                }
            }
            // Canvas sizing happens only when an image is supplied.
            watermarkItem.setCanvasSize(img.width, img.height)
        }
        return arrayOf(watermarkItem)
    }

    private fun parseGroup(text: String): WatermarkItem {
        return GroupedWatermarkItem(*parseItems(text, 0))
    }

    private fun parseItems(text: String, start: Int): Array<WatermarkItem> {
        val items = Vector<WatermarkItem>()
        var position = start
        while (position < text.length) {
            val token = parseToken(text, position)
            items.add(token.item)
            // token.end is the closing bracket; adding one and then one more skips it and a single
            // separator, e.g. in "[t:a] [t:b]" position goes 4 to 6.
            position = token.end + 1
            // skip the separator that follows each token
            position++
        }
        return items.toTypedArray()
    }

    /**
     * Requires '[' at start and ':' two characters later; offsets past the end throw from string
     * indexing.
     */
    internal fun parseToken(text: String, start: Int): Token {
        if (text[start] != '[') {
            throw RuntimeException(STRINGS[6] + start)
        }
        if (text[start + 2] != ':') {
            throw RuntimeException(STRINGS[6] + (start + 2))
        }

        val end = findClosingBracket(text, start)
        if (end < 0) {
            throw RuntimeException(STRINGS[3] + start)
        }

        // Payload excludes the colon and the closing bracket; "[g:[t:x]]" gives "[t:x]".
        val payload = text.substring(start + 3, end)
        val item = when (text[start + 1]) {
            'i' -> parseImage(payload)
            't' -> parseText(payload)
            'g' -> parseGroup(payload)
            else -> throw RuntimeException(STRINGS[1] + text[start + 1] + STRINGS[5] + (start + 1))
        }
        val token = Token(this)
        token.item = item
        token.end = end
        return token
    }

    private fun wrap(e: RuntimeException): RuntimeException {
        return e
    }

    private fun parseImage(text: String): WatermarkItem {
        val item = ImageWatermarkItem()
        // The default scale is applied first, so an empty payload still yields a scaled item.
        item.setScale(ItemDefaults.defaultScale())

        if (text.isEmpty()) {
            return item
        }

        // Fields are positional: scale, then x, then y; a non-numeric field throws
        // NumberFormatException.
        val tokens = Pattern.compile("").split(text)
        if (tokens.isNotEmpty()) {
            item.setScale(tokens[0].toDouble())
        }
        if (tokens.size > 1) {
            item.setX(tokens[1].toDouble())
        }
        if (tokens.size > 2) {
            item.setY(tokens[2].toDouble())
        }
        return item
    }

    private fun parseText(text: String): WatermarkItem {
        val item = TextWatermarkItem()
        val tokens = Pattern.compile("").split(text)

        // Text fields are positional: scale, x, text, style name, then point size.
        if (tokens.isNotEmpty()) {
            item.setScale(tokens[0].toDouble())
        }
        if (tokens.size > 1) {
            item.setX(tokens[1].toDouble())
        }
        if (tokens.size > 2) {
            item.text = tokens[2]
        }
        if (tokens.size > 3) {
            val fontName = tokens[3]
            val style = when (fontName) {
                "" -> STRINGS[2]
                "" -> STRINGS[10]
                STRINGS[4], STRINGS[0] -> STRINGS[7]
                else -> STRINGS[8]
            }
            // Assumes the new text item already has a font.
            item.changeStyleIndex(item.font!!.findStyleIndex(style))
        }
        if (tokens.size > 4) {
            // A point size becomes a scale relative to the chosen style's font size; e.g. 24 over
            // a 12-point font gives 2.0.
            item.scale = tokens[4].toDouble() / item.font!!.getFont(item.styleIndex).size2D
        }
        return item
    }

    private fun findClosingBracket(text: String, start: Int): Int {
        if (text[start] != '[') {
            throw RuntimeException(STRINGS[11])
        }

        // The opening bracket at start lifts depth to 1, and the bracket that brings it back to 0
        // is the match; "[g:[t:x]]" returns 8.
        var depth = 0
        for (position in start until text.length) {
            when (text[position]) {
                '[' -> depth += 1
                ']' -> {
                    depth -= 1
                    if (depth == 0) {
                        return position
                    }
                }
            }
        }
        // -1 means the brackets never balance before the end of text.
        return -1
    }

    companion object {
        /**
         * Built once when the class loads; messages are looked up by index.
         */
        private val STRINGS: Array<String?> = decodeStrings()

        // Unpacks the XOR-encoded string table; each chunk is prefixed by its length.
        private fun decodeStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(12)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            // empty data: the table reads as empty strings
            if (packedLength == 0) return Array(12) { "" }
            var chunkLength = 2
            var position = -1
            var key = 234
            var secondPart = false
            // Two packed segments are read in turn, each with its own key and preset first chunk
            // length; every later chunk's length is the character just before it, which position++
            // skips.
            while (true) {
                position++
                val chars = packed.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    // Each character is XORed with the key combined with a mask that repeats every
                    // seven positions.
                    chars[index] = (chars[index].code xor (key xor mask(index % 7))).toChar()
                    index++
                } while (index < chars.size)
                strings[count++] = String(chars).intern()
                position += chunkLength
                if (position < packedLength) {
                    chunkLength = packed[position].code
                    continue
                }
                // Returns after the second segment; otherwise the state is reset to start that
                // segment.
                if (secondPart) {
                    return strings
                }
                packed = ""
                packedLength = packed.length
                chunkLength = 6
                position = -1
                key = 46
                secondPart = true
            }
        }

        /**
         * Supplies the seven mask values, one per index from 0 to 6.
         */
        private fun mask(index: Int): Int = when (index) {
            0 -> 44
            1 -> 172
            2 -> 168
            3 -> 184
            4 -> 93
            5 -> 40
            else -> 134
        }
    }
}
