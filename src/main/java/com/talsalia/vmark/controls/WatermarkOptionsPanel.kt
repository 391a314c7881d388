package com.talsalia.vmark.controls

import com.talsalia.vmark.controls.wedit.WatermarkEdit
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.items.ScaleSlider
import com.talsalia.vmark.watermark.items.WatermarkItem
import net.miginfocom.swing.MigLayout
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.UIManager

/**
 * The panel that shows the options of a selected watermark item.
 *
 */
class WatermarkOptionsPanel
/**
 * Construct the panel.
 * @param we The watermark editor this panel belongs to.
 */
(
        /** owner of this panel.  */
        private val we: WatermarkEdit) : JPanel() {
    companion object {
        /** Text constants, stored encoded and unpacked when the class loads.  */
        private val strings = arrayOfNulls<String>(9)

        /** Per-position values mixed into the key when decoding.  */
        private val DECODE_TABLE = intArrayOf(193, 115, 251, 204, 55, 37, 188)

        init {
            val count = unpack("", 26, 75, 0)
            unpack("", 6, 138, count)
        }

        /**
         * Decode the chunks of [data] into [strings], starting at [start].
         * Each chunk is followed by a character holding the length of the next one.
         * @return The next free index in [strings].
         */
        private fun unpack(data: String, firstLength: Int, key: Int, start: Int): Int {
            var index = start
            var length = firstLength
            var pos = -1
            if (data.isEmpty()) {
                strings.fill("", index)
                return strings.size
            }
            while (true) {
                pos++
                strings[index++] = decode(data.substring(pos, pos + length), key)
                pos += length
                if (pos >= data.length) return index
                length = data[pos].toInt()
            }
        }

        /**
         * Decode a single chunk with the given key.
         */
        private fun decode(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            var i = 0
            do {
                chars[i] = (chars[i].toInt() xor (key xor DECODE_TABLE[i % 7])).toChar()
                i++
            } while (i < chars.size)
            return String(chars).intern()
        }
    }

    /** background colour of this panel.  */
    private val bgColor: Color

    /**
     * Show the options for a selected item.
     * @param item The item that is currently selected.
     */
    fun showOptions(item: WatermarkItem) {
        removeAll()
        add(JLabel(Messages.get(StringKey.ITEM_HUD_SIZE)))
        add(ScaleSlider(we, item), strings[8])
        isVisible = true
        validate()
    }

    /**
     * Hide the options.
     */
    fun hideOptions() {
        removeAll()
        isVisible = false
    }

    override fun paintComponent(g: Graphics?) {
        val g2 = g as Graphics2D
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON)
        g2.color = bgColor
        g2.fillRoundRect(0, 0, width, height, height,
                height)
    }

    init {
        layout = MigLayout(strings[0] + ControlDefaults.PaddingInsets,
                strings[3] + ControlDefaults.SmallGap + strings[7])
        isOpaque = false // custom paint.

        /* build background color */
        var bg: Color? = UIManager.getColor(strings[1])
        if (bg == null) bg = Color.lightGray
        bgColor = bg
    }
}
