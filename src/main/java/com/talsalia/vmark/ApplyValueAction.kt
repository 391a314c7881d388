package com.talsalia.vmark

import com.talsalia.vmark.controls.ColorPickerPanel
import com.talsalia.vmark.watermark.items.ColorableItem

/**
 * Copies the colour of the picker to the item
 */
internal class ApplyValueAction(private val item: ColorableItem, private val picker: ColorPickerPanel) : () -> Unit {
    override fun invoke() {
        item.color = picker.model.color
    }
}
