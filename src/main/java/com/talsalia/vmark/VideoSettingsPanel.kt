/*
 * Lets the user either keep the original video bitrate or set one, and writes the choice into a
 * VideoOutputSettings, where a bitrate of 0 stands for keeping the original. Every combo box
 * change runs behaviorChanged, which rebuilds the child components, revalidates this panel and its
 * parent, and then calls updateValue. The editor's lambda calls updateValue directly. Some layout
 * constraints and the unit label text come from a table decoded once in the companion object.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.controls.SliderSpinnerPanel
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.VideoOutputSettings
import net.miginfocom.layout.CC
import net.miginfocom.swing.MigLayout
import net.miginfocom.layout.LC
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * Video settings panel to set the video output properties, currently the video bitrate
 *
 * @property videoSettings The video output settings to modify
 */
class VideoSettingsPanel(private val videoSettings: VideoOutputSettings) : JPanel() {
    private val layoutMgr: MigLayout
    private var behaviorComboBox: JComboBox<String>
    private val hintButton: JButton
    private val bitrateLabel: JLabel
    private val bitrateEditor: SliderSpinnerPanel
    private val kbitLabel: JLabel

    init {
        isOpaque = false

        layoutMgr = MigLayout(LC().gridGapX(""))
        layout = layoutMgr

        behaviorComboBox = JComboBox(arrayOf(
            Messages.get(StringKey.VIDEO_BITRATE_KEEP_ORIGINAL),
            Messages.get(StringKey.VIDEO_BITRATE_CHANGE_BITRATE)
        ))
        behaviorComboBox.isFocusable = false
        // A stored bitrate of 0 selects index 0 (keep original); any other value selects index 1.
        behaviorComboBox.selectedIndex = if (videoSettings.bitrate == 0) 0 else 1
        behaviorComboBox.addActionListener { behaviorChanged() }

        hintButton = JButton(VideoBitrateHintAction())
        hintButton.ui = OvalButtonUI()

        bitrateLabel = JLabel(Messages.get(StringKey.VIDEO_BITRATE_LABEL))

        // The starting value passed is the stored bitrate, or 16 when it is 0; for example, with 0
        // stored, switching to index 1 writes 16 unless the editor is moved first.
        bitrateEditor = SliderSpinnerPanel(1, 100,
            if (videoSettings.bitrate == 0) 16 else videoSettings.bitrate,
            1
        ) { updateValue() }

        kbitLabel = JLabel(texts[3])

        // Runs once at construction so the first layout matches the selected index and the
        // settings are synced through updateValue.
        behaviorChanged()
    }

    /**
     * Updates the panel layout when the behavior combo box selection changes
     */
    private fun behaviorChanged() {
        // While BaseController.isActive() is true, the bitrate row is shown even for index 0.
        val animated = BaseController.isActive()

        val buttonSize = behaviorComboBox.preferredSize.height
        var showBitrate = false

        // Index 0 first builds the short layout with the combo box and hint button on one row;
        // index 1 skips it because the full layout below replaces everything.
        when (behaviorComboBox.selectedIndex) {
            0 -> {
                removeAll()

                add(behaviorComboBox, CC().span(2).alignX(texts[2]))

                add(hintButton, CC()
                    .width("$buttonSize!").height("$buttonSize!").alignY(texts[0])
                    .gapLeft("" + ControlDefaults.LargeGap))

                showBitrate = animated
            }

            1 -> showBitrate = true
        }

        // The full layout clears whatever index 0 added; wrap() ends the first row so the label,
        // editor and unit label sit on a second row.
        if (showBitrate) {
            removeAll()

            add(behaviorComboBox, CC().span(2))

            add(hintButton, CC()
                .width("$buttonSize!").height("$buttonSize!")
                .alignY(texts[0])
                .gapLeft("" + ControlDefaults.LargeGap)
                .wrap())

            add(bitrateLabel, CC().gapLeft("" + ControlDefaults.LargeGap).span(3))
            add(bitrateEditor, CC().growX().width(texts[1] + RenderSettings.scale(300)).gapLeft("" + ControlDefaults.SmallGap))
            add(kbitLabel, CC().gapLeft("" + ControlDefaults.SmallGap))

            bitrateEditor.grabFocus()
        }

        // Revalidating and then setting size to preferredSize lets the panel grow or shrink with
        // the row count; the parent is revalidated too so it lays out around the new size.
        invalidate()
        validate()
        size = preferredSize

        if (parent != null) {
            parent.invalidate()
            parent.validate()
        }

        // Runs after the layout change so the settings match the current selection.
        updateValue()
    }

    /**
     * Applies the currently selected bitrate to the video output settings
     */
    private fun updateValue() {
        val animated = BaseController.isActive()

        // Index 0 while inactive writes 0 and returns; index 0 while active writes 0 and then
        // overwrites it with the editor value; index 1 writes the editor value.
        if (behaviorComboBox.selectedIndex == 0) {
            videoSettings.bitrate = 0

            if (!animated) {
                return
            }
        }

        videoSettings.bitrate = bitrateEditor.value
    }

    companion object {
        private val texts: Array<String> = decodeTexts()

        // Decodes the encoded text table used by this panel
        private fun decodeTexts(): Array<String> {
            // Five slots, filled in decoding order.
            val decoded = Array(5) { "" }
            var count = 0
            var encoded = ""
            var length = encoded.length
            var pieceLength = '\u0004'
            var offset = -1
            var key = 189
            var secondBlock = false

            offset++
            var piece = if (length > 0) encoded.substring(offset, offset + pieceLength.code) else ""

            while (length > 0) {
                val chars = piece.toCharArray()
                var index = 0
                do {
                    // Each character is XORed with the block key XORed with one of seven masks
                    // chosen by index % 7.
                    val mask = when (index % 7) {
                        0 -> 24
                        1 -> 120
                        2 -> 15
                        3 -> 253
                        4 -> 169
                        5 -> 99
                        else -> 212
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                    index++
                } while (index < chars.size)

                decoded[count++] = String(chars).intern()
                offset += pieceLength.code

                // When the first block runs out, the second block's key and starting length take
                // over; running out of that block ends the loop.
                if (offset < length) {
                    pieceLength = encoded[offset]
                } else if (secondBlock) {
                    break
                } else {
                    encoded = ""
                    length = encoded.length
                    pieceLength = '\u0006'
                    offset = -1
                    key = 51
                    secondBlock = true
                }

                offset++
                piece = encoded.substring(offset, offset + pieceLength.code)
            }
            return decoded
        }
    }
}
