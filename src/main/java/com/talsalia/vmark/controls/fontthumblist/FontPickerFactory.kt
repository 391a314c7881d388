/*
 * Builds a font thumbnail list for a text item. The list starts at the item's current font family,
 * and every later choice of family or style in it is written back to the item as a new
 * FontSelection.
 */
package com.talsalia.vmark.controls.fontthumblist

import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.controls.ValueListener
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import java.awt.Component
import java.awt.Dimension

/** Builds the font picker of a text item's HUD. */
object FontPickerFactory {
    @JvmStatic
    fun createPicker(item: TextWatermarkItem): Component {
        val picker = FontThumbList()
        picker.model.setSelectedValue(item.fontSelection.descriptor)
        // The picker is square, PreviewWidth on each side.
        picker.preferredSize = Dimension(ControlDefaults.PreviewWidth, ControlDefaults.PreviewWidth)
        picker.addListener(FontChoiceListener(picker, item))
        return picker
    }

    /** Gives the item the font and style chosen in the picker. */
    private class FontChoiceListener(private val picker: FontThumbList, private val item: TextWatermarkItem) :
        ValueListener<FontDescriptor> {
        /**
         * Value changes are ignored; the item is updated only on selection changes, which also
         * come when a style changes.
         */
        override fun onValueChanged(font: FontDescriptor) {}

        override fun onSelectionChanged() {
            // Nothing is written while no family is selected.
            val font = picker.descriptor ?: return
            item.fontSelection = FontSelection(font, picker.styleIndex)
        }
    }
}
