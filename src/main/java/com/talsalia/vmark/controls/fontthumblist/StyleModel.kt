package com.talsalia.vmark.controls.fontthumblist

import java.awt.Font

/** The styles of one font family shown by [FontStyleSelector], and the one under the pointer. */
class StyleModel(val descriptor: FontDescriptor) {
    var selectedIndex: Int = 0

    val count: Int
        get() = descriptor.getStyles().size

    fun getFont(index: Int): Font = descriptor.getFont(index)
}
