/*
 * Builds a transparent Swing panel that shows a title, a hint and a scrollable list of ten preset
 * watermarks drawn over the given image, plus a close button. Layout constraints, a font key and
 * the watermark sources all come from the shared `strings` array, looked up by index. Selection
 * events go to a `TemplateChooserListener` built with this panel. `resetSelection` clears that
 * list's state.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.CrossedButtonUI
import com.talsalia.vmark.WatermarkScrollBarUI
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.WatermarkParser
import net.miginfocom.swing.MigLayout
import java.awt.Color
import java.awt.image.BufferedImage
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import javax.swing.UIManager

class TemplateChooserPanel(image: BufferedImage, val handler: TemplateChooserHandler): JPanel() {

    companion object {
        /**
         * Decoded once when the class loads and shared by every instance, so each index used below
         * must be below 26.
         */
        private val strings = decode()
    }
    private lateinit var thumbList: WatermarkPanel

    init {
        isOpaque = false
        layout = MigLayout(strings[23])

        val title = JLabel(Messages.get(StringKey.EDIT_TEMPLATE_ADD_TEMPLATE_TITLE))
        val description = JLabel(
            strings[13] + Messages.get(
                StringKey.EDIT_TEMPLATE_ADD_TEMPLATE_HINT
            ) + strings[16]
        )
        title.font = UIManager.getFont(strings[17])
        title.foreground = Color.white
        title.horizontalAlignment = SwingConstants.CENTER
        description.foreground = Color.white

        add(title, strings[2] + ControlDefaults.LargeGap + strings[24])
        add(description, strings[25] + ControlDefaults.LargeGap + strings[3])

        // `resetSelection` relies on this assignment; it must not run before `init` finishes.
        thumbList = WatermarkPanel()
        thumbList.setImage(image)
        thumbList.addWatermark(WatermarkParser(strings[15]))
        thumbList.addWatermark(WatermarkParser(strings[0]))
        thumbList.addWatermark(WatermarkParser(strings[1]))
        thumbList.addWatermark(WatermarkParser(strings[4]))
        thumbList.addWatermark(WatermarkParser(strings[20], 3))
        thumbList.addWatermark(WatermarkParser(strings[9], 3))
        thumbList.addWatermark(WatermarkParser(strings[11], 3))
        thumbList.addWatermark(WatermarkParser(strings[22], 3))
        thumbList.addWatermark(WatermarkParser(strings[19], 4))
        thumbList.addWatermark(WatermarkParser(strings[10], 4))
        thumbList.addListener(TemplateChooserListener(this))
        thumbList.isOpaque = false
        thumbList.scrollBar.setUI(WatermarkScrollBarUI())
        add(thumbList, strings[6])

        val closeButton = JButton(CloseTemplateChooserAction(this))
        closeButton.setUI(CrossedButtonUI())
        add(
            closeButton,
            strings[14] + ControlDefaults.ButtonSize +
                    strings[12] + ControlDefaults.ButtonSize + strings[7] +
                    ControlDefaults.ButtonSize + '!'
        )

        // Index 0 puts the close button first in z-order, so it paints above the thumbnail list
        // wherever their bounds overlap.
        setComponentZOrder(closeButton, 0)
    }

    fun resetSelection() {
        // Clearing the selection and scrolling back to 0 makes the panel start from the top with
        // nothing picked the next time it is shown.
        thumbList.model.selectedValue = null
        thumbList.scrollBar.value = 0
    }
}

// Decodes two blocks of length-prefixed entries, each block XORed with its own key.
private fun decode(): Array<String> {
    val data = intArrayOf(67, 60, 208, 129, 13, 5, 83)
    val strings = Array(26) { "" }
    var raw = ""
    var ix = -1
    var start = 0
    var len = 39
    var keyDelta = 23
    if (raw.isEmpty()) return strings
    while (true) {
        ix++
        val chars = raw.substring(ix, ix + len).toCharArray()
        var j = 0
        do {
            // The key mixes the block's `keyDelta` with `data[j % 7]`, so the seven entries repeat
            // every seven characters; for example, j = 9 uses `data[2]`.
            chars[j] = (chars[j].code xor (keyDelta xor data[j % 7])).toChar()
            j++
        } while (j < chars.size)
        strings[start++] = String(chars).intern()
        ix += len
        // The character after each entry holds the next entry's length, and the `ix++` at the top
        // of the loop steps past it.
        if (ix < raw.length) {
            len = raw[ix].code
            continue
        }
        // After the first block ends, the second block decodes with `keyDelta` 103 and a first
        // length of 13. Entries from both blocks fill `strings` in order through `start`.
        if (keyDelta == 103) {
            break
        }
        raw = ""
        len = 13
        keyDelta = 103
        ix = -1
    }
    return strings
}
