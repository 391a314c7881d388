/*
 * Builds a color-selection panel for a ColorableItem, with a ColorPickerPanel seeded from the
 * item's current color above a SwatchPanel of 22 fixed colors. Edits in the picker reach the item
 * through ApplyValueAction. A named property change on the swatch panel goes through
 * ColorChangeListener, which is given both the item and the picker. Layout constraints and that
 * property name come from a text table decoded once when the companion object initializes, and
 * that decoding also switches the shared legacy-mode flag on.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.ColorPickerPanel
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.watermark.items.ColorableItem
import net.miginfocom.swing.MigLayout
import java.awt.Color
import javax.swing.JPanel

/**
 * A panel containing a color picker and a palette of color swatches to select the color
 * of a colored watermark item
 */
class ColorPalettePanel(
    item: ColorableItem) : JPanel() {
    init {
        layout = MigLayout(texts[3] + ControlDefaults.LargeGap + texts[1])

        background = ControlDefaults.BorderColor
        isOpaque = true

        val colorPicker = ColorPickerPanel()
        val modernMode = isModernMode()

        // The picker starts from the item's color, so both controls begin in step with the item.
        colorPicker.setColor(item.color)
        add(colorPicker, texts[0])

        val swatchPanel = SwatchPanel()
        swatchPanel.setColors(
            Color(0xFFFFFF), Color(0xCDCDCD), Color(0x9D9D9D), Color(0x696969), Color(0x373737), Color(0x0),
            Color(0xFF0000), Color(0xEB1460), Color(0x9C1AB1), Color(0x6633B9), Color(0x1DB7), Color(0x1093F5),
            Color(0xA6F6), Color(0xBBD5), Color(0x9687), Color(0xAF0F),
            Color(0x88C440), Color(0xCCDD1E), Color(0xFFEC16), Color(0xFFC100), Color(0xFF9800), Color(0xFF5505))

        // The 120 goes through RenderSettings.scale before it is joined into the swatch panel's
        // constraint string.
        add(swatchPanel, texts[5] + RenderSettings.scale(120) + texts[6] + ControlDefaults.SmallGap)

        colorPicker.addChangeListener(ApplyValueAction(item, colorPicker))
        // Only property changes whose name matches texts[2] reach ColorChangeListener.
        swatchPanel.addPropertyChangeListener(texts[2], ColorChangeListener(item, colorPicker))

    }

    companion object {
        /**
         * Backing field for isLegacyMode, shared by every instance through the companion object;
         * it starts false, but decodeTexts sets it to true while texts is being initialized.
         */
        private var legacyMode = false

        /**
         * Decoded once, when the companion object first initializes, and then only read by index.
         */
        private val texts: Array<String> = decodeTexts()

        // Decodes the encoded text table used by this panel
        private fun decodeTexts(): Array<String> {
            val decoded = Array(7) { "" }
            var count = 0
            var encoded = ""
            var length = encoded.length
            // The first piece length is held as a Char and read through .code; each later length
            // is the character just before its piece in encoded.
            var pieceLength = '\u0010'
            isLegacyMode = true
            var offset = -1
            var key = 9
            var secondBlock = false

            offset++
            var piece = if (length > 0) encoded.substring(offset, offset + pieceLength.code) else ""

            while (length > 0) {
                val chars = piece.toCharArray()
                var index = 0
                do {
                    // Each character is XORed with the block key XORed with one of seven masks
                    // chosen by index % 7, so the mask pattern repeats every seven characters.
                    val mask = when (index % 7) {
                        0 -> 172
                        1 -> 46
                        2 -> 206
                        3 -> 126
                        4 -> 131
                        5 -> 150
                        else -> 91
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                    index++
                } while (index < chars.size)

                // intern() makes equal decoded strings share one instance.
                decoded[count++] = String(chars).intern()
                offset += pieceLength.code

                // When the first block is used up, a second block with its own key and starting
                // length is loaded; using up that one ends the loop.
                if (offset < length) {
                    pieceLength = encoded[offset]
                } else if (secondBlock) {
                    break
                } else {
                    encoded = ""
                    length = encoded.length
                    pieceLength = '\u0002'
                    offset = -1
                    key = 188
                    secondBlock = true
                }

                offset++
                piece = encoded.substring(offset, offset + pieceLength.code)
            }
            return decoded
        }

        var isLegacyMode: Boolean
            get() = legacyMode
            set(value) {
                this.legacyMode = value
            }

        fun isModernMode(): Boolean {
            return !isLegacyMode
        }
    }
}
