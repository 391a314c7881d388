/*
 * Holds a Swing panel for choosing how images are resized: no resize, fit width, fit height, fit
 * both, or a percentage. Choosing a mode in the combo box runs behaviorChanged, which rebuilds the
 * panel's layout with only the fields that mode needs and then notifies changeListener.
 * setSettings maps a ResizeSettings onto a mode and field values, and getSettings reads them back,
 * checking each value against its allowed range. Field edits, the checkbox and mode switches all
 * report through fireChanged. The MigLayout constraint strings come from the companion's labels
 * array, which is built once when the class loads.
 */
package com.talsalia.vmark.controls

import net.miginfocom.swing.MigLayout
import com.talsalia.vmark.ValueChangeListener
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ResizeSettings
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * A control panel for image resize settings.
 */
class ResizeSettingsPanel : JPanel(), ValueChangeListener<NumberTextField>
{
    // components
    private val behaviorComboBox: JComboBox<String>
    private val widthEdit: NumberTextField
    private val heightEdit: NumberTextField
    private val percentEdit: NumberTextField
    /**
     * Separator placed between the width and height fields; it is only added in mode 3.
     */
    private val xLabel: JLabel
    private val pxLabel: JLabel
    /**
     * Added after the percent field only in mode 4.
     */
    private val percentLabel: JLabel
    /**
     * Used by modes 1 to 3; in percent mode getSettings always passes false instead.
     */
    private val reduceOnlyCheckBox: JCheckBox

    // layout
    private val layoutMgr: MigLayout

    // listener for notifications on value changes
    var changeListener: ValueChangeListener<ResizeSettingsPanel>? = null


    /**
     * Creates the panel.
     */
    init
    {
        // Non-opaque, so the parent's background shows through the panel.
        this.isOpaque = false;

        // The two labels entries are used as MigLayout's layout and column constraints;
        // behaviorChanged later replaces the column constraints for each mode.
        layoutMgr = MigLayout(labels[5], labels[10]);
        this.setLayout(layoutMgr);

        // Resize behavior selection
        behaviorComboBox = JComboBox<String>(arrayOf(
                Messages.get(StringKey.RESIZE_SETTINGS_NO),
                Messages.get(StringKey.RESIZE_SETTINGS_FIT_WIDTH),
                Messages.get(StringKey.RESIZE_SETTINGS_FIT_HEIGHT),
                Messages.get(StringKey.RESIZE_SETTINGS_FIT_WIDTH_AND_HEIGHT),
                Messages.get(StringKey.RESIZE_SETTINGS_PERCENT)))
        // Kept out of the focus cycle so that the grabFocus calls in behaviorChanged can leave
        // focus on the edit field.
        behaviorComboBox.setFocusable(false);
        behaviorComboBox.addActionListener { _ ->
            behaviorChanged()
        }
        this.add(behaviorComboBox);

        // value fields
        widthEdit = NumberTextField()
        heightEdit = NumberTextField()
        percentEdit = NumberTextField()
        // Starting values for a fresh panel; setSettings uses 1024 instead when a dimension is
        // absent.
        widthEdit.setValue(1200)
        heightEdit.setValue(1200)
        percentEdit.setValue(100)
        // The panel listens to all three fields, so any edit reaches fireChanged through
        // onValueChanged.
        widthEdit.valueListener = this
        heightEdit.valueListener = this
        percentEdit.valueListener = this

        // labels
        xLabel = JLabel("")
        pxLabel = JLabel(labels[3])
        percentLabel = JLabel("")

        // "never enlarge" checkbox
        reduceOnlyCheckBox = JCheckBox(Messages.get(StringKey.RESIZE_SETTINGS_DONT_ENLARGE_SMALL_IMAGES));
        reduceOnlyCheckBox.setSelected(true);
        reduceOnlyCheckBox.addActionListener { _ ->
            fireChanged()
        }
    }

    /**
     * Picks the mode from the given settings, where a positive percent wins over width and height.
     * Example: width 800, height 0 and percent 0 select index 1 (fit width), while width 800 and
     * height 600 fall through to index 3. A null argument or NONE selects index 0.
     */
    fun setSettings(settings: ResizeSettings?)
    {
        if (settings == null || settings == ResizeSettings.NONE) {
            behaviorComboBox.selectedIndex = 0;
        }
        else if (settings.percent > 0) {
            behaviorComboBox.selectedIndex = 4;
        }
        else if (settings.width > 0 && settings.height == 0) {
            behaviorComboBox.selectedIndex = 1;
        }
        else if (settings.width == 0 && settings.height > 0) {
            behaviorComboBox.selectedIndex = 2;
        }
        else {
            behaviorComboBox.selectedIndex = 3;
        }
        // The layout is rebuilt before the values are set, so the fields already fit the chosen
        // mode.
        behaviorChanged()

        if (settings == null) {
            widthEdit.setValue(1024);
            heightEdit.setValue(1024);
            percentEdit.setValue(100);
            reduceOnlyCheckBox.setSelected(true);
        }
        else {
            // Fields that the settings leave at zero still get a usable default, so switching
            // modes later shows a sensible number.
            widthEdit.setValue(if (settings.width > 0) settings.width else 1024);
            heightEdit.setValue(if (settings.height > 0) settings.height else 1024);
            percentEdit.setValue(if (settings.percent > 0) settings.percent else 100);
            reduceOnlyCheckBox.setSelected(settings.reduceOnly);
        }
    }

    /**
     * Returns INVALID instead of throwing when a value is out of range. Dimensions must lie within
     * MIN..MAX (2..10000), so a width of 1 or 12000 is rejected. Percent is checked against
     * 2..1999. Only the chosen mode's value is passed; the other slots are zero.
     */
    fun getSettings(): ResizeSettings?
    {
        when (behaviorComboBox.getSelectedIndex()) {
            0 -> return ResizeSettings.NONE;
            1 -> return if ((MIN <= widthEdit.getValue() && MAX >= widthEdit.getValue())) ResizeSettings(widthEdit.getValue(), 0, 0, reduceOnlyCheckBox.isSelected()) else ResizeSettings.INVALID;
            2 -> return if ((MIN <= heightEdit.getValue() && MAX >= heightEdit.getValue())) ResizeSettings(0, heightEdit.getValue(), 0, reduceOnlyCheckBox.isSelected()) else ResizeSettings.INVALID;
            3 -> return if ((MIN <= widthEdit.getValue() && MAX >= widthEdit.getValue() && MIN <= heightEdit.getValue() && MAX >= heightEdit.getValue())) ResizeSettings(widthEdit.getValue(), heightEdit.getValue(), 0, reduceOnlyCheckBox.isSelected()) else ResizeSettings.INVALID;
            4 -> return if ((MIN <= percentEdit.getValue() && 1999 >= percentEdit.getValue())) ResizeSettings(0, 0, percentEdit.getValue(), false) else ResizeSettings.INVALID;
            else -> return ResizeSettings.INVALID;
        }
    }

    /**
     * Enable or disable the contents of this panel.
     */
    override fun setEnabled(flag: Boolean)
    {
        // Children are switched one by one because disabling the container alone leaves its child
        // components enabled.
        super.setEnabled(flag);

        behaviorComboBox.setEnabled(flag);
        widthEdit.setEnabled(flag);
        heightEdit.setEnabled(flag);
        percentEdit.setEnabled(flag);
        reduceOnlyCheckBox.setEnabled(flag);
    }

    /**
     * Implements [ValueChangeListener]
     */
    override fun onValueChanged(source: NumberTextField, property: String)
    {
        fireChanged();
    }


    /**
     * Empties the layout of the labels and edit controls.
     */
    private fun removeAllEditControls()
    {
        // remove controls
        this.remove(widthEdit);
        this.remove(heightEdit);
        this.remove(xLabel);
        this.remove(pxLabel);
        this.remove(reduceOnlyCheckBox);
        this.remove(percentEdit);
        this.remove(percentLabel);
        this.repaint();
    }

    /** rebuild layout based on selected behavior index */
    fun behaviorChanged()
    {
        // no edit controls by default
        removeAllEditControls();

        // The field width is scaled by RenderSettings and then joined into the MigLayout
        // constraint strings below.
        val editWidth = RenderSettings.scale(50)
        when (behaviorComboBox.getSelectedIndex()) {
            0 -> {  // No resize
                layoutMgr.setColumnConstraints(labels[10]);
                // Clears the combo box's own constraints, which the other modes set.
                layoutMgr.setComponentConstraints(behaviorComboBox, "");
            }

            1 -> { // fit width
                this.add(widthEdit, labels[11] + editWidth + labels[0] + ControlDefaults.LargeGap);
                this.add(pxLabel);
                this.add(reduceOnlyCheckBox);

                layoutMgr.setColumnConstraints(labels[7] + ControlDefaults.LargeGap + labels[10]);
                layoutMgr.setComponentConstraints(behaviorComboBox, labels[12]);

                // Moves the cursor into the field the user must fill for this mode.
                widthEdit.grabFocus();
            }
            2 -> { // fit height
                this.add(heightEdit, labels[11] + editWidth + labels[14] + ControlDefaults.LargeGap);
                this.add(pxLabel);
                this.add(reduceOnlyCheckBox);

                layoutMgr.setColumnConstraints(labels[7] + ControlDefaults.LargeGap + labels[10]);
                layoutMgr.setComponentConstraints(behaviorComboBox, labels[12]);

                heightEdit.grabFocus();
            }
            3 -> { // fit width and height
                this.add(widthEdit, labels[11] + editWidth + labels[14] + ControlDefaults.LargeGap);
                this.add(xLabel);
                this.add(heightEdit, labels[11] + editWidth + labels[9]);
                this.add(pxLabel, labels[2]);
                this.add(reduceOnlyCheckBox, labels[4] + ControlDefaults.LargeGap);

                layoutMgr.setColumnConstraints(labels[7] + ControlDefaults.LargeGap + labels[7]);
                layoutMgr.setComponentConstraints(behaviorComboBox, labels[13]);

                widthEdit.grabFocus();
            }
            4 -> { // percent
                this.add(percentEdit, labels[11] + editWidth + labels[14] + ControlDefaults.LargeGap);
                this.add(percentLabel);

                layoutMgr.setColumnConstraints(labels[7]);
                layoutMgr.setComponentConstraints(behaviorComboBox, labels[15]);
                percentEdit.grabFocus();
            }
        }
        // Validates first, then shrinks or grows the panel to its new preferred size; the parent
        // is revalidated so the surrounding layout adapts.
        this.invalidate();
        this.validate();
        this.setSize(getPreferredSize());

        if (getParent() != null) {
            getParent().invalidate();
            getParent().validate();
        }
        // Every mode switch counts as a value change, including the one made by setSettings.
        fireChanged();
    }

    fun fireChanged()
    {
        if (null != changeListener) {
            // Sends the panel itself, with labels[8] as the property name.
            changeListener!!.onValueChanged(this, labels[8]);
        }
    }


    companion object
    {
        // maximum image dimension (width or height)
        private const val MAX: Int = 10000;

        // minimum image dimension (width or height)
        private const val MIN: Int = 2;

        // decoded string constants
        private val labels: Array<String> = decodeLabels();

        // decodes the string constants from two encoded blocks. Returns the array.
        private fun decodeLabels(): Array<String>
        {
            // Holds sixteen entries, filled in order across both blocks by count.
            val decoded = arrayOfNulls<String>(16)
            var count = 0
            var encoded = ""
            var length = encoded.length
            // The first chunk has a fixed length of 11; after that, each chunk's length is read
            // from the prefix character in front of it.
            var chunkLength = 11
            var key = 154
            var offset = -1
            // A zero-length first block returns sixteen blank entries without entering the loop.
            if (length == 0) return Array(16) { "" }
            while (true) {
                // Skips the length prefix. Starting offset at -1 means the first chunk begins at
                // index 0 with no prefix.
                offset++
                val chunk = encoded.substring(offset, offset + chunkLength).toCharArray()
                for (index in chunk.indices)
                {
                    val mask = when (index % 7)
                    {
                        0 -> 72
                        1 -> 24
                        2 -> 174
                        3 -> 21
                        4 -> 253
                        5 -> 140
                        else -> 202
                    }
                    // Each character is XORed with the block key combined with a mask that repeats
                    // every seven positions within the chunk.
                    chunk[index] = (chunk[index].code xor (key xor mask)).toChar()
                }
                decoded[count++] = String(chunk).intern()

                offset += chunkLength
                // offset now points at the next chunk's length prefix, if there is one.
                if (offset < length) {
                    // each following chunk is prefixed with its length
                    chunkLength = encoded[offset].code
                }
                else if (key == 154) {
                    // switch to the second block
                    encoded = ""
                    // The second block starts over with its own first-chunk length of 12 and key
                    // 67. The key == 154 check ensures the switch happens only once.
                    length = encoded.length
                    chunkLength = 12
                    key = 67
                    offset = -1
                }
                else {
                    break
                }
            }
            // The cast assumes that the blocks held enough chunks to fill all sixteen slots.
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }
    }
}
