/*
 * Copies each property change's new value into both the item's color and the picker panel, so they
 * stay in step; a value that is not a Color makes the cast throw.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.ColorPickerPanel
import com.talsalia.vmark.watermark.items.ColorableItem
import java.awt.Color
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class ColorChangeListener constructor(private val item: ColorableItem, private val panel: ColorPickerPanel) : PropertyChangeListener {

    override fun propertyChange(evt: PropertyChangeEvent) {
        val color = evt.newValue as Color
        item.color = color
        panel.setColor(color)
    }
}
