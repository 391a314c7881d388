/*
 * A Swing panel turns a two-choice combo box plus prefix and start-number fields into a
 * WatermarkId and back. Choosing in the combo leads to behaviorChanged, which adds or removes the
 * four edit controls, lays out this panel and its parent again, and then tells changeListener.
 * Changes to the number field come back through onValueChanged and also reach fireChanged. A
 * PrefixDocumentListener watches the prefix text. Setting settings fills in the controls, and
 * reading it builds a new id from their current state.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.ValueChangeListener
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.WatermarkId
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import net.miginfocom.swing.MigLayout

class RenameSettingsPanel : JPanel(), ValueChangeListener<NumberTextField> {
    private val layoutMgr: MigLayout

    private val behaviorComboBox: JComboBox<String>
    private val prefixEdit: JTextField

    private val startIndexEdit: NumberTextField

    private val prefixLabel: JLabel
    private val startIndexLabel: JLabel

    /**
     * This is the single outside observer. It is told after every layout rebuild and every change
     * to the number field.
     */
    var changeListener: ValueChangeListener<RenameSettingsPanel>? = null

    var settings: WatermarkId
        get() {
            // Only index 1 gives a real id. For example, prefix "img" with number 5 gives
            // WatermarkId(5, "img"). Index 0 or -1 gives WatermarkId.none() and ignores whatever
            // is still typed in the fields.
            return if (behaviorComboBox.selectedIndex == 1) WatermarkId(startIndexEdit.value, prefixEdit.text) else WatermarkId.none()
        }
        set(value) {
            val ss = ControlDefaults.getSharedStrings()

            // An empty id normally selects index 0. When there are no shared strings, the setter
            // moves to index 1 and copies the id's prefix and number into the fields instead.
            if (value.isEmpty()) {
                behaviorComboBox.selectedIndex = 0
                if (ss == null) {
                    behaviorComboBox.selectedIndex = 1
                    prefixEdit.text = value.prefix
                    startIndexEdit.setValue(value.number)
                }
            } else {
                behaviorComboBox.selectedIndex = 1
                prefixEdit.text = value.prefix
                startIndexEdit.setValue(value.number)
            }

            // This is called on every assignment, so the visible controls always match the new
            // selection and the listener is told.
            behaviorChanged()
        }

    init {
        isOpaque = false

        // The layout constraints come from the decoded table h. The manager is kept so
        // behaviorChanged can change the combo box's constraint later.
        layoutMgr = MigLayout(h[4], h[5])
        setLayout(layoutMgr)

        behaviorComboBox = JComboBox(arrayOf(Messages.get(StringKey.RENAME_SETTINGS_NO), Messages.get(StringKey.RENAME_SETTINGS_RENAME_AND_NUMBER)))
        behaviorComboBox.isFocusable = false
        // The label and field controls are created here but not added. Only behaviorChanged puts
        // them into the panel.
        behaviorComboBox.addActionListener(BehaviorComboListener(this))
        add(behaviorComboBox, h[10])

        prefixEdit = JTextField()
        prefixEdit.getDocument().addDocumentListener(PrefixDocumentListener(this))

        startIndexEdit = NumberTextField()
        // This starting value is set before valueListener is assigned, so at this point there is
        // no listener to tell.
        startIndexEdit.value = 1
        startIndexEdit.valueListener = this

        prefixLabel = JLabel(Messages.get(StringKey.RENAME_SETTINGS_FILENAME))
        startIndexLabel = JLabel(Messages.get(StringKey.RENAME_SETTINGS_START_FROM))
    }

    /**
     * Enabling or disabling reaches the combo box and both fields. The two labels are left alone.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        behaviorComboBox.setEnabled(enabled)
        prefixEdit.setEnabled(enabled)
        startIndexEdit.setEnabled(enabled)
    }

    /**
     * Every change to the number field is passed on, whatever property name it reports.
     */
    override fun onValueChanged(obj: NumberTextField, property: String) {
        fireChanged()
    }

    fun behaviorChanged() {
        val ss = ControlDefaults.getSharedStrings()
        var showControls = false

        // A selectedIndex of -1 matches neither branch, so showControls stays false and the
        // controls already shown are kept.
        when (behaviorComboBox.selectedIndex) {
            0 -> {
                removeAllEditControls()
                layoutMgr.setComponentConstraints(behaviorComboBox, h[10])
                // Index 0 still shows the fields when getSharedStrings returns null, as the
                // settings setter also does.
                showControls = ss == null
            }

            1 -> showControls = true
        }

        if (showControls) {
            // Clearing first means the four controls are always added again in the same order: the
            // prefix label and field, then the start-index label and field.
            removeAllEditControls()

            layoutMgr.setComponentConstraints(behaviorComboBox, h[9])

            add(prefixLabel, h[7] + ControlDefaults.LargeGap)

            // The width from RenderSettings.scale(200) is joined into the constraint text between
            // parts of h.
            add(prefixEdit, h[12] + RenderSettings.scale(200) + h[1] + ControlDefaults.SmallGap)

            add(startIndexLabel, h[7] + ControlDefaults.LargeGap)

            add(startIndexEdit, h[12] + RenderSettings.scale(200) + h[8] + ControlDefaults.SmallGap)

            prefixEdit.grabFocus()
        }

        // The panel is validated and then sized to its preferred size, because adding or removing
        // rows changes its height.
        invalidate()
        validate()

        setSize(preferredSize)

        val p = parent

        // The parent is validated too, so the containers around it pick up the new size of this
        // panel.
        if (p != null) {
            p.invalidate()
            p.validate()
        }

        // The listener is told only after the layout is finished.
        fireChanged()
    }

    private fun removeAllEditControls() {
        remove(prefixEdit)
        remove(prefixLabel)

        remove(startIndexEdit)
        remove(startIndexLabel)

        // Repainting clears the area where the removed controls were drawn.
        repaint()
    }

    fun fireChanged() {
        // The property is copied into a local value so it can be null-checked and called without
        // being read twice.
        val lst = changeListener

        if (lst != null) {
            // h[0] is sent as the property name to the listener.
            lst.onValueChanged(this, h[0])
        }
    }

    companion object {
            /**
             * This is decoded once, when the class loads. All layout constraints and the change
             * property name are read from it by index.
             */
            private val h: Array<String> = decodeTable()

            // Builds the panel's string table by XOR-decoding the packed chunks.
            private fun decodeTable(): Array<String> {
                // There are thirteen slots, filled in order through count. Any slot not filled
                // before a return keeps its starting value.
                val result = Array(13) { "" }
                var count = 0
                var source = ""
                var sourceLength = "".length
                // step is the length of the next chunk. After each chunk, the character at pos
                // gives the length of the one after it.
                var step = '\u000e'.code
                var pos = -1
                if (sourceLength == 0) return result
                // Each pass of this loop decodes one chunk into one table entry.
                outer@ while (true) {
                    var key : Int = 'i'.code
                    pos++
                    var chunk = source.substring(pos, pos + step)
                    var mode = -1
                    while (true) {
                        val switchKey = mode
                        val chars = chunk.toCharArray()
                        val charCount = chars.size
                        var idx = 0
                        var limit = charCount
                        // phase switches between checking whether all characters are done (1) and
                        // changing the next character (0).
                        var phase = if (charCount <= 1) 0 else 1
                        while (true) {
                            if (phase != 0) {
                                if (limit <= idx) {
                                    val s2 = String(chars).intern()
                                    // When mode is -1, the method continues with the first source
                                    // until that source runs out. When mode is 0, it returns once
                                    // the current source is used up.
                                    when (switchKey) {
                                        0 -> {
                                            result[count++] = s2
                                            pos += step
                                            if (pos < sourceLength) {
                                                step = source[pos].code
                                            } else {
                                                return result
                                            }
                                        }
                                        else -> {
                                            result[count++] = s2
                                            pos += step
                                            if (pos < sourceLength) {
                                                step = source[pos].code
                                                continue@outer
                                            }
                                            // When the first source is used up, decoding moves to
                                            // a second source with a first chunk length of 6, read
                                            // in mode 0.
                                            source = ""
                                            sourceLength = "".length
                                            step = '\u0006'.code
                                            pos = -1
                                        }
                                    }
                                    key = 'i'.code
                                    pos++
                                    chunk = source.substring(pos, pos + step)
                                    mode = 0
                                    break
                                }
                                phase = 0
                                continue
                            }
                            while (true) {
                                val c2 = chars[idx]
                                // The constant is picked by idx % 7, so the pattern repeats every
                                // seven characters.
                                val i14 = when ((idx % 7)) {
                                    0 -> 31
                                    1 -> 161
                                    2 -> 86
                                    3 -> 63
                                    4 -> 147
                                    5 -> 145
                                    else -> 252
                                }
                                // Each character is XORed with key XOR that constant, and the
                                // result is written back in place before the chunk becomes a
                                // String.
                                chars[idx] = (c2.code xor (key xor i14)).toChar()
                                idx++
                                if (key != 0) {
                                    phase = 1
                                    break
                                }
                            }
                        }
                    }
                }
            }
    }
}
